/*
 * Holds a category_choose string and a list of category entries, each with id, title and
 * banner_three. The nested class is named in lower case, category, so in code it reads like a
 * field name.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class UserCategory {
    private String category_choose;
    private List<category> category;

    public String getCategory_choose() {
        return category_choose;
    }

    public List<category> getCategory() {
        return category;
    }

    public static class category {
        private String id;
        private String title;
        private String banner_three;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBanner_three() {
            return banner_three;
        }
    }
}
