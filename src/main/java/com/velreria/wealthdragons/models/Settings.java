/*
 * Holds a single next_episode string, read-only and null when never assigned.
 */
package com.velreria.wealthdragons.models;

public class Settings {
    private String next_episode;

    public String getNext_episode() {
        return next_episode;
    }
}
