/*
 * Mentor detail screen response: inherited plan switches, the mentor's profile, a page of digital
 * coachings and ordered section headings. It also holds profile lists for experience, education,
 * skills and honors. Experience, skills and honors reuse CourseItemListModel rows, while education
 * has its own row type with from and to values. Profile holds button labels, intro videos and
 * subscription values as strings, except expert_subscription_btn, which is a boolean.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class DashBoardMentorDetails extends DashBoard.PlanSetting {
    private Profile profile;
    private Coachings digitalCoaching;
    private List<DashBoardItemOdering> headingOrdering;
    private List<CourseItemListModel> experience;
    private List<Education> education;
    private List<CourseItemListModel> skills;
    private List<CourseItemListModel> honors;

    public Profile getProfile() { return profile; }

    public Coachings getDigitalCoaching() { return digitalCoaching; }

    public List<DashBoardItemOdering> getHeadingOrdering() { return headingOrdering; }

    public List<CourseItemListModel> getExperience() { return experience; }

    public List<Education> getEducation() { return education; }

    public List<CourseItemListModel> getSkills() { return skills; }

    public List<CourseItemListModel> getHonors() { return honors; }

    public static class Profile {
        private String id;
        private String name;
        private String punch_line;
        private String banner;
        private String share_url;
        private String wishlist;
        /**
         * rating and rating_persons are strings, so the caller must parse them and cope with null.
         */
        private String rating;
        private String rating_persons;
        private String short_details;
        private String long_details;
        private String aboutMentorBlack;
        private String aboutMentorOrange;
        private String expert_intro_video;
        private String expert_intro_video_banner;
        /**
         * Seek times are strings as well; nothing here turns them into a playback position.
         */
        private String expert_intro_video_seektime;
        private String intro_video_banner;
        private String digi_intro_video;
        private String digi_intro_video_seektime;
        private String digital_coaching_heading;
        private String digital_coaching_description;
        private String digital_coaching_btn_name;
        private String digi_coaching_screen;
        private String digi_subscription;
        private String join_digi_btn;
        private String normal_subscription;
        /**
         * The only boolean in Profile, read with getExpert_subscription_btn and false when absent.
         */
        private boolean expert_subscription_btn;
        private String feeds_btn;
        private String live_session_btn;
        private String live_session_row_id;
        private String live_digi_coaching_id;
        /**
         * The only Profile field with a setter; it starts null and holds a video address stored by
         * a caller.
         */
        private String savedVideoAddress;

        public String getId() { return id; }

        public String getName() { return name; }

        public String getPunch_line() { return punch_line; }

        public String getBanner() { return banner; }

        public String getShare_url() { return share_url; }

        public String getWishlist() { return wishlist; }

        public String getRating() { return rating; }

        public String getRating_persons() { return rating_persons; }

        public String getShort_details() { return short_details; }

        public String getLong_details() { return long_details; }

        public String getAboutMentorBlack() { return aboutMentorBlack; }

        public String getAboutMentorOrange() { return aboutMentorOrange; }

        public String getExpert_intro_video() { return expert_intro_video; }

        public String getExpert_intro_video_banner() { return expert_intro_video_banner; }

        public String getExpert_intro_video_seektime() { return expert_intro_video_seektime; }

        public String getIntro_video_banner() { return intro_video_banner; }

        public String getDigi_intro_video() { return digi_intro_video; }

        public String getDigi_intro_video_seektime() { return digi_intro_video_seektime; }

        public String getDigital_coaching_heading() { return digital_coaching_heading; }

        public String getDigital_coaching_description() { return digital_coaching_description; }

        public String getDigital_coaching_btn_name() { return digital_coaching_btn_name; }

        public String getDigi_coaching_screen() { return digi_coaching_screen; }

        public String getDigi_subscription() { return digi_subscription; }

        public String getJoin_digi_btn() { return join_digi_btn; }

        public String getNormal_subscription() { return normal_subscription; }

        public boolean getExpert_subscription_btn() { return expert_subscription_btn; }

        public String getFeeds_btn() { return feeds_btn; }

        public String getLive_session_btn() { return live_session_btn; }

        public String getLive_session_row_id() { return live_session_row_id; }

        public String getLive_digi_coaching_id() { return live_digi_coaching_id; }

        public String getSavedVideoAddress() { return savedVideoAddress; }

        public void setSavedVideoAddress(String savedVideoAddress) { this.savedVideoAddress = savedVideoAddress; }
    }

    /**
     * education_from and education_to are plain strings; no date parsing or ordering check happens
     * here.
     */
    public static class Education {
        private String organisation_name;
        private String degree_name;
        private String education_from;
        private String education_to;
        private String description;

        public String getOrganisation_name() { return organisation_name; }

        public String getDegree_name() { return degree_name; }

        public String getEducation_from() { return education_from; }

        public String getEducation_to() { return education_to; }

        public String getDescription() { return description; }
    }

    /**
     * One page of coachings; next_page, total_items and total_page are 0 when absent.
     * is_subscribed is a string here, unlike the boolean of the same name in
     * DashBoardEventDetails.
     */
    public static class Coachings {
        private List<DigitalCoaching> coachings;
        private String is_subscribed;
        private int next_page;
        private int total_items;
        private int total_page;

        public List<DigitalCoaching> getCoachings() { return coachings; }

        public String getIs_subscribed() { return is_subscribed; }

        public int getNext_page() { return next_page; }

        public int getTotal_items() { return total_items; }

        public int getTotal_page() { return total_page; }
    }
}
