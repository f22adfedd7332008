/*
 * Holds an ordered list of Content sections, each a heading with its description; getters only.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class TermsAndPrivacy {
    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }

    public static class Content {
        private String heading;
        private String description;

        public String getHeading() {
            return heading;
        }

        public String getDescription() {
            return description;
        }
    }
}
