/*
 * Extends DashBoard.PlanSetting with four featured entries: a course, a RelatedProgramme, a
 * DashBoardItemOderingVideo and a DashBoardItemOderingMentors, each read through a getter only.
 * RelatedProgramme groups a titled list of Article entries with paging numbers.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class DashBoardWishList extends DashBoard.PlanSetting {
    private CourseDetail.RelatedCourses featuredCourse;
    private RelatedProgramme featuredProgramme;
    private DashBoardItemOderingVideo video;
    private DashBoardItemOderingMentors expert;

    public CourseDetail.RelatedCourses getFeaturedCourse() { return featuredCourse; }

    public RelatedProgramme getFeaturedProgramme() { return featuredProgramme; }

    public DashBoardItemOderingVideo getVideo() { return video; }

    public DashBoardItemOderingMentors getExpert() { return expert; }

    /**
     * Static, so it can be created without a wish-list instance; next_page and total_items are
     * ints, so if never assigned they read as 0 rather than null.
     */
    public static class RelatedProgramme {
        private String title;
        private List<Article> programmes;
        private int next_page;
        private int total_items;

        public String getTitle() { return title; }

        public List<Article> getProgrammes() { return programmes; }

        public int getNext_page() { return next_page; }

        public int getTotal_items() { return total_items; }
    }
}
