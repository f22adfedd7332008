/*
 * Holds the user id, token, a dashboard flag and two service code fields.
 */
package com.velreria.wealthdragons.models;

public class User {
    private String userId;
    private String userToken;
    /**
     * service_code and serviceCode are separate fields with separate getters; reading one never
     * returns the other's value.
     */
    private String service_code;
    private String serviceCode;
    private boolean dashboard;

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getService_code() {
        return service_code;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public boolean isDashboard() {
        return dashboard;
    }
}
