/*
 * Chooses one price pair per row from a "price,market,flag" list, for each field tagged
 * trans="pick_price". The string column is split on "+", and the result goes to the fixed "price"
 * and "market_price" keys, not back to the column. The last entry with a positive flag wins;
 * otherwise the entry with the lowest price is used.
 */
package com.elvonia.lkapp.search.tool.transformer;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.handler.dataimport.Context;
import org.apache.solr.handler.dataimport.Transformer;

/**
 * 过滤有效的规格
 * 规则：以默认规格为主，如默认规格不存在，则以最小规格价为主
 */
public class PricePickerTransformer extends Transformer {
    //现价field
    private static final String PRICE_NAME = "price";
    /**
     * Row key that receives the market price belonging to the chosen entry.
     */
    private static final String MARKET_PRICE_NAME = "market_price";

    @Override
    public Map<String, Object> transformRow(Map<String, Object> row, Context context) {
        List<Map<String, String>> fields = context.getAllEntityFields();
        for (Map<String, String> field : fields) {
            String trans = field.get("trans");
            if (StringUtils.equals("pick_price", trans)) {
                String columnName = field.get("column");
                Object columnValue = row.get(columnName);
                if (columnValue instanceof String && columnValue != null) {
                    double minPickedPrice = 0d;     //最小规格价
                    double minPickedMarketPrice = 0d;
                    double pickedPrice = 0d;        //默认规格价
                    double pickedMarketPrice = 0d;
                    String[] specsPrice = StringUtils.split(columnValue.toString(), "+");
                    if (specsPrice != null) {
                        for (String oneSpecPrice : specsPrice) {
                            String[] priceAndMarket = StringUtils.split(oneSpecPrice, ",");
                            // An entry needs exactly three parts that all parse; otherwise it is
                            // skipped.
                            if (priceAndMarket != null && priceAndMarket.length == 3) {
                                try {
                                    double price = Double.parseDouble(priceAndMarket[0]);
                                    double marketPrice = Double.parseDouble(priceAndMarket[1]);
                                    int isOneSpec = Integer.parseInt(priceAndMarket[2]);
                                    if (isOneSpec > 0) {
                                        pickedPrice = price;
                                        pickedMarketPrice = marketPrice;
                                    }
                                    // A minimum of 0 counts as not yet set, so a zero price is
                                    // replaced by the next entry; e.g. "0,5,0+10,12,0" ends with
                                    // 10 and 12.
                                    if (minPickedPrice == 0 || minPickedPrice > price) {
                                        minPickedPrice = price;
                                        minPickedMarketPrice = marketPrice;
                                    }
                                } catch (NumberFormatException e) {
                                }
                            }
                        }
                    }
                    // A flagged entry priced 0 also counts as missing. "20,25,0+15,18,0+30,35,1"
                    // gives 30 and 35, the same list without the flag gives 15 and 18, and no
                    // valid entry gives 0.0 for both.
                    if (pickedPrice == 0) {    //没有命中默认规格
                        row.put(PRICE_NAME, minPickedPrice);
                        row.put(MARKET_PRICE_NAME, minPickedMarketPrice);
                    } else {
                        row.put(PRICE_NAME, pickedPrice);
                        row.put(MARKET_PRICE_NAME, pickedMarketPrice);
                    }
                }
            }
        }
        return row;
    }
}
