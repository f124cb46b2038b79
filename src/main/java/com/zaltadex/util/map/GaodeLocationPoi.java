package com.zaltadex.util.map;

/**
 * One named place of a location result (province, city, district, area or street).
 */
public class GaodeLocationPoi {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
