/*
 * Maps a source string to a numbered constant by checking, in declaration order, whether each
 * constant's source ends with the given text, ignoring case; e.g. "Z0" yields TYPE_CZ, and
 * unmatched text yields TYPE_UNKOWN.
 */
package com.elvonia.lkapp.search.tool.enums;

import org.apache.commons.lang.StringUtils;

public enum StoreSourceCityEnum {
    TYPE_UNKOWN(0,""),
    TYPE_CZ(1,"cz0");

    private int id;
    private String source;

    StoreSourceCityEnum(int id, String source) {
        this.id = id;
        this.source = source;
    }

    public static StoreSourceCityEnum parse(String source){
        for(StoreSourceCityEnum city: values()){
            if(StringUtils.endsWithIgnoreCase(city.source, source))
                return city;
        }

        return TYPE_UNKOWN;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return source;
    }

}
