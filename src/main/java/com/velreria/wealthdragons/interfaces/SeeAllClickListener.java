/*
 * Callback for a "See all" tap, passing the title and section data.
 */
package com.velreria.wealthdragons.interfaces;

import com.velreria.wealthdragons.models.DashBoardItemOdering;

public interface SeeAllClickListener {
    void onSeeAllClicked (String seeAllTitle, DashBoardItemOdering itemData);
}
