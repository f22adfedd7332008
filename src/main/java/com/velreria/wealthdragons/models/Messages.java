/*
 * Holds a list of Notification entries, each with an id, title, message, two date strings and a
 * seen marker. Only seen can be changed, through setSeen; the rest are read-only.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class Messages {
    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }

    public static class Notification {
        private String id;
        private String title;
        private String message;
        private String date;
        private String created;
        /**
         * seen is a String, not a boolean; setSeen stores whatever value it is given without
         * checking it.
         */
        private String seen;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getDate() {
            return date;
        }

        public String getCreated() {
            return created;
        }

        public String getSeen() {
            return seen;
        }

        public void setSeen(String seen) {
            this.seen = seen;
        }
    }
}
