/*
 * Callback reporting a tapped taste by id and name, with count and position.
 */
package com.velreria.wealthdragons.interfaces;

public interface TasteClickListener {
    void onTasteClick (String TasteId, String TasteName, int count, int position);
}
