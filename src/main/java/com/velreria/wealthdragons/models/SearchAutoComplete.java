/*
 * Holds one search suggestion with id, name, type, icon and tick strings, all read-only and null
 * when never assigned.
 */
package com.velreria.wealthdragons.models;

public class SearchAutoComplete {
    private String id;
    private String name;
    private String type;
    private String icon;
    private String tick;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getTick() {
        return tick;
    }
}
