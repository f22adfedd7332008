/*
 * Section entry for events, with separate lists for the items, Events and events keys.
 */
package com.velreria.wealthdragons.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashBoardItemOderingEvent extends DashBoardItemOdering {
    private List<Event> items;
    /**
     * Gson maps Events and events to separate fields because JSON keys are case-sensitive; data
     * using one spelling leaves the other list null.
     */
    @SerializedName("Events")
    private List<Event> events;
    @SerializedName("events")
    private List<Event> smallLeterEvents;

    public List<Event> getItems() { return items; }

    public List<Event> getEvents() { return events; }

    public List<Event> getSmallLeterEvents() { return smallLeterEvents; }
}
