/*
 * Holds an id and a type string for a link target; nothing in the class assigns them, so a new
 * instance returns null from both getters.
 */
package com.velreria.wealthdragons.models;

public class DeepLink {
    private String id;
    private String type;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
