/*
 * Callback to open video full screen, passing an item count, a time, the episode list, course and
 * video data, flow, start flag, title and isMine.
 */
package com.velreria.wealthdragons.interfaces;

import com.velreria.wealthdragons.models.DashBoardCourseDetails;
import com.velreria.wealthdragons.models.DashBoardVideoDetails;

import java.util.List;

public interface OpenFullScreenVideoListener {
    void onFullScreenVideoButtonClick(int itemCount, long time, List<String> allEpisodesList, DashBoardCourseDetails courseDetailsData, DashBoardVideoDetails videoData, String flow, boolean isFromStart, String title, String isMine);
}
