/*
 * Adds a list of DashBoardItemOderingVideo items, read through getAll_Videos, to the fields
 * inherited from DashBoard.PlanSetting.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class DashBoardVideos extends DashBoard.PlanSetting {
    private List<DashBoardItemOderingVideo> all_Videos;

    public List<DashBoardItemOderingVideo> getAll_Videos() { return all_Videos; }
}
