/*
 * Section entry for videos, with separate lists for the items, Videos and videos keys.
 */
package com.velreria.wealthdragons.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashBoardItemOderingVideo extends DashBoardItemOdering {
    private List<Video> items;
    /**
     * Gson maps Videos and videos to separate fields because JSON keys are case-sensitive; data
     * using one spelling leaves the other list null.
     */
    @SerializedName("Videos")
    private List<Video> videos;
    @SerializedName("videos")
    private List<Video> smallLetterVideos;

    public List<Video> getItems() { return items; }

    public List<Video> getVideos() { return videos; }

    public List<Video> getSmallLetterVideos() { return smallLetterVideos; }
}
