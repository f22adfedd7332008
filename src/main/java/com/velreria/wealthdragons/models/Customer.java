/*
 * Wrapper around a customer object whose nested class declares no fields.
 */
package com.velreria.wealthdragons.models;

public class Customer {
    private CustomerData customer;

    public CustomerData getCustomer() { return customer; }

    public static class CustomerData {
    }
}
