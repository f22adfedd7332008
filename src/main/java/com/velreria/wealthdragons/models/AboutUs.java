/*
 * Holds the about-us text as a single read-only string.
 */
package com.velreria.wealthdragons.models;

public class AboutUs {
    private String about_us_text;

    public String getAbout_us_text() { return about_us_text; }
}
