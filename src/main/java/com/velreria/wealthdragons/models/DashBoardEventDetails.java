/*
 * Event detail screen response: inherited plan switches, the event itself, whether the user is
 * subscribed, and the ordered section headings.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class DashBoardEventDetails extends DashBoard.PlanSetting {
    private EventDetail event;
    /**
     * A boolean here, read through getIs_subscribed, and false when absent.
     */
    private boolean is_subscribed;
    private List<DashBoardItemOdering> headingOrdering;

    public EventDetail getEvent() { return event; }

    public boolean getIs_subscribed() { return is_subscribed; }

    public List<DashBoardItemOdering> getHeadingOrdering() { return headingOrdering; }

    /**
     * Every event field is a string, including cost, dates and zone. Nothing here parses the
     * dates, applies the zone or checks that end_date follows start_date. The spelling
     * taste_prefrence is kept in the getter name.
     */
    public static class EventDetail {
        private String id;
        private String title;
        private String punch_line;
        private String description;
        private String taste_prefrence;
        private String mentors_name;
        private String banner;
        private String low_qty_banner;
        private String video;
        private String seek_time;
        private String share_url;
        private String wishlist;
        private String free_paid;
        private String cost;
        private String start_date;
        private String end_date;
        private String zone;
        private String address;
        private String city;
        private String country;

        public String getId() { return id; }

        public String getTitle() { return title; }

        public String getPunch_line() { return punch_line; }

        public String getDescription() { return description; }

        public String getTaste_prefrence() { return taste_prefrence; }

        public String getMentors_name() { return mentors_name; }

        public String getBanner() { return banner; }

        public String getLow_qty_banner() { return low_qty_banner; }

        public String getVideo() { return video; }

        public String getSeek_time() { return seek_time; }

        public String getShare_url() { return share_url; }

        public String getWishlist() { return wishlist; }

        public String getFree_paid() { return free_paid; }

        public String getCost() { return cost; }

        public String getStart_date() { return start_date; }

        public String getEnd_date() { return end_date; }

        public String getZone() { return zone; }

        public String getAddress() { return address; }

        public String getCity() { return city; }

        public String getCountry() { return country; }
    }
}
