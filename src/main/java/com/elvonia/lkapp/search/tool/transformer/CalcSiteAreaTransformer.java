/*
 * Fills each imported row's "site" and "area" keys from a radius column, for every entity field
 * tagged trans="calc_site_area". Radius 0 writes a fixed origin and country polygon. Radius -1
 * converts the points in "ori_site" and "ori_area" through switchSite and switchArea. A positive
 * radius draws a circle around the converted "ori_site" point.
 */
package com.elvonia.lkapp.search.tool.transformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.handler.dataimport.Context;
import org.apache.solr.handler.dataimport.Transformer;

public class CalcSiteAreaTransformer extends Transformer {
    //中国区域
    private static final String AREA_CHINA = "POLYGON((70 15, 140 15, 140 55, 70 55, 70 15))";
    //原点site
    private static final String SITE_POLE = "0,0";

    //地理区域 field
    private static final String AREA_FIELD_NAME = "area";
    //地理位置 field
    private static final String SITE_FIELD_NAME = "site";

    /**
     * Row key holding the raw semicolon-separated "x,y" point list that is read when the radius is
     * -1.
     */
    private static final String ORI_AREA_FIELD_NAME = "ori_area";
    //原始site field
    private static final String ORI_SITE_FIELD_NAME = "ori_site";

    @Override
    public Map<String, Object> transformRow(Map<String, Object> row, Context context) {
        List<Map<String, String>> fields = context.getAllEntityFields();
        for (Map<String, String> field : fields) {
            String trans = field.get("trans");
            if (StringUtils.equals("calc_site_area", trans)) {
                String columnName = field.get("column");
                Object columnValue = row.get(columnName);
                if (columnValue == null)
                    continue;

                // Stays 0 when the value is not an integer, blank text included, so such rows fall
                // into the nationwide branch.
                int radius = 0;
                try {
                    radius = Integer.parseInt(columnValue.toString());
                } catch (NumberFormatException e) {
                }
                // Values below -1 match none of the branches and leave site and area untouched.
                if (radius == 0) {        //全国
                    row.put(SITE_FIELD_NAME, SITE_POLE);
                    row.put(AREA_FIELD_NAME, AREA_CHINA);
                } else if (radius == -1) { //多个区域
                    Object oriSite = row.get(ORI_SITE_FIELD_NAME);
                    if (oriSite != null) {
                        row.put(SITE_FIELD_NAME, switchSite(oriSite.toString()));
                    }

                    Object oriArea = row.get(ORI_AREA_FIELD_NAME);
                    if (oriArea != null) {
                        row.put(AREA_FIELD_NAME, switchArea(oriArea.toString()));
                    }
                } else if (radius > 0) { //一个区域
                    Object oriSite = row.get(ORI_SITE_FIELD_NAME);
                    if (oriSite != null) {
                        String site = switchSite(oriSite.toString());
                        row.put(SITE_FIELD_NAME, site);
                        // The diameter is radius times 0.009, printed with six decimals; e.g.
                        // radius 5 with an ori_site of "x,y" gives "Circle(y,x d=0.045000)".
                        row.put(AREA_FIELD_NAME, String.format("Circle(%s d=%f)", site, radius * 0.009));
                    }
                }
            }
        }
        return row;
    }

    /**
     * 转换Site格式
     */
    private String switchSite(String site) {
        // Swaps a two-part "a,b" into "b,a"; any other shape, such as a single value or three
        // parts, is returned unchanged.
        String[] latlng = StringUtils.split(site, ",");
        if (latlng != null && latlng.length == 2) {
            return latlng[1] + "," + latlng[0];
        }
        return site;
    }

    /**
     * 转换多边区域格式
     */
    private String switchArea(String area) {
        // Points keep their own order and are not swapped, e.g. "1,2;3,4;5,6" becomes "POLYGON((1
        // 2,3 4,5 6,1 2))"; entries that are not two-part pairs are dropped.
        List<String> points = new ArrayList<String>();
        if (StringUtils.isNotBlank(area)) {
            String[] ps = StringUtils.split(area, ";");
            if (ps != null) {
                for (String onePoint : ps) {
                    String[] latlng = StringUtils.split(onePoint, ",");
                    if (latlng != null && latlng.length == 2) {
                        points.add(latlng[0] + " " + latlng[1]);
                    }
                }
            }
        }
        if (points.size() > 0)
            points.add(points.get(0));   //封闭该区域

        // With no valid points the result is "POLYGON(())".
        return "POLYGON((" + StringUtils.join(points, ",") + "))";
    }
}
