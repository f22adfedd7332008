package com.velreria.wealthdragons.models;

/**
 * Holds only a banner, null unless set by reflection.
 */
public class EclassesType {
    private String banner;

    public String getBanner() {
        return banner;
    }
}
