/*
 * Builds the detail page of one item from arguments set by newInstance. The page is either
 * replayed from a saved response or fetched from the detail API chosen by type, then read with
 * Gson into that type's model and turned into section views stacked in mLlScreenContainer.
 * References to the headers and video sections are kept in fields so that stopVideo,
 * closeFullScreenDialog and the once-a-second seek-time task can reach whichever player the
 * current type built; showDataOnView clears them before each rebuild. Section callbacks come back
 * here: buying opens an enrolment or payment dialog, download actions fan out to every chapter
 * view, and wishlist and live actions drop the saved response. A local broadcast after a payment
 * triggers reload.
 */
package com.velreria.wealthdragons.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.adapters.EClassesListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.api.Keys;
import com.velreria.wealthdragons.courseDetailView.CourseDetailBelowVideo;
import com.velreria.wealthdragons.courseDetailView.CourseDetailDescription;
import com.velreria.wealthdragons.courseDetailView.CourseDetailEClassesview;
import com.velreria.wealthdragons.courseDetailView.CourseDetailHeader;
import com.velreria.wealthdragons.courseDetailView.CourseDetailMentorDescription;
import com.velreria.wealthdragons.courseDetailView.CourseDetailRatings;
import com.velreria.wealthdragons.courseDetailView.CourseDetailReviewList;
import com.velreria.wealthdragons.courseDetailView.CourseListNewItems;
import com.velreria.wealthdragons.courseDetailView.DetailItemListView;
import com.velreria.wealthdragons.dialogFragment.EnrollmentDialogFragment;
import com.velreria.wealthdragons.dialogFragment.PayDialogFragment;
import com.velreria.wealthdragons.dialogFragment.PaymentCardListDialog;
import com.velreria.wealthdragons.digitalCoachingDetailView.DigitalCoachingBelowHeading;
import com.velreria.wealthdragons.digitalCoachingDetailView.DigitalCoachingHeader;
import com.velreria.wealthdragons.digitalCoachingDetailView.DigitalCoachingHeadingBelowVideo;
import com.velreria.wealthdragons.episodeDetailView.EpisodeDetailBelowVideo;
import com.velreria.wealthdragons.episodeDetailView.EpisodeDetailHeader;
import com.velreria.wealthdragons.eventDetailView.EventDetailBelowVideo;
import com.velreria.wealthdragons.eventDetailView.EventDetailDescription;
import com.velreria.wealthdragons.eventDetailView.EventDetailDescriptionBelow;
import com.velreria.wealthdragons.eventDetailView.EventDetailHeader;
import com.velreria.wealthdragons.mentorDetailview.MentorDetailHeader;
import com.velreria.wealthdragons.mentorDetailview.MentorDetailMentorDescription;
import com.velreria.wealthdragons.mentorDetailview.MentorDetailVideo;
import com.velreria.wealthdragons.mentorDetailview.MentorDigitalDescription;
import com.velreria.wealthdragons.mentorDetailview.MentorDigitalVideo;
import com.velreria.wealthdragons.mentorDetailview.MentorEducation;
import com.velreria.wealthdragons.mentorDetailview.MentorHonorSkillsItems;
import com.velreria.wealthdragons.models.Article;
import com.velreria.wealthdragons.models.Chapters;
import com.velreria.wealthdragons.models.CourseItemListModel;
import com.velreria.wealthdragons.models.DashBoardCourseDetails;
import com.velreria.wealthdragons.models.DashBoardEpisodeDetails;
import com.velreria.wealthdragons.models.DashBoardEventDetails;
import com.velreria.wealthdragons.models.DashBoardItemOdering;
import com.velreria.wealthdragons.models.DashBoardItemOderingArticle;
import com.velreria.wealthdragons.models.DashBoardItemOderingEvent;
import com.velreria.wealthdragons.models.DashBoardItemOderingMentors;
import com.velreria.wealthdragons.models.DashBoardItemOderingVideo;
import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.models.DashBoardVideoDetails;
import com.velreria.wealthdragons.models.DigitalCoachingDetails;
import com.velreria.wealthdragons.models.Video;
import com.velreria.wealthdragons.models.VideoData;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Constants;
import com.velreria.wealthdragons.utils.ItemTypeDeserilization;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.videoDetailView.VideoDetailBelowVideo;
import com.velreria.wealthdragons.videoDetailView.VideoDetailHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Detail page of one item: course, programme, video, episode, event, mentor or a mentor's digital
 * coaching. The type picks the detail API and the section views stacked in the scroll container.
 */
