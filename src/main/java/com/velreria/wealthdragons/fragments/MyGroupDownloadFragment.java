/*
 * Builds a "my downloads" screen from every download group that Fetch knows about, with courses
 * and mentors shown as separate horizontal sections. onResume registers fetchListener and, while
 * mIdsList is empty, loads all group ids and calls showData. showData queries each group's
 * downloads and turns the first download's extras into a GroupDownloadFile. When the callback for
 * the last id arrives, showList parses each group's saved JSON and adds one DetailItemListView for
 * courses and one for mentors. Remove and delete events reload the ids and rebuild the whole
 * screen, while the other download events are ignored.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.DownLoadDetailGroupListAdapter;
import com.velreria.wealthdragons.courseDetailView.DetailItemListView;
import com.velreria.wealthdragons.models.Article;
import com.velreria.wealthdragons.models.DashBoardCourseDetails;
import com.velreria.wealthdragons.models.DashBoardItemOdering;
import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.models.DownloadFile;
import com.velreria.wealthdragons.models.GroupDownloadFile;
import com.velreria.wealthdragons.models.MentorDetail;
import com.velreria.wealthdragons.models.Mentors;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.ItemTypeDeserilization;
import com.velreria.wealthdragons.utils.Utils;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.Func;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MyGroupDownloadFragment extends BaseFragment {

    private TextView mTvNoData;
    private DownLoadDetailGroupListAdapter mDownloadDetailListAdapter;
    private Context mContext;
    private List<Integer> mIdsList = new ArrayList<>(); // all download group ids list
    private List<GroupDownloadFile> mGroupDownloadList = new ArrayList<>(); // all download fetchgroup list
    private Fetch fetch;
    private TextView mLoaderTitle;
    private View mProgressBar, mNoData;
    private LinearLayout mLlScreenContainer;
    /**
     * This records whether a section heading has already been used, so the mentor section heading
     * can depend on whether a course section came before it.
     */
    private boolean isWishlistHeadingVisible;
    private LinearLayoutManager layoutManager;
    List<DownloadFile> list = AppPreferences.getDownloadList();


    public static MyGroupDownloadFragment newInstance() {
        // No arguments are stored; the bundle is empty and only gives the fragment a non-null
        // argument set.
        Bundle args = new Bundle();
        MyGroupDownloadFragment fragment = new MyGroupDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_details, container, false);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        mLlScreenContainer = rootView.findViewById(R.id.ll_screen_container);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is disabled, so the screen reloads only through onResume while the id
        // list is empty, or through remove and delete events.
        swipeRefreshLayout.setEnabled(false);
        mLoaderTitle = rootView.findViewById(R.id.tv_search);
        mNoData = rootView.findViewById(R.id.no_data);
        mTvNoData = rootView.findViewById(R.id.tv_no_Data);
        // The loader text tells the user the download list is loading while the group queries run.
        mLoaderTitle.setText(getString(R.string.loading_download_list));

        return rootView;
    }

    private void showData() {
        // The spinner is shown here and hidden either in the empty branch or by showList.
        mProgressBar.setVisibility(View.VISIBLE);
        if (mIdsList != null && mIdsList.size() > 0) {
            // The list is cleared before the new queries, so a rebuild after a delete does not
            // keep groups from the previous pass.
            mGroupDownloadList.clear();
            for (int i = 0; i < mIdsList.size(); i++) {
                int groupId = mIdsList.get(i);
                final int finalI = i;
                // The queries run asynchronously, one per group id, and each callback appends to
                // mGroupDownloadList.
                fetch.getDownloadsInGroup(groupId, new Func<List<Download>>() {
                    @Override
                    public void call(@NotNull List<Download> result) {
                        // Groups that return no downloads are skipped, so they never appear in
                        // showList.
                        if (result != null && result.size() > 0) {
                            Download first = result.get(0);
                            // Type, title, image path and saved response are read from the first
                            // download's extras, and each falls back to "Course" when missing. A
                            // download without GROUP_TYPE is therefore handled as a course.
                            GroupDownloadFile fetchGroup = new GroupDownloadFile(first.getGroup(),
                                    first.getExtras().getString("GROUP_TYPE", "Course"),
                                    result.size(),
                                    first.getExtras().getString("GROUP_TITLE", "Course"),
                                    first.getExtras().getString("GROUP_IMAGE_PATH", "Course"),
                                    first.getStatus(),
                                    first.getExtras().getString("DATA", "Course")
                            );
                            fetchGroup.setmDownloadItemList(result);
                            mGroupDownloadList.add(fetchGroup);
                        }
                        // The screen is built when the callback for the last index arrives. With
                        // ids [4, 9], the callback for group 9 (index 1) calls showList.
                        if (finalI == mIdsList.size() - 1) {
                            showList();
                        }
                    }
                });
            }
        } else {
            // With no group ids, earlier sections are cleared and the "no downloaded videos"
            // message replaces them.
            mLlScreenContainer.removeAllViews();
            mNoData.setVisibility(View.VISIBLE);
            mTvNoData.setText(getString(R.string.no_download_videos));
            mProgressBar.setVisibility(View.GONE);
        }
    }


    private void showList() {
        // Old sections are removed first, so each rebuild shows only the current groups.
        mLlScreenContainer.removeAllViews();
        mNoData.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        isWishlistHeadingVisible = false;
        List<Mentors> listMentors = new ArrayList<>();
        List<Article> courseList = new ArrayList<>();
        for (int i = 0; i < mGroupDownloadList.size(); i++) {
            GroupDownloadFile fetchGroup = mGroupDownloadList.get(i);
            GsonBuilder gsonBuilder = new GsonBuilder();
            // The custom deserializer for DashBoardItemOdering must be registered before the saved
            // responses are parsed.
            gsonBuilder.registerTypeAdapter(DashBoardItemOdering.class,
                    new ItemTypeDeserilization());
            Gson gson =
                    gsonBuilder.create();
            if (fetchGroup.getmType().equals("Course")) {
                // A course group needs a saved course response whose mentor list has at least one
                // entry that is a MentorDetail. That mentor's name and punch line become the
                // article subtitle fields.
                DashBoardCourseDetails dashBoardCourseDetails = gson.fromJson(fetchGroup.getmSavedResponse(), DashBoardCourseDetails.class);
                courseList.add(new Article(dashBoardCourseDetails.getCourseDetail().getId(),
                        dashBoardCourseDetails.getCourseDetail().getTitle(),
                        fetchGroup.getmGroupBannerAddress(),
                        ((MentorDetail) dashBoardCourseDetails.getCourseDetail().getMentors().get(0)).getName(),
                        ((MentorDetail) dashBoardCourseDetails.getCourseDetail().getMentors().get(0)).getPunch_line(),
                        fetchGroup.getmSavedResponse(),
                        true));
            }
            // Mentor and Expert groups both become Mentors entries. Groups of any other type are
            // added to neither section.
            if (fetchGroup.getmType().equals("Mentor") || fetchGroup.getmType().equals("Expert")) {
                // mentor
                DashBoardMentorDetails savedMentors = gson.fromJson(fetchGroup.getmSavedResponse(), DashBoardMentorDetails.class);
                listMentors.add(new Mentors(savedMentors.getProfile().getId(), savedMentors.getProfile().getName(), fetchGroup.getmGroupBannerAddress(), savedMentors.getProfile().getPunch_line(), fetchGroup.getmSavedResponse(), true));
            }
        }
        // The course section always comes first and takes the my_downloads heading.
        if (courseList.size() > 0) {
            isWishlistHeadingVisible = true;
            mLlScreenContainer.addView(new DetailItemListView(mContext, courseList, null, mContext.getString(R.string.my_downloads), 0, 0, null, "wishlist_featured_courses", false, true));
        }
        if (listMentors.size() > 0) {
            // With 2 courses and 1 mentor, the mentor section gets the heading "Mentors"; with no
            // courses, it takes the my_downloads heading instead.
            mLlScreenContainer.addView(new DetailItemListView(mContext, listMentors, null, isWishlistHeadingVisible ? "Mentors" : mContext.getString(R.string.my_downloads), 0, listMentors.size(), "wishlist_featured_mentors", null, true));
            isWishlistHeadingVisible = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener removed in onPause is added again on every resume, and ids are loaded only
        // while the id list is empty. Later refreshes come from the remove and delete events below.
        fetch = Utils.getFetchInstance();
        // The listener is added before the id query, so remove and delete events that happen
        // during loading already trigger a rebuild.
        fetch.addListener(fetchListener);
        if (mIdsList == null || mIdsList.size() <= 0) {
            fetch.getAllGroupIds(new Func<List<Integer>>() {
                @Override
                public void call(@NotNull List<Integer> result) {
                    mIdsList = result;
                    showData();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once the listener is unregistered, deletions made while the screen is paused do not
        // refresh it.
        fetch.removeListener(fetchListener);
    }

    private final FetchListener fetchListener = new AbstractFetchListener() {
        // Completion, error, progress and queue events are received but ignored, since this screen
        // does not show per-download progress.
        @Override
        public void onCompleted(@NotNull Download download) {
        }

        @Override
        public void onError(@NotNull Download download, @NotNull Error error, @Nullable Throwable throwable) {
        }

        @Override
        public void onProgress(@NotNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        }

        @Override
        public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {
        }

        @Override
        public void onRemoved(@NotNull Download download) {
            // Removing any single download reloads all group ids and rebuilds the screen through
            // showData.
            fetch.getAllGroupIds(new Func<List<Integer>>() {
                @Override
                public void call(@NotNull List<Integer> result) {
                    mIdsList = result;
                    showData();
                }
            });
        }

        @Override
        public void onDeleted(@NotNull Download download) {
            // Deletion takes the same full reload path as removal.
            fetch.getAllGroupIds(new Func<List<Integer>>() {
                @Override
                public void call(@NotNull List<Integer> result) {
                    mIdsList = result;
                    showData();
                }
            });
        }
    };
}
