/*
 * Turns a delimited string column into a list, for each field tagged trans="split". The value is
 * split on the field's "seperator" attribute, a comma by default, and the list replaces the
 * column.
 */
package com.elvonia.lkapp.search.tool.transformer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.handler.dataimport.Context;
import org.apache.solr.handler.dataimport.Transformer;

public class SplitTransformer extends Transformer {
    @Override
    public Map<String, Object> transformRow(Map<String, Object> row, Context context) {
        List<Map<String, String>> fields = context.getAllEntityFields();
        for (Map<String, String> field : fields) {
            String trans = field.get("trans");
            if (StringUtils.equals("split", trans)) {
                String seperator = field.get("seperator");
                if (StringUtils.isEmpty(seperator)) {
                    seperator = ",";
                }
                String columnName = field.get("column");
                Object columnValue = row.get(columnName);
                if (columnValue instanceof String  && columnValue !=null) {
                    // Each character of the separator splits and empty tokens are dropped, so
                    // "a,,b" becomes [a, b] and an empty string becomes an empty list; the list
                    // from Arrays.asList is fixed-size.
                    String[] tags = StringUtils.split(columnValue.toString(), seperator);
                    row.put(columnName, Arrays.asList(tags));
                }
            }
        }
        return row;
    }
}
