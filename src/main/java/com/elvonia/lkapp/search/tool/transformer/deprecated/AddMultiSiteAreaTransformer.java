/*
 * Produces append updates for the multi-valued "site" and "area" fields, for each field tagged
 * trans="add_site_area_multi". The column holds a radius that picks how "ori_site" and "ori_area"
 * are converted. Radius 0 adds a fixed origin and country polygon. Radius -1 converts each
 * "+"-separated site and area. A positive radius adds every site plus a circle around it. All
 * results are wrapped by makeAddMap as {"add": value}, the map shape of Solr atomic updates.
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
 * 为多值更新Lucene提供类似格式，适用于site、area
 */
@Deprecated
public class AddMultiSiteAreaTransformer extends Transformer {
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
            if (StringUtils.equals("add_site_area_multi", trans)) {
                String columnName = field.get("column");
                Object columnValue = row.get(columnName);
                if (columnValue == null)
                    continue;

                // A non-integer radius, blank included, stays 0 and so takes the nationwide
                // branch; values below -1 match no branch.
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
                        // For example, "30,120+31,121" becomes ["30 120", "31 121"]; blank results
                        // are dropped.
                        String[] sites = StringUtils.split(oriSite.toString(), "+");
                        if(sites!=null) {
                            List<String> siteList = new ArrayList<String>();
                            for(String oneSite : sites){
                                String site = switchSite(oneSite);
                                if(StringUtils.isNotBlank(site)) {
                                    siteList.add(site);
                                }
                            }
                            // The list is written even when it ends up empty.
                            row.put(SITE_FIELD_NAME,makeAddMap(siteList));
                        }
                    }

                    Object oriArea = row.get(ORI_AREA_FIELD_NAME);
                    if(oriArea!= null){
                        // Each area is a ";"-separated point list; areas with no valid point
                        // convert to "" and are left out.
                        String[] areas = StringUtils.split(oriArea.toString(), "+");
                        if(areas!=null) {
                            List<String> areaList = new ArrayList<String>();
                            for(String oneArea : areas){
                                String area =switchArea(oneArea);
                                if(StringUtils.isNotBlank(area)){
                                    areaList.add(area);
                                }
                            }
                            row.put(AREA_FIELD_NAME,makeAddMap(areaList));
                        }
                    }
                }
                else if(radius > 0){   //一般范围
                    Object oriSite = row.get(ORI_SITE_FIELD_NAME);
                    if(oriSite!=null){
                        String[] sites = StringUtils.split(oriSite.toString(), "+");
                        if(sites!=null) {
                            List<String> siteList = new ArrayList<String>();
                            List<String> areaList = new ArrayList<String>();
                            for(String oneSite : sites){
                                String site = switchSite(oneSite);
                                if(StringUtils.isNotBlank(site)) {
                                    siteList.add(site);
                                    // The diameter is radius times 0.009 with six decimals: radius
                                    // 10 with site "30 120" adds "Circle(30 120 d=0.090000)".
                                    areaList.add(String.format("Circle(%s d=%f)", site, radius * 0.009));
                                }
                            }
                        // Sites and circles stay aligned by index because both lists are filled in
                        // the same step.
                        row.put(SITE_FIELD_NAME, makeAddMap(siteList));
                        row.put(AREA_FIELD_NAME, makeAddMap(areaList));
                        }
                    }
                }
            }
        }
        return row;
    }


    /**
     * Turns a two-part "a,b" into "a b", keeping the order; any other shape is returned unchanged.
     */
    private String switchSite(String site) {
        String[] latlng = StringUtils.split(site, ",");
        if (latlng != null && latlng.length == 2) {
            return latlng[0] + " " + latlng[1];
        }
        return site;
    }

    /**
     * Closes the ring by repeating the first point, e.g. "1,2;3,4;5,6" gives "POLYGON((1 2,3 4,5
     * 6,1 2))"; pairs that do not split into two parts are skipped.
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
        if (points.size() > 0) {
            points.add(points.get(0));
            return "POLYGON((" + StringUtils.join(points, ",") + "))";
        }
        // Returns an empty string rather than an empty polygon, so the caller's blank check drops
        // it.
        return "";
    }

    /**
     * Wraps one value, single or list, in a new map under the key "add".
     */
    private Map<String, Object> makeAddMap(Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("add", value);
        return map;
    }
}
