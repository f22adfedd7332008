/*
 * Holds a category menu reply: the server's categories, an optional ready-made full list, the
 * signed-in user's name, image and unread message count, and a subscription pop-up flag. It
 * extends Category, so it also carries the single-category fields.
 */
package com.velreria.wealthdragons.models;

import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;

import java.util.List;

public class Categories extends Category {
    private List<Category> allCategory;
    private List<Category> category;
    private UserData userData;
    private String subscription_popup;
    /**
     * Count of app-supplied menu entries; set only through the five-argument constructor and 0
     * otherwise.
     */
    private int staticCategoriesSize;
    private boolean is_static_content;

    public Categories() {
    }

    public Categories(List<Category> allCategory, List<Category> category, UserData userData, String subscription_popup, int staticCategoriesSize) {
        this.allCategory = allCategory;
        this.category = category;
        this.userData = userData;
        this.subscription_popup = subscription_popup;
        this.staticCategoriesSize = staticCategoriesSize;
    }

    /** The server's categories followed by the app's own menu entries, unless a list was given. */
    public List<Category> getAllCategory() { return allCategory != null ? allCategory : Utils.addStaticCategories(this); }

    public List<Category> getCategory() { return category; }

    /**
     * The user's name, image and unread message count for the menu header.
     */
    public UserData getUserData() { return userData; }

    public int getStaticCategoriesSize() { return staticCategoriesSize; }

    public boolean isIs_static_content() { return is_static_content; }

    /**
     * True only when the server value is exactly "Yes" and the pop-up state stored in
     * AppPreferences is also true; "yes" or null gives false.
     */
    public boolean showSubscriptionPopUp() {
        return "Yes".equals(subscription_popup) && AppPreferences.getSubscriptionPopUpState();
    }

    public static class UserData {
        private String userName;
        private String userImage;
        private int unreadMessages;

        public String getUserName() { return userName; }

        public String getUserImage() { return userImage; }

        public int getUnreadMessages() { return unreadMessages; }
    }
}
