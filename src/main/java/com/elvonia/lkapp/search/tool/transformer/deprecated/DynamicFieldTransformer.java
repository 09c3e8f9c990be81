/*
 * Solr data-import transformer that, for each entity field whose trans attribute is "dynamic",
 * adds a row entry keyed by the field's preText followed by the row's value of its postField
 * column, holding that field's column value.
 */
package com.elvonia.lkapp.search.tool.transformer.deprecated;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.handler.dataimport.Context;
import org.apache.solr.handler.dataimport.Transformer;

/**
 * 为动态列添加对应处理数据
 *
 * @Description: DynamicFieldTransformer
 *
 */
@Deprecated
public class DynamicFieldTransformer extends Transformer {

	@Override
	public Map<String, Object> transformRow(Map<String, Object> row, Context context) {
		List<Map<String, String>> fields = context.getAllEntityFields();
		for (Map<String, String> field : fields) {
			String trans = field.get("trans");
			if (StringUtils.equals("dynamic", trans)) {
				/*
				 * 动态列字段标识:
				 * 前缀：preText/后缀：postField
				 * 列名：preText + postField对应的值，列值：column对应的值
				 */

				String preText = field.get("preText");
				Object postValue = null;
				String postField = field.get("postField");
				if (postField != null) {
					postValue = row.get(postField);
				}
				String columnName = field.get("column");
				Object columnValue = row.get(columnName);
				// Nothing is added unless all three are present; e.g. preText "price_", postField
				// value 3 and column value 9.5 add key "price_3" with value 9.5.
				if (preText != null && postValue != null && columnValue != null) {
					// An existing entry with the same key is overwritten.
					row.put(String.format("%s%s", preText, postValue.toString()), columnValue);
				}
			}
		}
		// Added entries go into the incoming row map, which is returned.
		return row;
	}

}
