/*
 * Carries two status strings and a notification text for a maintenance notice; nothing in the
 * class assigns them, so unset getters return null.
 */
package com.velreria.wealthdragons.models;

public class MaintainceNotification {
    private String main_status;
    private String status;
    private String notification_text;

    public String getMain_status() {
        return main_status;
    }

    public String getStatus() {
        return status;
    }

    public String getNotification_text() {
        return notification_text;
    }
}
