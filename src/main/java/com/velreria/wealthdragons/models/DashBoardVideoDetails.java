/*
 * Video detail screen response: inherited plan switches, the video's details, a page of related
 * videos and ordered section headings. VideoDetail and RelatedVideos are Serializable, and
 * DashBoardEpisodeDetails reuses VideoDetail for an episode's video.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;
import java.util.List;

public class DashBoardVideoDetails extends DashBoard.PlanSetting {
    private VideoDetail videoDetail;
    private RelatedVideos videos;
    private List<DashBoardItemOdering> headingOrdering;

    public VideoDetail getVideoDetail() { return videoDetail; }

    public RelatedVideos getVideos() { return videos; }

    public List<DashBoardItemOdering> getHeadingOrdering() { return headingOrdering; }

    public static class VideoDetail implements Serializable {
        private String id;
        private String title;
        private String punch_line;
        private String description;
        private String category_label;
        private String taste_prefrence;
        private String expert_label;
        private String mentor_name;
        private String rating;
        /**
         * Big and small mobile banners each have a low-quality variant, and low_qty_banner is a
         * further separate key.
         */
        private String mobile_big_banner;
        private String low_qty_mobile_big_banner;
        private String mobile_small_banner;
        private String low_qty_mobile_small_banner;
        private String low_qty_banner;
        private String video;
        private String play_url;
        /**
         * Kept as a string; setSeek_time is the only setter in VideoDetail, so this is the one
         * field a caller can change after the data is read.
         */
        private String seek_time;
        private String share_url;
        private String wishlist;
        private String button_title;
        private String button_link;

        public String getId() { return id; }

        public String getTitle() { return title; }

        public String getPunch_line() { return punch_line; }

        public String getDescription() { return description; }

        public String getCategory_label() { return category_label; }

        public String getTaste_prefrence() { return taste_prefrence; }

        public String getExpert_label() { return expert_label; }

        public String getMentor_name() { return mentor_name; }

        public String getRating() { return rating; }

        public String getMobile_big_banner() { return mobile_big_banner; }

        public String getLow_qty_mobile_big_banner() { return low_qty_mobile_big_banner; }

        public String getMobile_small_banner() { return mobile_small_banner; }

        public String getLow_qty_mobile_small_banner() { return low_qty_mobile_small_banner; }

        public String getLow_qty_banner() { return low_qty_banner; }

        public String getVideo() { return video; }

        public String getPlay_url() { return play_url; }

        public String getSeek_time() { return seek_time; }

        public void setSeek_time(String seek_time) { this.seek_time = seek_time; }

        public String getShare_url() { return share_url; }

        public String getWishlist() { return wishlist; }

        public String getButton_title() { return button_title; }

        public String getButton_link() { return button_link; }
    }

    /**
     * One page of related videos; next_page and total_items are 0 when absent. Being Serializable,
     * it needs Video to be Serializable for Java serialization to succeed.
     */
    public static class RelatedVideos implements Serializable {
        private List<Video> videos;
        private int next_page;
        private int total_items;

        public List<Video> getVideos() { return videos; }

        public int getNext_page() { return next_page; }

        public int getTotal_items() { return total_items; }
    }
}
