/*
 * Wraps one DashBoardItemOdering value under headingOrdering, read through its only getter.
 */
package com.velreria.wealthdragons.models;

public class PagentaionItem {
    private DashBoardItemOdering headingOrdering;

    public DashBoardItemOdering getHeadingOrdering() {
        return headingOrdering;
    }
}
