/*
 * Holds an id and a title set once by the constructor; with no setters, both stay fixed for the
 * object's life.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;

public class SubCategory implements Serializable {
    private String id;
    private String title;

    public SubCategory(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
