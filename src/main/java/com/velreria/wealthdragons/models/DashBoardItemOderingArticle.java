/*
 * Section entry whose articles arrive under items, courses or programmes; each key fills its own
 * list and the rest stay null.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class DashBoardItemOderingArticle extends DashBoardItemOdering {
    private List<Article> items;
    private List<Article> courses;
    private List<Article> programmes;

    public List<Article> getItems() { return items; }

    public List<Article> getCourses() { return courses; }

    public List<Article> getProgrammes() { return programmes; }
}
