/*
 * Describes one dashboard section: its id, layout, title, prefix, icon, banner, see-all value and
 * category id, plus paging counters. Subclasses add the section's item lists, and being
 * Serializable here makes them Serializable too.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;
import java.util.List;

public class DashBoardItemOdering implements Serializable {
    private String id;
    private String layout;
    private String title;
    private String pre_fix;
    private String icon;
    private String banner;
    private String see_all;
    private String cat_id;
    /**
     * limit, next_page and total_items are 0 when absent, so a missing value cannot be told apart
     * from a real zero.
     */
    private int limit;
    private int next_page;
    private int total_items;
    private List<SubCategory> subCategory;

    public String getId() { return id; }

    public String getLayout() { return layout; }

    public String getTitle() { return title; }

    public String getPre_fix() { return pre_fix; }

    public String getIcon() { return icon; }

    public String getBanner() { return banner; }

    public String getSee_all() { return see_all; }

    public String getCat_id() { return cat_id; }

    public int getLimit() { return limit; }

    public int getNext_page() { return next_page; }

    public int getTotal_items() { return total_items; }

    public List<SubCategory> getSubCategory() { return subCategory; }
}
