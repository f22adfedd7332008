/*
 * Country display name paired with its dialling code, both kept as strings.
 */
package com.velreria.wealthdragons.models;

public class CountryCode {
    private String nicename;
    private String phonecode;

    public String getNicename() { return nicename; }

    public String getPhonecode() { return phonecode; }
}
