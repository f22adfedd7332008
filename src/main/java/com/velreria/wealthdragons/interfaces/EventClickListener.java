/*
 * Callback reporting a tapped event by its id and title.
 */
package com.velreria.wealthdragons.interfaces;

public interface EventClickListener {
    void onEventClick (String eventId, String eventTitle);
}
