/*
 * Carries the course detail screen response. Extending PlanSetting gives it the display switches
 * and makes it Serializable. On top of that it holds the Course, the ordered section headings and
 * four screen flags, each false when absent. Course nests the chapter tree, whose Chapters report
 * download state, along with mentors, rating, reviews and several text lists built from
 * CourseItemListModel.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;
import java.util.List;

public class DashBoardCourseDetails extends DashBoard.PlanSetting {
    private Course courseDetail;
    private List<DashBoardItemOdering> headingOrdering;
    private boolean programmes;
    private boolean eclassVisible;
    private boolean is_intro_video;
    private boolean autoPlay;

    public Course getCourseDetail() { return courseDetail; }

    public List<DashBoardItemOdering> getHeadingOrdering() { return headingOrdering; }

    public boolean isProgrammes() { return programmes; }

    public boolean isEclassVisible() { return eclassVisible; }

    public boolean isIs_intro_video() { return is_intro_video; }

    public boolean isAutoPlay() { return autoPlay; }

    /**
     * Serializable, so every class its fields hold must be Serializable too, or Java serialization
     * of a Course throws NotSerializableException.
     */
    public static class Course implements Serializable {
        private String id;
        private String title;
        private String punch_line;
        private String short_description;
        private String long_description;
        private String category_label;
        private String taste_preference;
        private String banner;
        private String big_banner;
        private String low_qty_big_banner;
        private String video;
        private String play_url;
        private String course_intro_id;
        private String seek_time;
        private String share_url;
        private String wishlist;
        private String free_paid;
        private String currency;
        /**
         * Prices, enrollment count, seek time and booking values are kept as strings; callers must
         * parse them and cope with null or non-numeric text.
         */
        private String final_cost;
        private String item_orignal_cost;
        private String push_live;
        private String item_pre_booking_status;
        private String item_pre_booking_date;
        private String no_of_enrollment;
        private String mentor_id;
        private String dc_button_show;
        private String dc_button_title;
        private String digi_coaching_screen;
        /**
         * The only Course field with a setter; it starts null and holds whatever address a caller
         * stores for a downloaded video.
         */
        private String downLoadedVideoAddress;
        private List<MentorDetail> mentors;
        /**
         * Each Chapters entry computes its own download state with isAllChaptersDownloaded;
         * nothing here combines them into a state for the whole course.
         */
        private List<Chapters> chapters;
        private RatingDetail ratingDetail;
        private List<Review> reviewList;
        /**
         * These five lists share CourseItemListModel, so each row carries all five text fields,
         * and only the keys present in the data are non-null.
         */
        private List<CourseItemListModel> learning;
        private List<CourseItemListModel> requirements;
        private List<CourseItemListModel> target_audience;
        private List<CourseItemListModel> region;
        private List<CourseItemListModel> faqs;

        public String getId() { return id; }

        public String getTitle() { return title; }

        public String getPunch_line() { return punch_line; }

        public String getShort_description() { return short_description; }

        public String getLong_description() { return long_description; }

        public String getCategory_label() { return category_label; }

        public String getTaste_preference() { return taste_preference; }

        public String getBanner() { return banner; }

        public String getBig_banner() { return big_banner; }

        public String getLow_qty_big_banner() { return low_qty_big_banner; }

        public String getVideo() { return video; }

        public String getPlay_url() { return play_url; }

        public String getCourse_intro_id() { return course_intro_id; }

        public String getSeek_time() { return seek_time; }

        public String getShare_url() { return share_url; }

        public String getWishlist() { return wishlist; }

        public String getFree_paid() { return free_paid; }

        public String getCurrency() { return currency; }

        public String getFinal_cost() { return final_cost; }

        public String getItem_orignal_cost() { return item_orignal_cost; }

        public String getPush_live() { return push_live; }

        public String getItem_pre_booking_status() { return item_pre_booking_status; }

        public String getItem_pre_booking_date() { return item_pre_booking_date; }

        public String getNo_of_enrollment() { return no_of_enrollment; }

        public String getMentor_id() { return mentor_id; }

        public String getDc_button_show() { return dc_button_show; }

        public String getDc_button_title() { return dc_button_title; }

        public String getDigi_coaching_screen() { return digi_coaching_screen; }

        public String getDownLoadedVideoAddress() { return downLoadedVideoAddress; }

        public void setDownLoadedVideoAddress(String downLoadedVideoAddress) { this.downLoadedVideoAddress = downLoadedVideoAddress; }

        public List<MentorDetail> getMentors() { return mentors; }

        public List<Chapters> getChapters() { return chapters; }

        public RatingDetail getRatingDetail() { return ratingDetail; }

        public List<Review> getReviewList() { return reviewList; }

        public List<CourseItemListModel> getLearning() { return learning; }

        public List<CourseItemListModel> getRequirements() { return requirements; }

        public List<CourseItemListModel> getTarget_audience() { return target_audience; }

        public List<CourseItemListModel> getRegion() { return region; }

        public List<CourseItemListModel> getFaqs() { return faqs; }
    }
}
