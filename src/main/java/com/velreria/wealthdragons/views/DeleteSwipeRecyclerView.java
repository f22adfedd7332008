/*
 * Provides an ItemTouchHelper callback for rows of the two download-detail adapters. Swiping moves
 * only each holder's foreground layout, so the views behind it stay in place. Drag and swipe
 * directions come from the constructor. Each completed swipe is reported to a
 * RecyclerItemTouchHelperListener with the holder, direction and adapter position.
 */
package com.velreria.wealthdragons.views;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.LinearLayout;

import com.velreria.wealthdragons.adapters.DownLoadDetailGroupListAdapter;
import com.velreria.wealthdragons.adapters.DownLoadDetailListAdapter;

public class DeleteSwipeRecyclerView extends ItemTouchHelper.SimpleCallback {

    private RecyclerItemTouchHelperListener listener;
    public DeleteSwipeRecyclerView(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    /**
     * Reports every move as accepted without changing any adapter data; a drag can only start when
     * drag directions were given.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
        return true;
    }

    /**
     * Passes the holder's adapter position at the moment of the swipe so the listener can act on
     * the matching entry. That position can be RecyclerView.NO_POSITION if the holder is no longer
     * bound.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        listener.onSwiped(viewHolder, i, viewHolder.getAdapterPosition());
    }

    /**
     * Any holder that is not a DownLoadDetailListAdapter holder is cast to the group adapter's
     * holder, so only these two holder types may be attached. The default UI util translates just
     * the foreground by dX and dY.
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        LinearLayout foregroundView;
        if(viewHolder instanceof DownLoadDetailListAdapter.MyViewHolder){
            foregroundView = ((DownLoadDetailListAdapter.MyViewHolder) viewHolder).mViewForeground;
        }else{
            foregroundView = ((DownLoadDetailGroupListAdapter.MyViewHolder) viewHolder).mViewForeground;
        }
        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Uses the same holder split as onChildDraw, so the foreground is also the view drawn over the
     * other items.
     */
    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        LinearLayout foregroundView;
        if(viewHolder instanceof DownLoadDetailListAdapter.MyViewHolder){
            foregroundView =  ((DownLoadDetailListAdapter.MyViewHolder) viewHolder).mViewForeground;
        }else{
            foregroundView = ((DownLoadDetailGroupListAdapter.MyViewHolder) viewHolder).mViewForeground;
        }
        getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * The helper calls this with a null holder when a gesture ends. Only a non-null holder gets
     * its foreground marked as selected.
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null) {
            LinearLayout foregroundView;
            if(viewHolder instanceof DownLoadDetailListAdapter.MyViewHolder){
                foregroundView = ((DownLoadDetailListAdapter.MyViewHolder) viewHolder).mViewForeground;
            }else{
                foregroundView = ((DownLoadDetailGroupListAdapter.MyViewHolder) viewHolder).mViewForeground;
            }

            getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    /**
     * Resets the foreground's translation once the swipe or its return animation ends, so a
     * recycled holder starts unmoved.
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

        LinearLayout foregroundView;
        if(viewHolder instanceof DownLoadDetailListAdapter.MyViewHolder){
            foregroundView = ((DownLoadDetailListAdapter.MyViewHolder) viewHolder).mViewForeground;
        }else{
            foregroundView = ((DownLoadDetailGroupListAdapter.MyViewHolder) viewHolder).mViewForeground;
        }
        getDefaultUIUtil().clearView(foregroundView);
    }

    /**
     * Implemented by the screen that owns the list and receives each completed swipe.
     */
    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);

    }
}
