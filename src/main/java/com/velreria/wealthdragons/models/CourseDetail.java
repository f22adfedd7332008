/*
 * Groups several listings returned together: related, general and featured course pages, a
 * featured programme, wish-listed videos and an expert block. Each getter returns its field as
 * set, so any block absent from the data stays null.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class CourseDetail {
    private RelatedCourses related_Courses;
    private RelatedCourses courses;
    private RelatedCourses featuredCourse;
    private DashBoardWishList.RelatedProgramme featuredProgramme;
    private DashBoardItemOderingVideo wishlistVideos;
    private DashBoardItemOderingMentors expert;

    public RelatedCourses getRelated_Courses() { return related_Courses; }

    public RelatedCourses getCourses() { return courses; }

    public RelatedCourses getFeaturedCourse() { return featuredCourse; }

    public DashBoardWishList.RelatedProgramme getFeaturedProgramme() { return featuredProgramme; }

    public DashBoardItemOderingVideo getWishlistVideos() { return wishlistVideos; }

    public DashBoardItemOderingMentors getExpert() { return expert; }

    /**
     * One page of articles with paging counters; next_page and total_items are 0 when absent.
     */
    public static class RelatedCourses {
        private List<Article> courses;
        private int next_page;
        private int total_items;

        public List<Article> getCourses() { return courses; }

        public int getNext_page() { return next_page; }

        public int getTotal_items() { return total_items; }
    }
}
