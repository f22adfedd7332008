/*
 * Holds an email, a password and a saved flag, all changeable through setters. The flag's setter
 * is named setCredentailsSavedStatus, which does not mirror the getter isCredentailsSaved.
 */
package com.velreria.wealthdragons.models;

public class UserCredentials {
    private String email;
    private String password;
    private boolean credentailsSaved;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isCredentailsSaved() {
        return credentailsSaved;
    }

    public void setCredentailsSavedStatus(boolean credentailsSaved) {
        this.credentailsSaved = credentailsSaved;
    }
}
