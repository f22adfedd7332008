/*
 * The base for full-screen players. onCreateView forces landscape, builds an ExoPlayer from the
 * subclass's getMediaItems and getStartIndex, and starts playback. onDestroyView releases the
 * player and sets portrait again. Subclasses supply only the two abstract methods.
 */
package com.velreria.wealthdragons.dialogFragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.velreria.wealthdragons.R;

import java.util.List;

/**
 * Plays the subclass's media items full screen in landscape, from the start of the given item.
 */
public abstract class FullScreenPlayerDialog extends DialogFragment {
    private SimpleExoPlayer mPlayer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_full_screen_player, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Built with the application context rather than the activity.
        mPlayer = new SimpleExoPlayer.Builder(getActivity().getApplicationContext()).build();
        // Playback begins at 0 ms of the start item; for example, index 2 plays the third item
        // from its beginning and then goes on through the rest.
        mPlayer.setMediaItems(getMediaItems(), getStartIndex(), 0);
        mPlayer.prepare();
        mPlayer.setPlayWhenReady(true);
        ((PlayerView) view.findViewById(R.id.player_view)).setPlayer(mPlayer);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    abstract List<MediaItem> getMediaItems();

    abstract int getStartIndex();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPlayer.release();
        // The activity is null once the fragment is detached. Portrait is set no matter what the
        // orientation was before the dialog opened.
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
