/*
 * Describes a mentor with banners, lines of text, a wish-list string, a saved response string and
 * a downloaded flag. The constructor fills six fields; low_qty_banner and tag_line have no setter,
 * so on objects made by it they stay null, and wishlist stays null until setWishlist is called.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;

public class Mentors implements Serializable {
    private String id;
    private String name;
    private String banner;
    private String low_qty_banner;
    private String punch_line;
    private String tag_line;
    private String wishlist;
    private String savedResponse;
    private boolean downloaded;

    /**
     * savedResponse and downloaded are assigned only here; no setter changes them later.
     */
    public Mentors(String id, String name, String banner, String punch_line, String savedResponse, boolean downloaded) {
        this.id = id;
        this.name = name;
        this.banner = banner;
        this.punch_line = punch_line;
        this.savedResponse = savedResponse;
        this.downloaded = downloaded;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBanner() {
        return banner;
    }

    public String getLow_qty_banner() {
        return low_qty_banner;
    }

    public String getPunch_line() {
        return punch_line;
    }

    public String getTag_line() {
        return tag_line;
    }

    public String getWishlist() {
        return wishlist;
    }

    public void setWishlist(String wishlist) {
        this.wishlist = wishlist;
    }

    public String getSavedResponse() {
        return savedResponse;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
