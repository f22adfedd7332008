/*
 * Episode screen response: inherited plan switches, the episode's text and share link, and its
 * video details in the same shape the video screen uses. It also holds related video ids with
 * their video values, and the section ordering.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class DashBoardEpisodeDetails extends DashBoard.PlanSetting {
    private EpisodeDetail episodeDetail;
    private DashBoardVideoDetails.VideoDetail videoDetail;
    private List<VideoUrl> relatedVideosUrls;
    private List<DashBoardItemOdering> headingOrdering;

    public EpisodeDetail getEpisodeDetail() { return episodeDetail; }

    public DashBoardVideoDetails.VideoDetail getVideoDetail() { return videoDetail; }

    public List<VideoUrl> getRelatedVideosUrls() { return relatedVideosUrls; }

    public List<DashBoardItemOdering> getHeadingOrdering() { return headingOrdering; }

    public static class EpisodeDetail {
        private String title;
        private String name;
        private String description;
        private String share_url;

        public String getTitle() { return title; }

        public String getName() { return name; }

        public String getDescription() { return description; }

        public String getShare_url() { return share_url; }
    }

    /**
     * Pairs a related video's id with its video value; either is null when absent.
     */
    public static class VideoUrl {
        private String id;
        private String video;

        public String getId() { return id; }

        public String getVideo() { return video; }
    }
}
