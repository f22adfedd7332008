/*
 * Holds one article's display data: title, several banner images, mentor details, pricing,
 * purchase and booking state, rating, wishlist state and a downloaded flag. Nearly everything is
 * kept as strings; only the discount flag, the rating and the downloaded flag are typed. Being
 * Serializable, an article can be put into a Bundle or an Intent. The wishlist is the only value
 * that can change after construction.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;

public class Article implements Serializable {
    private String id;
    private String title;
    private String layout;
    private String banner;
    private String big_banner;
    private String detail_banner;
    private String low_qty_banner;
    private String mentor_banner;
    private String mentor_name;
    private String punch_line;
    private String currency;
    private String cost;
    private String final_cost;
    private boolean discountAvailable;
    private String free_paid;
    private String purchase;
    private String push_live;
    private String pre_booking_status;
    private float rating;
    private String rating_persons;
    private String wishlist;
    /**
     * Set only by the constructor, together with downloaded; no other shown code writes either
     * field.
     */
    private String savedResponse;
    private boolean downloaded;

    /**
     * Fills just seven fields. Layout, pricing, rating, booking state and the other banners stay
     * null, 0 or false, so callers of this constructor get none of them.
     */
    public Article(String id, String title, String banner, String mentor_name, String punch_line, String savedResponse, boolean downloaded) {
        this.id = id;
        this.title = title;
        this.banner = banner;
        this.mentor_name = mentor_name;
        this.punch_line = punch_line;
        this.savedResponse = savedResponse;
        this.downloaded = downloaded;
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getLayout() { return layout; }

    public String getBanner() { return banner; }

    public String getBig_banner() { return big_banner; }

    public String getDetail_banner() { return detail_banner; }

    public String getLow_qty_banner() { return low_qty_banner; }

    public String getMentor_banner() { return mentor_banner; }

    public String getMentor_name() { return mentor_name; }

    public String getPunch_line() { return punch_line; }

    public String getCurrency() { return currency; }

    public String getCost() { return cost; }

    public String getFinal_cost() { return final_cost; }

    public boolean isDiscountAvailable() { return discountAvailable; }

    public String getFree_paid() { return free_paid; }

    public String getPurchase() { return purchase; }

    public String getPush_live() { return push_live; }

    public String getPre_booking_status() { return pre_booking_status; }

    public float getRating() { return rating; }

    public String getRating_persons() { return rating_persons; }

    public String getWishlist() { return wishlist; }

    /**
     * The only setter, so the wishlist state can be updated in place without building a new
     * article.
     */
    public void setWishlist(String wishlist) { this.wishlist = wishlist; }

    public String getSavedResponse() { return savedResponse; }

    public boolean isDownloaded() { return downloaded; }
}
