/*
 * Callbacks for a tapped menu item and for a pop action.
 */
package com.velreria.wealthdragons.interfaces;

import com.velreria.wealthdragons.models.MenuItem;

public interface MenuItemInteraction {
    void onMenuClick(MenuItem menuItem);
    void onPopClick();
}
