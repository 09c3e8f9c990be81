/*
 * Builds an append update for "cvs_id" from a "+"-separated column, for each field tagged
 * trans="add_cvs_multi". The value's text is split, and the pieces are stored as {"add": list},
 * the map shape Solr atomic updates use to add values.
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
 * 为多值更新Lucene提供类似格式，适用于CvsID
 */
@Deprecated
public class AddMultiCvsTransformer extends Transformer{
    //区域 field
    private static final String CVS_FIELD_NAME = "cvs_id";

    @Override
    public Map<String, Object> transformRow(Map<String, Object> row, Context context) {
        List<Map<String, String>> fields = context.getAllEntityFields();
        for (Map<String, String> field : fields) {
            String trans = field.get("trans");
            if (StringUtils.equals("add_cvs_multi", trans)) {
                String columnName = field.get("column");
                Object oriCvs = row.get(columnName);
                if(oriCvs == null)
                    continue;

                // Empty pieces are dropped, so "3++5" adds [3, 5] and an empty string adds an
                // empty list.
                String[] cvss = StringUtils.split(oriCvs.toString(), "+");
                if(cvss != null){
                    List<String> cvsList = new ArrayList<String>();
                    for(String oneCvs : cvss){
                        cvsList.add(oneCvs);
                    }
                    // The source column keeps its raw text; only "cvs_id" is written, and a later
                    // matching field overwrites it.
                    row.put(CVS_FIELD_NAME, makeAddMap(cvsList));
                }
            }
        }
        return row;
    }

    private Map<String, Object> makeAddMap(Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("add", value);
        return map;
    }
}
