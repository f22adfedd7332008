/*
 * Serializable holder for one video record: ids, title, mentor name, an episode marker kept as
 * text, a free/paid flag, a wishlist value and several banner strings. Every field but wishlist
 * can only be read through this class.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;

public class Video implements Serializable {
    private String id;
    private String video_id;
    private String title;
    private String mentor_name;
    private String episode;
    private boolean freePaid;
    private String wishlist;
    private String mobile_big_banner;
    private String mobile_small_banner;
    private String mobile_small_banner_detail;
    private String low_qty_bigBanner;
    private String low_qty_mobile_small_banner_detail;

    public String getId() {
        return id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getMentor_name() {
        return mentor_name;
    }

    public String getEpisode() {
        return episode;
    }

    public boolean isEpisode() {
        // Case-sensitive, so only the exact text "Yes" counts; null, "yes" or "No" all give false,
        // while getEpisode returns the raw text.
        return "Yes".equals(episode);
    }

    public boolean isFreePaid() {
        return freePaid;
    }

    public String getWishlist() {
        return wishlist;
    }

    /**
     * The only setter, so wishlist is the one value callers can change on an existing record.
     */
    public void setWishlist(String wishlist) {
        this.wishlist = wishlist;
    }

    public String getMobile_big_banner() {
        return mobile_big_banner;
    }

    public String getMobile_small_banner() {
        return mobile_small_banner;
    }

    public String getMobile_small_banner_detail() {
        return mobile_small_banner_detail;
    }

    public String getLow_qty_bigBanner() {
        return low_qty_bigBanner;
    }

    public String getLow_qty_mobile_small_banner_detail() {
        return low_qty_mobile_small_banner_detail;
    }
}
