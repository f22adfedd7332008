/*
 * One slider banner: the linked item's id and type, plus a mobile banner and a low-quality variant
 * of it.
 */
package com.velreria.wealthdragons.models;

public class DashBoardSlider {
    private String item_id;
    private String type;
    private String mobile_banner;
    private String low_qty_banner;

    public String getItem_id() { return item_id; }

    public String getType() { return type; }

    public String getMobile_banner() { return mobile_banner; }

    public String getLow_qty_banner() { return low_qty_banner; }
}
