/*
 * Holds a mentor's name, punch line, banner, and a short and a long description, all read-only
 * Strings. It is Serializable, and since every field is a String the whole object can be written
 * with Java serialization.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;

public class MentorDetail implements Serializable {
    private String name;
    private String punch_line;
    private String banner;
    private String short_details;
    private String long_details;

    public String getName() {
        return name;
    }

    public String getPunch_line() {
        return punch_line;
    }

    public String getBanner() {
        return banner;
    }

    public String getShort_details() {
        return short_details;
    }

    public String getLong_details() {
        return long_details;
    }
}
