package com.velreria.wealthdragons.models;

import java.io.Serializable;

public class Event implements Serializable {
    private String id;
    private String title;
    /**
     * Dates are kept as the strings received. Nothing here parses them or checks their order.
     */
    private String start_date;
    private String end_date;
    private String banner;
    private String low_qty_banner;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getBanner() {
        return banner;
    }

    public String getLow_qty_banner() {
        return low_qty_banner;
    }
}
