/*
 * Wraps column values for atomic updates, for each field tagged trans="update". A non-null column
 * value is replaced by a one-entry map keyed by the field's "operator" attribute; e.g. operator
 * "set" and value 5 give {"set": 5}.
 */
package com.elvonia.lkapp.search.tool.transformer.deprecated;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.handler.dataimport.Context;
import org.apache.solr.handler.dataimport.Transformer;

@Deprecated
public class AtomicUpdateTransformer extends Transformer {
    @Override
    public Map<String, Object> transformRow(Map<String, Object> row, Context context) {
        List<Map<String, String>> fields = context.getAllEntityFields();
        for (Map<String, String> field : fields) {
            String trans = field.get("trans");
            if (StringUtils.equals("update", trans)) {        //原子更新
                String columnName = field.get("column");
                Object columnValue = row.get(columnName);
                if (columnValue != null) {
                    // A missing attribute gives a null key, which HashMap accepts; a second
                    // matching field for the same column wraps the already wrapped map.
                    String operator = field.get("operator");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(operator, columnValue);
                    row.put(columnName, map);
                }
            }
        }
        return row;
    }
}
