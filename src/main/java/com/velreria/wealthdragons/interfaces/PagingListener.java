/*
 * Callback requesting a page number from a named API for an id and title.
 */
package com.velreria.wealthdragons.interfaces;

public interface PagingListener {
    void onGetItemFromApi(int pageNo, String apiToCall, String courseecId,
                          String title);
}
