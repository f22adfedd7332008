/*
 * Holds the logo, heading, text and status strings for maintenance content, read-only, with no
 * constructor or setter in the class to fill them.
 */
package com.velreria.wealthdragons.models;

public class Maintenance {
    private String logo;
    private String heading;
    private String text;
    private String status;

    public String getLogo() {
        return logo;
    }

    public String getHeading() {
        return heading;
    }

    public String getText() {
        return text;
    }

    public String getStatus() {
        return status;
    }
}
