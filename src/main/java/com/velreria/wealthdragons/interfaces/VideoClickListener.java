/*
 * Callback reporting a tapped video by its id, title and URL.
 */
package com.velreria.wealthdragons.interfaces;

public interface VideoClickListener {
    void onVideoClick (String videoId, String videoTitle, String videoUrl);
}
