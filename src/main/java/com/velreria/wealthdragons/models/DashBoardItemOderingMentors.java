/*
 * Section entry whose mentors arrive under items, mentors or experts; each key fills its own list
 * and the rest stay null.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class DashBoardItemOderingMentors extends DashBoardItemOdering {
    private List<Mentors> items;
    private List<Mentors> mentors;
    private List<Mentors> experts;

    public List<Mentors> getItems() { return items; }

    public List<Mentors> getMentors() { return mentors; }

    public List<Mentors> getExperts() { return experts; }
}
