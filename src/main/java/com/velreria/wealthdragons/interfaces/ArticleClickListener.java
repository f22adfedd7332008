/*
 * Callback reporting a tapped article by its id and title.
 */
package com.velreria.wealthdragons.interfaces;

public interface ArticleClickListener {
    void onArticleClick (String articleId, String articleTitle);
}
