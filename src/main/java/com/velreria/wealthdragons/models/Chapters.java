/*
 * Models a course chapter and its e-classes, and derives one download state for the whole chapter.
 * It does this by scanning each e-class's play URL, paid flag and download status. EClasses
 * carries the e-class's response fields plus client-side state: a play flag, download status,
 * saved file address and stopped flag. It also builds, on first use, the download Request that
 * saves the e-class video into app storage.
 */
package com.velreria.wealthdragons.models;

import com.tonyodev.fetch2.Request;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.io.Serializable;
import java.util.List;

public class Chapters implements Serializable {
    private String title;
    private List<EClasses> e_classes;

    public String getTitle() { return title; }

    public List<EClasses> getE_classes() { return e_classes; }

    /**
     * "pending" while any downloadable e-class is still downloading, "STARTED" while any is not
     * downloaded, otherwise "FINISH".
     */
    public String isAllChaptersDownloaded() {
        // Starts at FINISH, so a null or empty list, or one where every e-class is skipped,
        // reports FINISH. Example: e-classes that are Paid, FINISH and null-status give this
        // trace: the paid one is skipped, FINISH leaves the result alone, and null is not FINISH,
        // so the result becomes STARTED.
        String status = "FINISH";
        if (e_classes != null) {
            for (EClasses eClass : e_classes) {
                // Skips e-classes with no playable URL (null, empty or the NoVideoExist marker)
                // and those whose free_paid is Paid. The null check must come first, or isEmpty
                // would throw.
                if (eClass.getPlay_url() == null || eClass.getPlay_url().isEmpty() || eClass.getPlay_url().equals("NoVideoExist")
                        || "Paid".equals(eClass.getFree_paid())) {
                    continue;
                }
                // Returns at the first pending e-class, so pending wins over STARTED wherever it
                // sits in the list.
                if ("pending".equals(eClass.getDownloadedStatus())) {
                    return "pending";
                }
                if (!"FINISH".equals(eClass.getDownloadedStatus())) {
                    status = "STARTED";
                }
            }
        }
        return status;
    }

    /**
     * Only playActive, downloadedStatus, downloadedVideoAddress and downloadedStopped have
     * setters; every other field is read-only here.
     */
    public static class EClasses implements Serializable {
        private String id;
        private String title;
        private String type;
        private String description;
        private String duration;
        private String icon;
        private String file;
        private String free_paid;
        private String play_url;
        private String seek_time;
        private String quiz_list_id;
        private boolean action;
        private boolean playActive;
        /**
         * Chapters compares this to pending and FINISH; any other value, null included, counts as
         * not finished.
         */
        private String downloadedStatus;
        private String downloadedVideoAddress;
        private boolean downloadedStopped;
        /**
         * Transient, so Java serialization skips it and a deserialized EClasses holds null here
         * until getmReuest rebuilds it.
         */
        private transient Request mReuest;

        public String getId() { return id; }

        public String getTitle() { return title; }

        public String getType() { return type; }

        public String getDescription() { return description; }

        public String getDuration() { return duration; }

        public String getIcon() { return icon; }

        public String getFile() { return file; }

        public String getFree_paid() { return free_paid; }

        public String getPlay_url() { return play_url; }

        public String getSeek_time() { return seek_time; }

        public String getQuiz_list_id() { return quiz_list_id; }

        public boolean isAction() { return action; }

        /**
         * isPlayAudioActive and setIsPlayActive read and write the same playActive field despite
         * their differing names.
         */
        public boolean isPlayAudioActive() { return playActive; }

        public void setIsPlayActive(boolean playActive) { this.playActive = playActive; }

        public String getDownloadedStatus() { return downloadedStatus; }

        public void setDownloadedStatus(String downloadedStatus) { this.downloadedStatus = downloadedStatus; }

        public String getDownloadedVideoAddress() { return downloadedVideoAddress; }

        public void setDownloadedVideoAddress(String downloadedVideoAddress) { this.downloadedVideoAddress = downloadedVideoAddress; }

        public boolean isDownloadedStopped() { return downloadedStopped; }

        public void setDownloadedStopped(boolean downloadedStopped) { this.downloadedStopped = downloadedStopped; }

        public Request getmReuest() {
            // Built once and cached, so later calls return the same Request. The target is the
            // files directory plus /video/ plus id; for example, id 42 gives <filesDir>/video/42,
            // so equal ids share one file.
            if (mReuest == null) {
                mReuest = new Request(play_url, WealthDragonsOnlineApplication.sharedInstance().getFilesDir() + "/video/" + id);
            }
            return mReuest;
        }
    }
}
