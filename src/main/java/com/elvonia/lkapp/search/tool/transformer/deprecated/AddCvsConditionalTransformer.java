/*
 * Wraps a column value for the "cvs_id" field in an {"add": value} map, the shape Solr atomic
 * updates use to append to a field. This happens only on rows whose condition passes. Each field
 * tagged trans="add_cvs_cond" names the condition row key in its "condition" attribute.
 */
package com.elvonia.lkapp.search.tool.transformer.deprecated;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.handler.dataimport.Context;
import org.apache.solr.handler.dataimport.Transformer;

/**
 * 更新CVS区域
 */
@Deprecated
public class AddCvsConditionalTransformer extends Transformer {
    //区域 field
    private static final String CVS_FIELD_NAME = "cvs_id";

    @Override
    public Map<String, Object> transformRow(Map<String, Object> row, Context context) {
        List<Map<String, String>> fields = context.getAllEntityFields();
        for (Map<String, String> field : fields) {
            String trans = field.get("trans");
            if (StringUtils.equals("add_cvs_cond", trans)) {        //条件更新
                String condField = field.get("condition");
                Object condValue = row.get(condField);
                // The condition must be an Integer object greater than 0; a Long or a numeric
                // string does not pass.
                if (condValue == null || !(condValue instanceof Integer) || (Integer) condValue <= 0)
                    continue;

                String columnName = field.get("column");
                Object columnValue = row.get(columnName);
                if (columnValue == null)
                    continue;

                // Writes to "cvs_id" whatever the column name is; the source column keeps its raw
                // value.
                row.put(CVS_FIELD_NAME, makeAddMap(columnValue));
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