public class DashBoardDetailFragment extends BaseFragment implements
        CourseDetailHeader.OnDashBoardDetailReload, CourseDetailBelowVideo.OnItemClickListener,
        CourseDetailEClassesview.OnAllDownload, EClassesListAdapter.ShowDownlaodIcon,
        MentorDetailVideo.OnFavClickListener, MentorDetailMentorDescription.OnItemClickListener,
        MentorDetailMentorDescription.OnLiveClickListener, MentorDigitalVideo.OnVideoPlayListener,
        DetailItemListView.OnDigiVideoPlayListener {

    /**
     * Type of a mentor's digital coaching page; it picks its own detail API and belongs to the
     * mentor tab.
     */
    private static final String DIGITAL_COACHING = "mentor_detail_digital_coaching";

    private Context mContext;
    /**
     * mThumbUrl is sent as the episode id on episode pages; mSavedResponse, when non-empty, is
     * replayed by reload instead of a request.
     */
    private String mId, mType, mThumbUrl, mSavedResponse;
    /**
     * mIsDigitalVideoPlayed is true when the mentor's digital video was the last to start and
     * false when the intro video was; it decides which of the two players closeFullScreenDialog
     * and getCurrentVideoData use.
     */
    private boolean mIsDownloaded, mIsDigitalVideoPlayed;
    private LinearLayout mLlScreenContainer, mProgressBar;
    /**
     * Non-null only on course and programme pages; onSubScriptionButtonClick uses this to tell a
     * course purchase from an event.
     */
    private DashBoardCourseDetails mCourseDetails;
    private CourseDetailHeader mCourseDetailHeader;
    private CourseDetailDescription mCourseDetailDescription;
    /**
     * One view per chapter of the course, kept so that download actions reach all of them.
     */
    private List<CourseDetailEClassesview> mEClassesViews = new ArrayList<>();
    private VideoDetailHeader mVideoDetailHeader;
    private EpisodeDetailHeader mEpisodeDetailHeader;
    private EventDetailHeader mEventDetailHeader;
    private DigitalCoachingHeader mDigitalCoachingHeader;
    private MentorDetailVideo mMentorDetailVideo;
    private MentorDigitalVideo mMentorDigitalVideo;
    /**
     * Created with the fragment on the main thread, so mSaveSeekTime runs there, once a second
     * from onCreateView until onDestroyView.
     */
    private final Handler mSeekTimeHandler = new Handler();

    /**
     * For a downloaded item the saved response builds the page without a request. For an episode
     * the id is the video's id and thumbUrl carries the episode id.
     */
    public static DashBoardDetailFragment newInstance(String id, String type, String thumbUrl, boolean isDownloaded, String savedResponse) {
        Bundle args = new Bundle();
        args.putString(Constants.ID, id);
        args.putString(Constants.TYPE, type);
        args.putString(Constants.THUMB_URL, thumbUrl);
        args.putBoolean(Constants.IS_DOWNLOADED, isDownloaded);
        args.putString(Constants.SAVED_RESPONSE, savedResponse);
        DashBoardDetailFragment fragment = new DashBoardDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = getArguments().getString(Constants.ID);
        mType = getArguments().getString(Constants.TYPE);
        mThumbUrl = getArguments().getString(Constants.THUMB_URL);
        mIsDownloaded = getArguments().getBoolean(Constants.IS_DOWNLOADED);
        mSavedResponse = getArguments().getString(Constants.SAVED_RESPONSE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_detail, container, false);
        mLlScreenContainer = view.findViewById(R.id.ll_screen_container);
        mProgressBar = view.findViewById(R.id.progressBar);
        Utils.callEventLogApi("opened <b>" + mType + " Detail</b> page");
        // A finished payment reloads the page, so the bought item shows as owned.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReloadPayResponseListener, new IntentFilter("BROADCAST_PAY_FINSIH"));
        reload();
        // The first seek-time save comes one second after the page starts loading; each run then
        // posts the next one.
        mSeekTimeHandler.postDelayed(mSaveSeekTime, 1000);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the runnable would keep reposting itself and sending requests after the
        // view is gone.
        mSeekTimeHandler.removeCallbacks(mSaveSeekTime);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReloadPayResponseListener);
    }

    private BroadcastReceiver mReloadPayResponseListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    /**
     * The tab the page belongs to: programmes sit with courses, episodes with videos and digital
     * coaching with mentors.
     */
    public String getDetailPageType() {
        // A switch on a null String throws NullPointerException, so a type is required. For
        // example, "Episode" gives "Video", "Course" stays "Course" and any unlisted type passes
        // through unchanged.
        String type = getArguments().getString(Constants.TYPE);
        switch (type) {
            case "Programme":
                return "Course";
            case "Episode":
                return "Video";
            case DIGITAL_COACHING:
                return "Mentor";
            default:
                return type;
        }
    }

    public void reload() {
        // A replayed response skips the network and the progress bar entirely.
        if (!TextUtils.isEmpty(mSavedResponse)) {
            showDataOnView(mSavedResponse);
        } else {
            callDetailApi();
        }
    }

    /**
     * Drops the saved response, so the next reload asks the server.
     */
    public void clearResponse() {
        mSavedResponse = null;
    }

    private String getDetailApi() {
        // "Course" and any unlisted type fall to the course API; "Mentor" and "Expert" share one
        // route.
        switch (mType) {
            case "Programme":
                return Api.PROGRAMMES_DETAIL_API;
            case "Video":
                return Api.VIDEO_DETAIL_API;
            case "Episode":
                return Api.EPISODES_DETAIL_API;
            case "Event":
                return Api.EVENT_DETAIL_API;
            case "Mentor":
            case "Expert":
                return Api.MENTOR_DETAIL_API;
            case DIGITAL_COACHING:
                return Api.MENTOR_DETAIL_DIGITAL_COACHING_DETAIL_PAGE;
            default:
                return Api.COURSE_DETAIL_API;
        }
    }

    private void callDetailApi() {
        mProgressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, getDetailApi(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgressBar.setVisibility(View.GONE);
                try {
                    // A failure in handling the answer is logged as an event and printed; the
                    // progress bar is already hidden.
                    onGetDataAPIServerResponse(response);
                } catch (Exception e) {
                    Utils.callEventLogApi("getting <b>" + mType + " Detail</b> error in api");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                Utils.callEventLogApi("getting <b>" + mType + " Detail</b> error in api");
                error.printStackTrace();
                Utils.showNetworkError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                // Each type sends its id under its own key. An episode sends both the video id
                // from mId and the episode id carried in mThumbUrl, and all three mentor types
                // send mId as MENTOR_ID.
                switch (mType) {
                    case "Programme":
                        params.put(Keys.PROGRAMME_ID, mId);
                        break;
                    case "Video":
                        params.put(Keys.VIDEO_ID, mId);
                        break;
                    case "Episode":
                        params.put(Keys.VIDEO_ID, mId);
                        params.put(Keys.EPISODE_ID, mThumbUrl);
                        break;
                    case "Event":
                        params.put(Keys.EVENT_ID, mId);
                        break;
                    case "Mentor":
                    case "Expert":
                    case DIGITAL_COACHING:
                        params.put(Keys.MENTOR_ID, mId);
                        break;
                    default:
                        params.put(Keys.COURSE_ID, mId);
                        break;
                }
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        mProgressBar.setVisibility(View.GONE);
        // Removing the old sections detaches their players, which saves and releases them.
        mLlScreenContainer.removeAllViews();
        // Every section reference is reset so that the first-non-null chains in
        // closeFullScreenDialog and getCurrentVideoData find only the headers of the page being
        // built now.
        mCourseDetails = null;
        mCourseDetailHeader = null;
        mCourseDetailDescription = null;
        mEClassesViews.clear();
        mVideoDetailHeader = null;
        mEpisodeDetailHeader = null;
        mEventDetailHeader = null;
        mDigitalCoachingHeader = null;
        mMentorDetailVideo = null;
        mMentorDigitalVideo = null;
        mIsDigitalVideoPlayed = false;
        // The adapter is registered for DashBoardItemOdering, so the heading ordering entries are
        // built by ItemTypeDeserilization; addOrderingRows later casts them by layout name.
        Gson gson = new GsonBuilder().registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization()).create();
        switch (mType) {
            case "Video":
                showVideo(gson.fromJson(response, DashBoardVideoDetails.class));
                break;
            case "Episode":
                showEpisode(gson.fromJson(response, DashBoardEpisodeDetails.class));
                break;
            case "Event":
                showEvent(gson.fromJson(response, DashBoardEventDetails.class));
                break;
            case "Mentor":
            case "Expert":
                showMentor(gson.fromJson(response, DashBoardMentorDetails.class));
                break;
            case DIGITAL_COACHING:
                showDigitalCoaching(gson.fromJson(response, DigitalCoachingDetails.class));
                break;
            default:
                showCourse(gson.fromJson(response, DashBoardCourseDetails.class));
                break;
        }
    }

    /**
     * The detail list cards read their display settings from the stored detail of the open page;
     * the other stored details are cleared so they do not override it.
     */
    private void saveDetail(DashBoardCourseDetails course, DashBoardMentorDetails mentor, DashBoardVideoDetails video, DashBoardEpisodeDetails episode) {
        AppPreferences.setCourseDashBoardDetail(course);
        AppPreferences.setMentorDashBoardDetail(mentor);
        AppPreferences.setVideoDashBoardDetail(video);
        AppPreferences.setEpisodeDashBoardDetail(episode);
        AppPreferences.setCourseDashBoardWishList(null);
    }

    /**
     * Sections are added in screen order: header, below-video strip, description, one view per
     * chapter, the five item lists, mentor, ratings and reviews, then related rows. The course
     * header gets this fragment both as its reload listener and as its purchase listener.
     */
    private void showCourse(DashBoardCourseDetails details) {
        mCourseDetails = details;
        saveDetail(details, null, null, null);
        DashBoardCourseDetails.Course course = details.getCourseDetail();
        // Chapter views and the purchase flow take "Programme" or "Course" from the programme
        // flag.
        String itemType = details.isProgrammes() ? "Programme" : "Course";
        // The first mentor's name is passed to each chapter view; it is null when there are no
        // mentors.
        String mentorName = hasItems(course.getMentors()) ? course.getMentors().get(0).getName() : null;
        mCourseDetailHeader = new CourseDetailHeader(mContext, details, getActivity(), this, this, mIsDownloaded);
        mLlScreenContainer.addView(mCourseDetailHeader);
        mLlScreenContainer.addView(new CourseDetailBelowVideo(mContext, details, this, !details.isProgrammes()));
        mCourseDetailDescription = new CourseDetailDescription(mContext, details, this, mIsDownloaded);
        mLlScreenContainer.addView(mCourseDetailDescription);
        if (hasItems(course.getChapters())) {
            for (Chapters chapter : course.getChapters()) {
                CourseDetailEClassesview eClassesView = new CourseDetailEClassesview(mContext, chapter, chapter.getTitle(), false,
                        details.isEclassVisible(), course.getId(), course.getFinal_cost(), itemType, course.getTitle(), null,
                        details.isProgrammes(), course.getBanner(), course.getPunch_line(), mentorName, mIsDownloaded, details, this);
                mEClassesViews.add(eClassesView);
                mLlScreenContainer.addView(eClassesView);
            }
        }
        addCourseItems(course.getLearning(), R.string.detail_learning, Constants.COURSE_LEARNING);
        addCourseItems(course.getRequirements(), R.string.detail_requirements, Constants.COURSE_REQUIREMENTS);
        addCourseItems(course.getTarget_audience(), R.string.detail_target_audience, Constants.COURSE_TARGET_AUDINECE);
        addCourseItems(course.getRegion(), R.string.detail_region, Constants.COURSE_REGION);
        addCourseItems(course.getFaqs(), R.string.detail_faqs, Constants.COURSE_FAQS);
        if (hasItems(course.getMentors())) {
            mLlScreenContainer.addView(new CourseDetailMentorDescription(mContext, details));
        }
        // Ratings need both the flag and a rating detail, and reviews appear only inside that
        // case, when the list is not empty.
        if (details.isShowRatings() && course.getRatingDetail() != null) {
            mLlScreenContainer.addView(new CourseDetailRatings(mContext, details));
            if (hasItems(course.getReviewList())) {
                mLlScreenContainer.addView(new CourseDetailReviewList(mContext, details));
            }
        }
        // The list view type is the prefix plus the lowercased layout; for example, layout "Video"
        // gives "course_detail_related_video".
        addOrderingRows(details.getHeadingOrdering(), course.getMentor_id(), course.getId(), "course_detail_related_");
    }

    private void addCourseItems(List<CourseItemListModel> items, int headingRes, String type) {
        if (hasItems(items)) {
            mLlScreenContainer.addView(new CourseListNewItems(mContext, items, getString(headingRes), type));
        }
    }

    private void showVideo(DashBoardVideoDetails details) {
        saveDetail(null, null, details, null);
        mVideoDetailHeader = new VideoDetailHeader(mContext, details, getActivity());
        mLlScreenContainer.addView(mVideoDetailHeader);
        mLlScreenContainer.addView(new VideoDetailBelowVideo(mContext, details));
        // Without a prefix the list view type is the layout name as sent.
        addOrderingRows(details.getHeadingOrdering(), null, mId, null);
    }

    /**
     * The episode header plays from the shared detail player, which holds the episode and the
     * series' other episodes one after the other.
     */
    private void showEpisode(DashBoardEpisodeDetails details) {
        saveDetail(null, null, null, details);
        // The shared player is set up only when the episode has its own video. Related entries
        // with an empty URL are skipped, so a main video plus three related videos, one of them
        // empty, gives a playlist of three. Auto play follows the stored setting equalling
        // Constants.AUTO_PLAY.
        if (!TextUtils.isEmpty(details.getVideoDetail().getVideo())) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(details.getVideoDetail().getVideo());
            if (details.getRelatedVideosUrls() != null) {
                for (DashBoardEpisodeDetails.VideoUrl url : details.getRelatedVideosUrls()) {
                    if (!TextUtils.isEmpty(url.getVideo())) {
                        urls.add(url.getVideo());
                    }
                }
            }
            Utils.initilizeDetailScreenConcatinatedPlayer(mContext, urls, null,
                    Constants.AUTO_PLAY.equals(AppPreferences.getAutoPlay()), "Episode", details.getVideoDetail().getTitle(), false);
        }
        mEpisodeDetailHeader = new EpisodeDetailHeader(mContext, details, getActivity());
        mLlScreenContainer.addView(mEpisodeDetailHeader);
        mLlScreenContainer.addView(new EpisodeDetailBelowVideo(mContext, details));
        addOrderingRows(details.getHeadingOrdering(), null, mId, null);
    }

    private void showEvent(DashBoardEventDetails details) {
        // Passing all nulls clears every stored detail; the event player is set up with auto play
        // off and holds only the event's video.
        saveDetail(null, null, null, null);
        if (!TextUtils.isEmpty(details.getEvent().getVideo())) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(details.getEvent().getVideo());
            Utils.initilizeDetailScreenConcatinatedPlayer(mContext, urls, null, false, "Event", details.getEvent().getTitle(), false);
        }
        mEventDetailHeader = new EventDetailHeader(mContext, details, getActivity());
        mLlScreenContainer.addView(mEventDetailHeader);
        mLlScreenContainer.addView(new EventDetailBelowVideo(mContext, details, this));
        mLlScreenContainer.addView(new EventDetailDescription(mContext, details));
        mLlScreenContainer.addView(new EventDetailDescriptionBelow(mContext, details));
        addOrderingRows(details.getHeadingOrdering(), null, mId, null);
    }

    private void showMentor(DashBoardMentorDetails details) {
        saveDetail(null, details, null, null);
        DashBoardMentorDetails.Profile profile = details.getProfile();
        mLlScreenContainer.addView(new MentorDetailHeader(mContext, details, mIsDownloaded));
        // The intro video counts as present only when it is non-empty and is not "NoVideoExist".
        boolean isVideoVisible = !TextUtils.isEmpty(profile.getExpert_intro_video()) && !profile.getExpert_intro_video().equals("NoVideoExist");
        // Intro video and digital video are kept exclusive: this listener stops the digital video
        // and clears the flag when the intro plays, and onVideoPlayed below does the reverse.
        mMentorDetailVideo = new MentorDetailVideo(mContext, details, getActivity(), this, this, new MentorDigitalVideo.OnVideoPlayListener() {
            @Override
            public void onVideoPlayed() {
                mIsDigitalVideoPlayed = false;
                if (mMentorDigitalVideo != null) {
                    mMentorDigitalVideo.stopVideo();
                }
            }
        }, isVideoVisible, mIsDownloaded);
        mLlScreenContainer.addView(mMentorDetailVideo);
        mLlScreenContainer.addView(new MentorDetailMentorDescription(mContext, details, this));
        // The digital description and video appear only when join_digi_btn is "Yes"; otherwise
        // mMentorDigitalVideo stays null.
        if ("Yes".equals(profile.getJoin_digi_btn())) {
            mLlScreenContainer.addView(new MentorDigitalDescription(mContext, details));
            mMentorDigitalVideo = new MentorDigitalVideo(mContext, details, getActivity(), this, mIsDownloaded);
            mLlScreenContainer.addView(mMentorDigitalVideo);
        }
        DashBoardMentorDetails.Coachings coachings = details.getDigitalCoaching();
        if (coachings != null && hasItems(coachings.getCoachings())) {
            mLlScreenContainer.addView(new DetailItemListView(mContext, coachings.getCoachings(), profile.getId(),
                    getString(R.string.detail_digital_coaching), null, coachings.getNext_page(), coachings.getTotal_items(),
                    coachings.getIs_subscribed(), AppPreferences.getAutoPlay(), profile.getDigi_coaching_screen(),
                    profile.getName(), profile.getBanner(), this, mIsDownloaded, details));
        }
        // Related rows sit between the coaching list and the experience, education, skills and
        // honours sections.
        addOrderingRows(details.getHeadingOrdering(), profile.getId(), null, "mentor_detail_");
        addMentorItems(details.getExperience(), R.string.detail_experience, Constants.MENTOR_EXPERIENCE);
        if (hasItems(details.getEducation())) {
            mLlScreenContainer.addView(new MentorEducation(mContext, details.getEducation(), getString(R.string.detail_education)));
        }
        addMentorItems(details.getSkills(), R.string.detail_skills, Constants.MENTOR_SKILLS);
        addMentorItems(details.getHonors(), R.string.detail_honors, Constants.MENTOR_HONORS);
    }

    private void addMentorItems(List<CourseItemListModel> items, int headingRes, String type) {
        if (hasItems(items)) {
            mLlScreenContainer.addView(new MentorHonorSkillsItems(mContext, items, getString(headingRes), type));
        }
    }

    private void showDigitalCoaching(DigitalCoachingDetails details) {
        mDigitalCoachingHeader = new DigitalCoachingHeader(mContext, details, getActivity());
        mLlScreenContainer.addView(mDigitalCoachingHeader);
        mLlScreenContainer.addView(new DigitalCoachingHeadingBelowVideo(mContext, details.getContents(), details.getTitle()));
        mLlScreenContainer.addView(new DigitalCoachingBelowHeading(mContext, details.getContents(), details.getPlans(), mId, details.getMessage()));
    }

    /**
     * One horizontal list per related section sent with the detail. The view type picks the
     * pagination API of the list: prefix plus the section layout on course and mentor pages, the
     * layout itself elsewhere.
     */
    private void addOrderingRows(List<DashBoardItemOdering> orderings, String mentorId, String currentId, String prefix) {
        // Null entries are skipped; every other entry needs a non-null layout, because it is
        // lowercased and switched on. Course and video rows are added only when they have items,
        // while mentor rows and the default branch are added as sent, and any layout not listed is
        // handled as an event ordering.
        if (orderings == null) {
            return;
        }
        for (DashBoardItemOdering ordering : orderings) {
            if (ordering == null) {
                continue;
            }
            String layout = ordering.getLayout();
            String viewType = prefix == null ? layout : prefix + layout.toLowerCase(Locale.ROOT);
            switch (layout) {
                case "Course":
                case "Programme":
                    List<Article> articles = ((DashBoardItemOderingArticle) ordering).getItems();
                    if (hasItems(articles)) {
                        mLlScreenContainer.addView(new DetailItemListView(mContext, articles, mentorId, ordering.getTitle(),
                                ordering.getNext_page(), ordering.getTotal_items(), currentId, viewType, layout.equals("Programme"), false));
                    }
                    break;
                case "Video":
                    List<Video> videos = ((DashBoardItemOderingVideo) ordering).getItems();
                    if (hasItems(videos)) {
                        mLlScreenContainer.addView(new DetailItemListView(mContext, videos, mentorId, ordering.getTitle(),
                                ordering.getNext_page(), ordering.getTotal_items(), viewType));
                    }
                    break;
                case "Mentor":
                    mLlScreenContainer.addView(new DetailItemListView(mContext, (DashBoardItemOderingMentors) ordering, null,
                            ordering.getTitle(), ordering.getNext_page(), ordering.getTotal_items(), viewType, this));
                    break;
                default:
                    mLlScreenContainer.addView(new DetailItemListView(mContext, (DashBoardItemOderingEvent) ordering, mentorId,
                            ordering.getTitle(), ordering.getNext_page(), ordering.getTotal_items(), viewType));
                    break;
            }
        }
    }

    private static boolean hasItems(List<?> list) {
        return list != null && list.size() > 0;
    }

    public void startNewVideo(String id, int position) {
        // Valid only on course pages, where mCourseDetailHeader is set.
        mCourseDetailHeader.startNewPlayer(id, position);
    }

    /**
     * Stops every player on the page, for example before audio, a quiz or another screen takes
     * over.
     */
    public void stopVideo() {
        // Each check is needed because only the sections of the current type are non-null after
        // showDataOnView.
        if (mCourseDetailHeader != null) {
            mCourseDetailHeader.closePlayer();
        }
        if (mVideoDetailHeader != null) {
            mVideoDetailHeader.pauseVideo();
        }
        if (mEpisodeDetailHeader != null) {
            mEpisodeDetailHeader.pauseVideo();
        }
        if (mEventDetailHeader != null) {
            mEventDetailHeader.pauseVideo();
        }
        if (mDigitalCoachingHeader != null) {
            mDigitalCoachingHeader.pauseVideo();
        }
        if (mMentorDetailVideo != null) {
            mMentorDetailVideo.stopVideo();
        }
        if (mMentorDigitalVideo != null) {
            mMentorDigitalVideo.stopVideo();
        }
    }

    /**
     * Pauses the course player and shows its banner again before a payment or enrolment dialog.
     */
    public void clearScreen() {
        if (mCourseDetailHeader != null) {
            mCourseDetailHeader.clearPlayer();
        }
    }

    /**
     * Called only in landscape, so the page's full screen player dialog is the one open.
     */
    public void closeFullScreenDialog() {
        // The first non-null header wins, in the same order as getCurrentVideoData. A course
        // header is closed only if it is in full screen, and on mentor pages the digital video is
        // chosen only when it was the last to play.
        if (mCourseDetailHeader != null) {
            if (mCourseDetailHeader.isFullScreen()) {
                mCourseDetailHeader.closeFullscreenDialog();
            }
        } else if (mVideoDetailHeader != null) {
            mVideoDetailHeader.closeFullscreenDialog();
        } else if (mEpisodeDetailHeader != null) {
            mEpisodeDetailHeader.closeFullscreenDialog();
        } else if (mEventDetailHeader != null) {
            mEventDetailHeader.closeFullscreenDialog();
        } else if (mDigitalCoachingHeader != null) {
            mDigitalCoachingHeader.closeFullscreenDialog();
        } else if (mIsDigitalVideoPlayed && mMentorDigitalVideo != null) {
            mMentorDigitalVideo.closeFullscreenDialog();
        } else if (mMentorDetailVideo != null) {
            mMentorDetailVideo.closeFullscreenDialog();
        }
    }

    private VideoData getCurrentVideoData() {
        if (mCourseDetailHeader != null) {
            return mCourseDetailHeader.getCurrentVideoData();
        } else if (mVideoDetailHeader != null) {
            return mVideoDetailHeader.getCurrentVideoData();
        } else if (mEpisodeDetailHeader != null) {
            return mEpisodeDetailHeader.getCurrentVideoData();
        } else if (mEventDetailHeader != null) {
            return mEventDetailHeader.getCurrentEventVideoData();
        } else if (mDigitalCoachingHeader != null) {
            return mDigitalCoachingHeader.getCurrentVideoData();
        } else if (mIsDigitalVideoPlayed && mMentorDigitalVideo != null) {
            return mMentorDigitalVideo.getCurrentVideoData();
        } else if (mMentorDetailVideo != null) {
            return mMentorDetailVideo.getCurrentVideoData();
        }
        // Reached when no player section exists, for example on a mentor page without headers.
        return new VideoData();
    }

    /**
     * Sends the position of the page's video every second, like the feed and coaching screens.
     */
    private final Runnable mSaveSeekTime = new Runnable() {
        @Override
        public void run() {
            final VideoData videoData = getCurrentVideoData();
            // A request is sent only when the current video has an id; both answers and errors are
            // ignored.
            if (!TextUtils.isEmpty(videoData.getVideoId())) {
                StringRequest request = new StringRequest(Request.Method.POST, Api.SAVE_VIDEO_TIME_API,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = Utils.getParams(false);
                        params.put(Keys.VIDEO_ID, videoData.getVideoId());
                        params.put(Keys.TIME, videoData.getTime());
                        params.put(Keys.TYPE, videoData.getType());
                        return params;
                    }
                };
                WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
            }
            // Reposting comes after queueing, not after the answer, so ticks stay one second apart
            // even when the server is slow and requests may overlap.
            mSeekTimeHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onItemClicked() {
        // Uses the saved response when one is set, otherwise fetches again.
        reload();
    }

    /**
     * Buy Now on a course, programme or event, or joining the e-classes when the intro ends or a
     * paid e-class is next; a course taken by enrolment opens the enrolment dialog instead.
     */
    @Override
    public void onSubScriptionButtonClick(boolean isJoinEclass) {
        // Without course details the page is treated as an event purchase.
        String itemType = "Event";
        if (mCourseDetails != null) {
            DashBoardCourseDetails.Course course = mCourseDetails.getCourseDetail();
            itemType = mCourseDetails.isProgrammes() ? "Programme" : "Course";
            // Enrolment applies only when joining e-classes on a course marked "Enrollment"; it
            // reads the first e-class of the first chapter, so that chapter and e-class must
            // exist.
            if (isJoinEclass && "Enrollment".equals(course.getFree_paid())) {
                openDialog(EnrollmentDialogFragment.newInstance(course.getChapters().get(0).getE_classes().get(0).getId(),
                        course.getId(), course.getTitle(), mCourseDetails.isProgrammes()));
                return;
            }
        }
        // With stored cards the list dialog opens; otherwise the new card dialog opens with
        // isPaymentCardListDialog false, so its Cancel only closes it. No e-class id is passed in
        // either case.
        if (AppPreferences.getCreditCardList() != null && AppPreferences.getCreditCardList().size() > 0) {
            openDialog(PaymentCardListDialog.newInstance(mId, itemType, null));
        } else {
            openDialog(PayDialogFragment.newInstance("Ruppee", false, false, mId, itemType, null));
        }
    }

    private void openDialog(DialogFragment dialog) {
        // Not cancelable, so only the dialog's own buttons close it; it is shown on the activity's
        // support fragment manager.
        dialog.setCancelable(false);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onDownnloadClick() {
        // One download action fans out to every chapter view on the page.
        for (CourseDetailEClassesview eClassesView : mEClassesViews) {
            eClassesView.downloadAllVideos();
        }
    }

    @Override
    public void onCancelDownloadClick() {
        for (CourseDetailEClassesview eClassesView : mEClassesViews) {
            eClassesView.cancelAllVideos();
        }
    }

    @Override
    public void onDownloaded(String isAll) {
        // Only course pages have a description view to update.
        if (mCourseDetailDescription != null) {
            mCourseDetailDescription.onDownloaded(isAll);
        }
    }

    /**
     * The wishlist changed on the server, so a saved response is out of date.
     */
    @Override
    public void onFavButtonClick(String status) {
        clearResponse();
    }

    @Override
    public void onFeedsButtonClick(String id) {
        // Players are stopped before the feed opens; the cast requires the context to be
        // MainActivity.
        stopVideo();
        ((MainActivity) mContext).addFragment(FeedFragment.newInstance(id));
    }

    /**
     * The live chat screen asks for a reload when it closes; that reload must come from the
     * server.
     */
    @Override
    public void onLiveButtonClick() {
        stopVideo();
        clearResponse();
    }

    @Override
    public void onVideoPlayed() {
        // The digital video started, so the intro is stopped and the flag makes the digital player
        // the one used for full screen and seek time.
        mIsDigitalVideoPlayed = true;
        if (mMentorDetailVideo != null) {
            mMentorDetailVideo.stopVideo();
        }
    }

    @Override
    public void onDigiVideoPlayed() {
        // A video in the coaching list started, so every player on the page is stopped.
        stopVideo();
    }
}
