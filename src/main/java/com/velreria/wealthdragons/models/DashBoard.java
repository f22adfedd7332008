/*
 * Holds the home dashboard response: slider banners, ordered section headings, subcategories,
 * category title, content type, next episode value and the plan's display switches. Each boolean
 * getter on DashBoard delegates to one PlanSetting flag and returns false when planSetting is
 * null. A response without settings therefore hides every switched element instead of throwing.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;
import java.util.List;

public class DashBoard {
    private List<DashBoardSlider> slider;
    private List<DashBoardItemOdering> headingOrdering;
    private List<SubCategory> subcategories;
    private String category_title;
    private String contentType;
    private String next_episode;
    /**
     * May be null; every flag getter below checks it before reading a field.
     */
    private PlanSetting planSetting;

    public List<DashBoardSlider> getSlider() { return slider; }

    public List<DashBoardItemOdering> getHeadingOrdering() { return headingOrdering; }

    public List<SubCategory> getSubcategories() { return subcategories; }

    public String getCategory_title() { return category_title; }

    /**
     * Getter for contentType, spelt getContetnType; callers must use that name.
     */
    public String getContetnType() { return contentType; }

    public String getNext_episode() { return next_episode; }

    public PlanSetting getPlanSetting() { return planSetting; }

    /**
     * Reads the package-private field directly, because PlanSetting has no getter for the four tab
     * flags, sldingAnimation or videoLayoutVisible.
     */
    public boolean isMentorTabVisible() { return planSetting != null && planSetting.mentorTabVisible; }

    public boolean isVideoTabVisible() { return planSetting != null && planSetting.videoTabVisible; }

    public boolean isCourseTabVisible() { return planSetting != null && planSetting.courseTabVisible; }

    public boolean isPurchaseTabVisible() { return planSetting != null && planSetting.purchaseTabVisible; }

    public boolean isSldingAnimation() { return planSetting != null && planSetting.sldingAnimation; }

    public boolean isVideoLayoutVisible() { return planSetting != null && planSetting.videoLayoutVisible; }

    public boolean isShowFreeVideoName() { return planSetting != null && planSetting.show_free_video_name; }

    public boolean isShowFreeVideoMentorName() { return planSetting != null && planSetting.show_free_video_mentor_name; }

    public boolean isMentorLayoutVisible() { return planSetting != null && planSetting.mentorLayoutVisible; }

    public boolean isShowCourseName() { return planSetting != null && planSetting.showCourseName; }

    public boolean isShowMentorImage() { return planSetting != null && planSetting.showMentorImage; }

    public boolean isShowMentorTagline() { return planSetting != null && planSetting.showMentorTagline; }

    public boolean isShowMentorName() { return planSetting != null && planSetting.showMentorName; }

    public boolean isShowViewDetailBtn() { return planSetting != null && planSetting.showViewDetailBtn; }

    public boolean isShowRatings() { return planSetting != null && planSetting.showRatings; }

    public boolean isWishlist() { return planSetting != null && planSetting.wishlist; }

    public boolean isMentorTypeLayoutVisible() { return planSetting != null && planSetting.mentorTypeLayoutVisible; }

    public boolean isShowMentorMentorName() { return planSetting != null && planSetting.showMentorMentorName; }

    public boolean isShowMentorMentorTagline() { return planSetting != null && planSetting.showMentorMentorTagline; }

    /**
     * The plan's display switches. The dashboard holds them under "planSetting"; the other screen
     * models extend this class, so their responses carry the same keys at the top level.
     */
    public static class PlanSetting implements Serializable {
        /**
         * Package-private, so classes in this package read these fields directly. The six flags
         * from mentorTabVisible to videoLayoutVisible have no getter, so outside the package they
         * are reachable only through DashBoard's delegates. Each flag is false when not set.
         */
        boolean mentorTabVisible;
        boolean videoTabVisible;
        boolean courseTabVisible;
        boolean purchaseTabVisible;
        boolean sldingAnimation;
        boolean videoLayoutVisible;
        boolean mentorLayoutVisible;
        boolean showCourseName;
        boolean showMentorImage;
        boolean showMentorTagline;
        boolean showMentorName;
        boolean showViewDetailBtn;
        boolean showRatings;
        boolean wishlist;
        boolean mentorTypeLayoutVisible;
        boolean showMentorMentorName;
        boolean showMentorMentorTagline;
        boolean show_free_video_name;
        boolean show_free_video_mentor_name;
        /**
         * social_sharing and student_enroll_section have no DashBoard delegate; they are read only
         * through PlanSetting's own getters.
         */
        boolean social_sharing;
        boolean student_enroll_section;

        public boolean isMentorLayoutVisible() { return mentorLayoutVisible; }

        public boolean isShowCourseName() { return showCourseName; }

        public boolean isShowMentorImage() { return showMentorImage; }

        public boolean isShowMentorTagline() { return showMentorTagline; }

        public boolean isShowMentorName() { return showMentorName; }

        public boolean isShowViewDetailBtn() { return showViewDetailBtn; }

        public boolean isShowRatings() { return showRatings; }

        public boolean isWishlist() { return wishlist; }

        public boolean isMentorTypeLayoutVisible() { return mentorTypeLayoutVisible; }

        public boolean isShowMentorMentorName() { return showMentorMentorName; }

        public boolean isShowMentorMentorTagline() { return showMentorMentorTagline; }

        public boolean isShow_free_video_name() { return show_free_video_name; }

        public boolean isShow_free_video_mentor_name() { return show_free_video_mentor_name; }

        public boolean isSocial_sharing() { return social_sharing; }

        public boolean isStudent_enroll_section() { return student_enroll_section; }
    }
}
