/*
 * Describes one coaching video and ties it to a download on the device. Most fields are read-only;
 * the download banner and the stopped flag can be changed through setters. getmReuest builds a
 * fetch2 Request from video_url and id on its first call and keeps it, and getmSavedVideoAddress
 * reads the target file from that same cached request, so both point at the same path under
 * filesDir/video.
 */
package com.velreria.wealthdragons.models;

import com.tonyodev.fetch2.Request;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.io.Serializable;

public class DigitalCoaching implements Serializable {
    private String id;
    private String mentor_id;
    private String title;
    private String description;
    private String banner;
    private String free_paid;
    private String freePaidText;
    private String video_url;
    private String video_duration;
    private String video_seektime;
    private String mDownloadBanner;
    private boolean downloadedStopped;
    /**
     * Transient, so Java serialization skips it; a deserialized copy starts with null here and
     * builds the request again on the next getmReuest call.
     */
    private transient Request mReuest;

    public String getId() {
        return id;
    }

    public String getMentor_id() {
        return mentor_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBanner() {
        return banner;
    }

    public String getFree_paid() {
        return free_paid;
    }

    public String getFreePaidText() {
        return freePaidText;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public String getVideo_seektime() {
        return video_seektime;
    }

    public String getmDownloadBanner() {
        return mDownloadBanner;
    }

    public void setmDownloadBanner(String downloadBanner) {
        this.mDownloadBanner = downloadBanner;
    }

    public boolean isDownloadedStopped() {
        return downloadedStopped;
    }

    public void setDownloadedStopped(boolean downloadedStopped) {
        this.downloadedStopped = downloadedStopped;
    }

    /**
     * The download of this video into files/video/<id>, made on first use.
     */
    public Request getmReuest() {
        // The first call fixes the URL and the path; with id "42" the file is <filesDir>/video/42,
        // and later calls return that same object.
        if (mReuest == null) {
            mReuest = new Request(video_url, WealthDragonsOnlineApplication.sharedInstance().getFilesDir() + "/video/" + id);
        }
        return mReuest;
    }

    /**
     * Calling this creates the request if it does not exist yet, as a side effect.
     */
    public String getmSavedVideoAddress() {
        return getmReuest().getFile();
    }
}
