/*
 * Holds one review: heading, text, rating, an ago string, and the reviewer's name and banner. All
 * are Strings, so rating must be parsed before it is used as a number.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;

public class Review implements Serializable {
    private String heading;
    private String review;
    private String rating;
    private String ago;
    private String user_name;
    private String user_banner;

    public String getHeading() {
        return heading;
    }

    public String getReview() {
        return review;
    }

    public String getRating() {
        return rating;
    }

    public String getAgo() {
        return ago;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_banner() {
        return user_banner;
    }
}
