/*
 * Pairs a string resource id with an image resource id and resolves the text once.
 */
package com.velreria.wealthdragons.models;

import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

public class MenuItem {
    public final int textResId;
    public final int imageResId;
    public final String name;

    /**
     * Reads the text from the application instance while constructing, so that instance must exist
     * first; name is final and keeps that text.
     */
    public MenuItem(int textResId, int imageResId) {
        this.textResId = textResId;
        this.imageResId = imageResId;
        this.name = WealthDragonsOnlineApplication.sharedInstance().getString(textResId);
    }
}
