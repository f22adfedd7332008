/*
 * Wraps one DashBoardCourseDetails.Course under courseDetail, read through its only getter.
 */
package com.velreria.wealthdragons.models;

public class ReviewPagentaionItem {
    private DashBoardCourseDetails.Course courseDetail;

    public DashBoardCourseDetails.Course getCourseDetail() {
        return courseDetail;
    }
}
