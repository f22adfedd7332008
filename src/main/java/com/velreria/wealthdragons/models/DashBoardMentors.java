/*
 * Mentor listing response: inherited plan switches plus mentor sections, each an ordering entry
 * carrying mentor lists.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class DashBoardMentors extends DashBoard.PlanSetting {
    private List<DashBoardItemOderingMentors> all_Mentors;

    public List<DashBoardItemOderingMentors> getAll_Mentors() { return all_Mentors; }
}
