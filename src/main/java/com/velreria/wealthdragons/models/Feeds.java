package com.velreria.wealthdragons.models;

import java.util.List;

public class Feeds {
    /**
     * Reached as getFeeds().getFeeds(), and either level can be null, so check both.
     */
    private FeedList feeds;

    public FeedList getFeeds() {
        return feeds;
    }

    public static class FeedList {
        private List<Feed> feeds;
        /**
         * autoPlay reads false and the ints read 0 when not populated.
         */
        private boolean autoPlay;
        private int total_items;
        private int next_page;

        public List<Feed> getFeeds() {
            return feeds;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public int getTotal_items() {
            return total_items;
        }

        public int getNext_page() {
            return next_page;
        }
    }

    /**
     * seektime and created stay strings, and nothing here parses them.
     */
    public static class Feed {
        private String id;
        private String title;
        private String video;
        private String banner;
        private String created;
        private String seektime;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getVideo() {
            return video;
        }

        public String getBanner() {
            return banner;
        }

        public String getCreated() {
            return created;
        }

        public String getSeektime() {
            return seektime;
        }
    }
}
