/*
 * Holds one page of keyword strings with the total item count and next page number; the ints read
 * 0 when unset.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class SearchKeywords {
    private List<String> key_words;
    private int total_items;
    private int next_page;

    public List<String> getKey_words() {
        return key_words;
    }

    public int getTotal_items() {
        return total_items;
    }

    public int getNext_page() {
        return next_page;
    }
}
