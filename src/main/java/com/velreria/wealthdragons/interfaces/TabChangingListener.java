/*
 * Callback with no arguments, raised when a tab changes.
 */
package com.velreria.wealthdragons.interfaces;

public interface TabChangingListener {
    void onTabChanged();
}
