/*
 * Carries an intro video, its banner, a title, a plans text, a message and a list of heading,
 * description and icon entries. There are only getters, so nothing in the class assigns these
 * values.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class DigitalCoachingDetails {
    private String mentor_id;
    private String digi_intro_video;
    private String intro_video_banner;
    private String title;
    private String plans;
    private String message;
    private List<Content> contents;

    public String getMentor_id() {
        return mentor_id;
    }

    public String getDigi_intro_video() {
        return digi_intro_video;
    }

    public String getIntro_video_banner() {
        return intro_video_banner;
    }

    public String getTitle() {
        return title;
    }

    public String getPlans() {
        return plans;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the list itself, not a copy, so a caller that changes it changes this object; null
     * when never assigned.
     */
    public List<Content> getContents() {
        return contents;
    }

    /**
     * Static nested entry; when never assigned, every getter returns null.
     */
    public static class Content {
        private String heading;
        private String description;
        private String icon;

        public String getHeading() {
            return heading;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }
    }
}
