/*
 * Solr data-import transformer that, for each entity field whose trans attribute is "city",
 * replaces that column's string value in the row with the id of the StoreSourceCityEnum entry
 * parsed from it.
 */
package com.elvonia.lkapp.search.tool.transformer.deprecated;

import com.elvonia.lkapp.search.tool.enums.StoreSourceCityEnum;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.handler.dataimport.Context;
import org.apache.solr.handler.dataimport.Transformer;

/**
 *
 * @Description: 城市枚举转换Java类
 *
 */
@Deprecated
public class CityTransformer extends Transformer {

	@Override
	public Map<String, Object> transformRow(Map<String, Object> row, Context context) {
		List<Map<String, String>> fields = context.getAllEntityFields();
		for (Map<String, String> field : fields) {
			String trans = field.get("trans");
			if (StringUtils.equals("city", trans)) {
				String columnName = field.get("column");
				Object columnValue = row.get(columnName);
				// Only string values are converted; a column that is absent or holds another type
				// keeps its value unchanged.
				if(columnValue instanceof String){
					if(columnValue != null){
						StoreSourceCityEnum city = StoreSourceCityEnum.parse(columnValue.toString());
						row.put(columnName, city.getId());
					}else{
						row.put(columnName, 0);
					}

				}

			}
		}
		// The incoming row map is changed in place and returned.
		return row;
	}

}
