/*
 * Course listing response: inherited plan switches plus sectioned lists of all courses and all
 * programmes, each section an ordering entry carrying articles.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class DashBoardCourses extends DashBoard.PlanSetting {
    private List<DashBoardItemOderingArticle> all_Course;
    private List<DashBoardItemOderingArticle> all_Programme;

    public List<DashBoardItemOderingArticle> getAll_Course() { return all_Course; }

    public List<DashBoardItemOderingArticle> getAll_Programme() { return all_Programme; }
}
