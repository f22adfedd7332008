/*
 * Wraps a list of badges, each carrying the badge, a course title, a user name and a URL.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;
import java.util.List;

public class Badges {
    private List<Badge> badge;

    public List<Badge> getBadge() { return badge; }

    /**
     * Serializable on its own, unlike the outer wrapper, so a single badge can be passed through a
     * Bundle.
     */
    public static class Badge implements Serializable {
        private String badge;
        private String course_title;
        private String login_user_name;
        private String url;

        public String getBadge() { return badge; }

        public String getCourse_title() { return course_title; }

        public String getLogin_user_name() { return login_user_name; }

        public String getUrl() { return url; }
    }
}
