/*
 * Records one video download: where the file lives, its display text, the source URL, banner paths
 * and the group it belongs to. Everything is set once by the constructor; only the video address
 * can be replaced later through setVideoAddress. It implements Serializable, and every field is a
 * String or a long, so the whole object can go through Java serialization.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;

public class DownloadFile implements Serializable {
    private String video_address;
    private String title;
    private String description;
    private String mentorName;
    private long mProgress;
    private String mStatus;
    private String videoUrl;
    private String id;
    private String type;
    private String banner;
    private String mBannerAddress;
    private String mVideoDuration;
    private String mGroupTitle;
    private String mGroupBannerAddress;
    private String mGroupType;

    /**
     * Assigns the fifteen arguments to fields in the order given. Fourteen of them are Strings, so
     * swapping two, such as banner and bannerAddress, still compiles and stores the values under
     * the wrong getters; progress is the only long.
     */
    public DownloadFile(String videoAddress, String title, String description, String mentorName, long progress,
                        String status, String videoUrl, String id, String type, String banner, String bannerAddress,
                        String videoDuration, String groupTitle, String groupBannerAddress, String groupType) {
        this.video_address = videoAddress;
        this.title = title;
        this.description = description;
        this.mentorName = mentorName;
        this.mProgress = progress;
        this.mStatus = status;
        this.videoUrl = videoUrl;
        this.id = id;
        this.type = type;
        this.banner = banner;
        this.mBannerAddress = bannerAddress;
        this.mVideoDuration = videoDuration;
        this.mGroupTitle = groupTitle;
        this.mGroupBannerAddress = groupBannerAddress;
        this.mGroupType = groupType;
    }

    public String getVideo_address() {
        return video_address;
    }

    /**
     * The only field that can change after construction; every other value stays as the
     * constructor set it.
     */
    public void setVideoAddress(String videoAddress) {
        this.video_address = videoAddress;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getMentorName() {
        return mentorName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getBanner() {
        return banner;
    }

    /**
     * mBannerAddress is separate from banner: each has its own constructor argument and getter.
     */
    public String getmBannerAddress() {
        return mBannerAddress;
    }

    public String getmVideoDuration() {
        return mVideoDuration;
    }

    public String getmGroupTitle() {
        return mGroupTitle;
    }

    public String getmGroupBannerAddress() {
        return mGroupBannerAddress;
    }

    public String getmGroupType() {
        return mGroupType;
    }
}
