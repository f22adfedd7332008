/*
 * Callback reporting a tapped mentor by sponsor id and name.
 */
package com.velreria.wealthdragons.interfaces;

public interface MentorClickListener {
    void onMentorClick (String sponsorId, String sponsorName);
}
