/*
 * Event listing response: a list of event sections, each an ordering entry carrying its events.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class DashBoardEvents {
    private List<DashBoardItemOderingEvent> all_Events;

    public List<DashBoardItemOderingEvent> getAll_Events() { return all_Events; }
}
