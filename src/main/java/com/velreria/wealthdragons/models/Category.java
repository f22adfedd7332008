/*
 * Describes one menu category with an optional list of subcategories and an expanded flag that is
 * toggled through setExpanded.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class Category {
    private String id;
    private String title;
    private String banner;
    private String taste;
    private String subs_popup_duration;
    private List<SubCategory> sub;
    private boolean expanded;

    public String getId() { return id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getBanner() { return banner; }

    public void setBanner(String banner) { this.banner = banner; }

    public String getTaste() { return taste; }

    /**
     * Title, banner and taste have setters, so entries can be adjusted after loading; id and the
     * subcategory list cannot.
     */
    public void setTaste(String taste) { this.taste = taste; }

    public String getSubs_popup_duration() { return subs_popup_duration; }

    public List<SubCategory> getSub() { return sub; }

    public boolean isExpanded() { return expanded; }

    public void setExpanded(boolean expanded) { this.expanded = expanded; }

    /**
     * A child entry with its own id, title and taste; only the taste can change after creation.
     */
    public static class SubCategory {
        private String id;
        private String title;
        private String taste;

        public String getId() { return id; }

        public String getTitle() { return title; }

        public String getTaste() { return taste; }

        public void setTaste(String taste) { this.taste = taste; }
    }
}
