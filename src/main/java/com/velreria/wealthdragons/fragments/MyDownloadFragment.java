/*
 * Lists the downloads of one download group, which the Fetch download manager provides, in a
 * single-column list with swipe-left removal. newInstance stores the group id and title as
 * arguments, and onCreate reads them back. Each onResume asks Fetch for the group's downloads and
 * then calls showData. When the result is non-empty, showData builds the adapter over that list,
 * attaches the swipe helper and registers fetchListener. The listener then pushes progress,
 * completion, error and removal events to the adapter until onPause unregisters it. Adapter
 * callbacks for remove, retry, play and all-items-removed are routed back to Fetch, a full-screen
 * player dialog, or MainActivity.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.adapters.DownLoadDetailListAdapter;
import com.velreria.wealthdragons.dialogFragment.FullScreenDownloadPlayerDialog;
import com.velreria.wealthdragons.listeners.DownloadActionListener;
import com.velreria.wealthdragons.models.DownloadFile;
import com.velreria.wealthdragons.models.GroupDownloadFile;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.DeleteSwipeRecyclerView;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.Func;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MyDownloadFragment extends BaseFragment implements DownloadActionListener, DeleteSwipeRecyclerView.RecyclerItemTouchHelperListener {
    private String mGroupId;
    private String mGroupTitle;
    private RecyclerView mRecycleview;
    private TextView mVideoTitle;
    private LinearLayout mFragmentProgressBar, mNoDataFound;
    private DownLoadDetailListAdapter mDownloadDetailListAdapter;
    private Context mContext;
    /**
     * This holds the list returned by Fetch for this group. It is given to the adapter, and
     * fetchListener removes entries from it when downloads are removed or deleted.
     */
    private List<Download> mResult;
    private Fetch fetch;
    List<DownloadFile> list = AppPreferences.getDownloadList();

    public static MyDownloadFragment newInstance(String groupId, String groupTitle) {
        Bundle args = new Bundle();
        // The keys are crossed on both sides: groupId goes under "GROUP_TITLE" and groupTitle
        // under "GROUP_ID". onCreate reads them the same crossed way, so each value lands in the
        // field that matches its parameter.
        args.putSerializable("GROUP_TITLE", groupId);
        args.putSerializable("GROUP_ID", groupTitle);
        MyDownloadFragment fragment = new MyDownloadFragment();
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
        mGroupId = ((String) getArguments().getSerializable(("GROUP_TITLE")));
        mGroupTitle = ((String) getArguments().getSerializable(("GROUP_ID")));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewHome = inflater.inflate(R.layout.download_list, container, false);
        mNoDataFound = viewHome.findViewById(R.id.no_data);
        mFragmentProgressBar = viewHome.findViewById(R.id.progressBar);
        // The spinner stays visible until the group query started in onResume returns and showData
        // hides it.
        mFragmentProgressBar.setVisibility(View.VISIBLE);

        mVideoTitle = viewHome.findViewById(R.id.tv_video_title);
        mRecycleview = viewHome.findViewById(R.id.listView);
        return viewHome;
    }

    /**
     * This runs from the Fetch callback. The no-data branch does not register fetchListener, so a
     * group with no downloads gets no live updates on this visit.
     */
    private void showData() {
        if (mResult != null && mResult.size() > 0) {
            mNoDataFound.setVisibility(View.GONE);
            mFragmentProgressBar.setVisibility(View.GONE);
            mVideoTitle.setText(mGroupTitle);
            mRecycleview.setNestedScrollingEnabled(false);
            mRecycleview.setHasFixedSize(true);
            Utils.callEventLogApi("opened <b>Feed Detail</b> page");
            // The arguments are span count 1, orientation 1 (vertical) and no reverse layout,
            // which gives a plain one-column vertical list.
            mRecycleview.setLayoutManager(new GridLayoutManager(getContext(), 1, 1, false));
            mDownloadDetailListAdapter = new DownLoadDetailListAdapter(getContext(), mResult, this);
            mRecycleview.setAdapter(mDownloadDetailListAdapter);

            // Drag directions are 0 and the swipe direction is LEFT, so rows can only be swiped
            // left; DeleteSwipeRecyclerView reports the swipe to onSwiped.
            ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new DeleteSwipeRecyclerView(0, ItemTouchHelper.LEFT, this);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
            itemTouchHelper.attachToRecyclerView(mRecycleview);
            // The listener is registered only after mDownloadDetailListAdapter has been assigned
            // above. Its callbacks call the adapter without a null check and rely on this order.
            fetch.addListener(fetchListener);

        } else {
            mNoDataFound.setVisibility(View.VISIBLE);
            mFragmentProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClicked(Download download) {

    }

    @Override
    public void onGroupItemClicked(GroupDownloadFile fetchGroup) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The Fetch instance is fetched again on each resume, and onPause uses it to unregister
        // the listener.
        fetch = Utils.getFetchInstance();
        // mGroupId must hold a decimal integer string; otherwise Integer.valueOf throws
        // NumberFormatException before any query is made.
        fetch.getDownloadsInGroup(Integer.valueOf(mGroupId), new Func<List<Download>>() {
            @Override
            public void call(@NotNull List<Download> result) {
                mResult = result;
                showData();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the addListener call in showData, so no adapter updates arrive while the
        // fragment is paused.
        fetch.removeListener(fetchListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private final FetchListener fetchListener = new AbstractFetchListener() {
        @Override
        public void onCompleted(@NotNull Download download) {
            // Each event passes the updated Download to the adapter, which refreshes that row's
            // state or progress.
            mDownloadDetailListAdapter.updateProgress(download);
        }

        @Override
        public void onError(@NotNull Download download, @NotNull Error error, @Nullable Throwable throwable) {
            mDownloadDetailListAdapter.updateProgress(download);
        }

        @Override
        public void onProgress(@NotNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            mDownloadDetailListAdapter.updateProgress(download);
        }

        @Override
        public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {
            mDownloadDetailListAdapter.updateProgress(download);
        }

        @Override
        public void onRemoved(@NotNull Download download) {
            // The entry is dropped from mResult before the adapter is told, so a removed or
            // deleted download leaves the backing list first.
            mResult.remove(download);
            mDownloadDetailListAdapter.updateProgress(download);
        }

        @Override
        public void onDeleted(@NotNull Download download) {
            mResult.remove(download);
            mDownloadDetailListAdapter.updateProgress(download);
        }

        @Override
        public void onWaitingNetwork(@NotNull Download download) {
            mDownloadDetailListAdapter.updateProgress(download);
        }
    };

    @Override
    public void onRemoveDownload(int id) {
        // Fetch deletes the download; while fetchListener is registered, the resulting onDeleted
        // event updates mResult and the adapter.
        fetch.delete(id);
    }

    @Override
    public void onRetryDownload(int id) {
        // Fetch requeues the failed download, and later queue and progress events reach the
        // adapter through fetchListener.
        fetch.retry(id);
    }

    @Override
    public void onDownloadItemClicked(List<Download> download, int position) {
        // The list is cast to Serializable to pass it as a dialog argument, which throws
        // ClassCastException if the list implementation is not Serializable. The dialog is shown
        // through MainActivity's fragment manager, so mContext must be a MainActivity.
        FullScreenDownloadPlayerDialog playerDialog = FullScreenDownloadPlayerDialog.newInstance((Serializable) download, position);
        playerDialog.setCancelable(true);
        playerDialog.show(((MainActivity) mContext).getSupportFragmentManager(), "dialog");
    }

    @Override
    public void allItemsRemoved() {
        ((MainActivity) mContext).onBackPressed();
        // The back navigation is requested first, and then the no-data state is shown for as long
        // as this view is still on screen.
        mNoDataFound.setVisibility(View.VISIBLE);
        mFragmentProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder view, int direction, int position) {

        // The toast uses the application context from FacebookSdk. The adapter then removes the
        // row at the swiped position.
        Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_removed, Toast.LENGTH_SHORT).show();
        mDownloadDetailListAdapter.removeSwippedItem(position);
    }
}
