/*
 * Collects category ids from a PHP-serialized column, for each field tagged trans="cate". The
 * string is unserialized with PHPSerializer, and parseCates walks the result recursively,
 * gathering every map key. The column is then replaced by the id list, or by 0 when none were
 * found.
 */
package com.elvonia.lkapp.search.tool.transformer;

import com.elvonia.lkapp.search.tool.util.PHPSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.handler.dataimport.Context;
import org.apache.solr.handler.dataimport.Transformer;

/**
 * 解析父级目录
 */
public class CategoryTransformer extends Transformer {
    @Override
    public Map<String, Object> transformRow(Map<String, Object> row, Context context) {
        List<Map<String, String>> fields = context.getAllEntityFields();
        for (Map<String, String> field : fields) {
            String trans = field.get("trans");
            if (StringUtils.equals("cate", trans)) {
                Set<Integer> cates = new HashSet<Integer>();
                String columnName = field.get("column");
                Object columnValue = row.get(columnName);
                // Null, non-string or blank values skip parsing, and an IllegalAccessException
                // from unserializing is swallowed, so both cases end in the 0 written below.
                if (columnValue instanceof String && columnValue != null && StringUtils.isNotBlank(columnValue.toString())) {
                    try {
                        Object o = PHPSerializer.unserialize(columnValue.toString().getBytes());
                        parseCates(cates, o);
                    } catch (IllegalAccessException e) {
                    }
                }
                if (cates.size() == 0) {
                    row.put(columnName, 0);
                } else {
                    // The ids come from a HashSet, so duplicates appear once and the list order is
                    // not defined.
                    row.put(columnName, new ArrayList<Integer>(cates));
                }
            }
        }
        return row;
    }

    /**
     * 深度解析 categorys 类别
     */
    public static void parseCates(Set<Integer> cates, Object o) {
        if (cates == null || o == null) return;

        // Only HashMap nodes contribute: each key is added and its value is searched in turn, e.g.
        // {3:{7:x,9:y}} yields 3, 7 and 9; keys that are not Integer fail with ClassCastException
        // during the loop.
        if (o instanceof HashMap) {
            HashMap<Integer, Object> map = (HashMap) o;
            for (Integer key : map.keySet()) {
                cates.add(key);
                parseCates(cates, map.get(key));
            }
        }
    }

}
