/*
 * Spreads a separated list of category ids over numbered row keys, for each field tagged
 * trans="product_cate". The string column is split and each integer is stored as category_1,
 * category_2 and so on. The column itself is left unchanged.
 */
package com.elvonia.lkapp.search.tool.transformer;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.handler.dataimport.Context;
import org.apache.solr.handler.dataimport.Transformer;

public class ProductCategoryTransformer extends Transformer {
    @Override
    public Map<String, Object> transformRow(Map<String, Object> row, Context context) {
        List<Map<String, String>> fields = context.getAllEntityFields();
        for (Map<String, String> field : fields) {
            String trans = field.get("trans");
            if (StringUtils.equals("product_cate", trans)) {
                // Reads the field's "seperator" attribute, defaulting to a comma; with
                // StringUtils.split, each character of it acts as a separator and empty tokens are
                // dropped.
                String seperator = field.get("seperator");
                if (StringUtils.isEmpty(seperator)) {
                    seperator = ",";
                }
                String columnName = field.get("column");
                Object columnValue = row.get(columnName);
                if (columnValue instanceof String  && columnValue !=null) {
                    String[] cates = StringUtils.split(columnValue.toString(), seperator);
                    if (cates != null) {
                        for (int i = 0; i < cates.length; i++) {
                            try {
                                int cate = Integer.parseInt(cates[i]);
                                // The key number follows the token position, so an unparsable
                                // token leaves a gap: "3,x,8" sets category_1 to 3 and category_3
                                // to 8.
                                row.put(String.format("category_%d", i+1), cate);

                            } catch (NumberFormatException e) {

                            }
                        }
                    }
                }
            }
        }
        return row;
    }
}
