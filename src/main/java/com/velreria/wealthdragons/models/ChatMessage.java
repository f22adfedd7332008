/*
 * Chat message holding message text and an image value, read through getters.
 */
package com.velreria.wealthdragons.models;

public class ChatMessage {
    private String message;
    private String image;

    public String getMessage() { return message; }

    public String getImage() { return image; }
}
