/*
 * Produces single-value append updates for "site" and "area", but only on rows whose condition
 * passes, for each field tagged trans="add_site_area_cond". The row key named by the "condition"
 * attribute must hold a positive integer, and the column then gives a radius. Radius 0 adds the
 * origin and country polygon. Radius -1 converts "ori_site" and "ori_area". A positive radius adds
 * the site and a circle around it. Each result is wrapped by makeAddMap as {"add": value}.
 */
package com.elvonia.lkapp.search.tool.transformer.deprecated;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.handler.dataimport.Context;
import org.apache.solr.handler.dataimport.Transformer;

/**
 * 更新对应的site和area
 * 注：仅仅更新原地址为0、-1和正整数，且更新字段不为空的情况
 */
@Deprecated
public class AddSiteAreaConditionalTransformer extends Transformer {
    //中国区域
    private static final String AREA_CHINA = "POLYGON((70 15, 140 15, 140 55, 70 55, 70 15))";
    //原点site
    private static final String SITE_POLE = "0,0";

    //地理区域 field
    private static final String AREA_FIELD_NAME = "area";
    //地理位置 field
    private static final String SITE_FIELD_NAME = "site";

    private static final String ORI_AREA_FIELD_NAME = "ori_area";
    //原始site field
    private static final String ORI_SITE_FIELD_NAME = "ori_site";

    @Override
    public Map<String, Object> transformRow(Map<String, Object> row, Context context) {
        List<Map<String, String>> fields = context.getAllEntityFields();
        for (Map<String, String> field : fields) {
            String trans = field.get("trans");
            if (StringUtils.equals("add_site_area_cond", trans)) {        //条件更新
                String condField = field.get("condition");
                Object condValue = row.get(condField);
                if (condValue == null)
                    continue;
                // The condition is read through toString, so Integer, Long and numeric strings all
                // work; 0, negatives and unparsable text skip the field.
                try{
                    if(Integer.parseInt(condValue.toString()) <= 0)
                        continue;
                }catch (NumberFormatException e){
                    continue;
                }

                String columnName = field.get("column");
                Object columnValue = row.get(columnName);
                if (columnValue == null)
                    continue;

                // Unparsable radius text leaves 0 and takes the nationwide branch; values below -1
                // add nothing.
                int radius = 0;
                try{
                    radius = Integer.parseInt(columnValue.toString());
                }catch (NumberFormatException e){}
                if(radius == 0){  //全国范围
                    row.put(SITE_FIELD_NAME, makeAddMap(SITE_POLE));
                    row.put(AREA_FIELD_NAME, makeAddMap(AREA_CHINA));
                }
                else if(radius == -1) { //多个区域
                    Object oriSite = row.get(ORI_SITE_FIELD_NAME);
                    if(oriSite!=null){
                        row.put(SITE_FIELD_NAME, makeAddMap(switchSite(oriSite.toString())));
                    }

                    Object oriArea = row.get(ORI_AREA_FIELD_NAME);
                    if(oriArea!= null){
                        row.put(AREA_FIELD_NAME, makeAddMap(switchArea(oriArea.toString())));
                    }
                }
                else if(radius > 0){   //一般范围
                    Object oriSite = row.get(ORI_SITE_FIELD_NAME);
                    if(oriSite!=null){
                        String site = switchSite(oriSite.toString());
                        row.put(SITE_FIELD_NAME, makeAddMap(site));
                        // For example, radius 5 and ori_site "30,120" give site "30 120" and area
                        // "Circle(30 120 d=0.045000)".
                        row.put(AREA_FIELD_NAME, makeAddMap(String.format("Circle(%s d=%f)", site, radius * 0.009)));
                    }
                }
            }
        }
        return row;
    }

    /**
     * Joins a two-part "a,b" as "a b" in the same order; any other text passes through unchanged.
     */
    private String switchSite(String site) {
        String[] latlng = StringUtils.split(site, ",");
        if (latlng != null && latlng.length == 2) {
            return latlng[0] + " " + latlng[1];
        }
        return site;
    }

    /**
     * Repeats the first point to close the ring, e.g. "1,2;3,4;5,6" gives "POLYGON((1 2,3 4,5 6,1
     * 2))"; with no valid pair the result is "POLYGON(())", which is still written.
     */
    private String switchArea(String area) {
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

        return "POLYGON((" + StringUtils.join(points, ",") + "))";
    }

    /**
     * Wraps the value in a new map under the key "add".
     */
    private Map<String, Object> makeAddMap(Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("add", value);
        return map;
    }
}
