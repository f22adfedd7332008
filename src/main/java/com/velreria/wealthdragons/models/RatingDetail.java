/*
 * Summarizes ratings: an overall rating as a float, the number of raters as a String, one count
 * per star level from one to five, and paging numbers.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;

public class RatingDetail implements Serializable {
    private float rating;
    private String rating_persons;
    /**
     * The five counts are separate ints; nothing here adds them up or checks them against
     * rating_persons, and when unset they read as 0.
     */
    private int one_count;
    private int two_count;
    private int three_count;
    private int four_count;
    private int five_count;
    private int next_page;
    private int total_items;

    public float getRating() {
        return rating;
    }

    public String getRating_persons() {
        return rating_persons;
    }

    public int getOne_count() {
        return one_count;
    }

    public int getTwo_count() {
        return two_count;
    }

    public int getThree_count() {
        return three_count;
    }

    public int getFour_count() {
        return four_count;
    }

    public int getFive_count() {
        return five_count;
    }

    public int getNext_page() {
        return next_page;
    }

    public int getTotal_items() {
        return total_items;
    }
}
