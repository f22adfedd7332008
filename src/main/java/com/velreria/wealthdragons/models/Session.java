/*
 * Declares an empty class with no fields or methods; an instance carries no data.
 */
package com.velreria.wealthdragons.models;

public class Session {
}
