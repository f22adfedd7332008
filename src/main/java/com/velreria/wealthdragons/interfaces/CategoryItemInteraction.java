/*
 * Callbacks for a tapped subcategory, a tapped category, and a cross control.
 */
package com.velreria.wealthdragons.interfaces;

import com.velreria.wealthdragons.models.Category;

public interface CategoryItemInteraction {
    void onCategoryChildClick(Category.SubCategory subCategory);
    void onCategoryMenuClick(Category category);
    void onCrossClick();
}
