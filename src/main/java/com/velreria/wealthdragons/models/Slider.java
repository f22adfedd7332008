/*
 * Holds one slider entry: two banner strings, one named big, with a heading and a description. It
 * is Serializable, and all fields are Strings.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;

public class Slider implements Serializable {
    private String banner;
    private String big_banner;
    private String heading;
    private String description;

    public String getBanner() {
        return banner;
    }

    public String getBig_banner() {
        return big_banner;
    }

    public String getHeading() {
        return heading;
    }

    public String getDescription() {
        return description;
    }
}
