/*
 * Picks the flagged base specs from a "spec,flag" list, for each field tagged trans="basic_spec".
 * The string column is split on "+", and each pair whose flag is positive contributes its spec id.
 * The column is then replaced by the resulting Integer list.
 */
package com.elvonia.lkapp.search.tool.transformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.handler.dataimport.Context;
import org.apache.solr.handler.dataimport.Transformer;

/**
 * 过滤有效的基础规格
 */
public class FilterBasicSpecTransformer extends Transformer {
    @Override
    public Map<String, Object> transformRow(Map<String, Object> row, Context context) {
        List<Map<String, String>> fields = context.getAllEntityFields();
        for (Map<String, String> field : fields) {
            String trans = field.get("trans");
            if (StringUtils.equals("basic_spec", trans)) {
                String columnName = field.get("column");
                Object columnValue = row.get(columnName);
                if (columnValue instanceof String && columnValue != null) {
                    List<Integer> basicSpecs = new ArrayList<Integer>();
                    int randomSpec = 0;
                    // For example, "12,1+15,0+18,1" gives [12, 18]; entries that are not exactly
                    // two integers are skipped.
                    String[] specs = StringUtils.split(columnValue.toString(), "+");
                    if (specs != null) {
                        for (String oneSpec : specs) {
                            String[] specAndFlag = StringUtils.split(oneSpec, ",");
                            if (specAndFlag != null && specAndFlag.length == 2) {
                                try {
                                    int flag = Integer.parseInt(specAndFlag[1]);
                                    int spec = Integer.parseInt(specAndFlag[0]);
                                    if (flag > 0) {
                                        basicSpecs.add(spec);
                                    }
                                    // Records the spec of every parsed entry whatever its flag, so
                                    // after the loop this holds the last valid spec.
                                    randomSpec = spec;
                                } catch (NumberFormatException e) {
                                }
                            }
                        }
                    }
                    // Fallback when nothing is flagged: "12,0+15,0" gives [15], while a last spec
                    // of 0 or below leaves the list empty.
                    if (basicSpecs.size() == 0 && randomSpec > 0)
                        basicSpecs.add(randomSpec);

                    row.put(columnName, basicSpecs);
                }
            }
        }
        return row;
    }
}
