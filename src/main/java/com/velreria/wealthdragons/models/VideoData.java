/*
 * Plain record of one video event (video id, time, type, country, all strings); every field but
 * country has a setter.
 */
package com.velreria.wealthdragons.models;

public class VideoData {
    private String videoId;
    private String time;
    private String type;
    private String country;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCountry() {
        return country;
    }
}
