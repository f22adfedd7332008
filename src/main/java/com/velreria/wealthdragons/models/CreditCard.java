/*
 * Stored card summary: id, card number, card type, and expiry month and year, all kept as strings,
 * so no numeric checks happen here.
 */
package com.velreria.wealthdragons.models;

public class CreditCard {
    private String id;
    private String card_no;
    private String card_type;
    private String ex_month;
    private String ex_year;

    public String getId() { return id; }

    public String getCard_no() { return card_no; }

    public String getCard_type() { return card_type; }

    public String getEx_month() { return ex_month; }

    public String getEx_year() { return ex_year; }
}
