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
import com.velreria.wealthdragons.utils.Constants;

import java.util.Collections;
import java.util.List;

/**
 * Plays a streamed video full screen in landscape, from the given position.
 */
public class FullScreenPlayerDialog extends DialogFragment {
    private SimpleExoPlayer mPlayer;

    public static FullScreenPlayerDialog newInstance(String videoUrl, long resumePosition) {
        Bundle args = new Bundle();
        args.putString(Constants.VIDEO_URL, videoUrl);
        args.putLong(Constants.STATE_RESUME_POSITION, resumePosition);
        FullScreenPlayerDialog fragment = new FullScreenPlayerDialog();
        fragment.setArguments(args);
        return fragment;
    }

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
        mPlayer = new SimpleExoPlayer.Builder(getActivity().getApplicationContext()).build();
        mPlayer.setMediaItems(getMediaItems(), getStartIndex(), getArguments().getLong(Constants.STATE_RESUME_POSITION));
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

    List<MediaItem> getMediaItems() {
        return Collections.singletonList(MediaItem.fromUri(getArguments().getString(Constants.VIDEO_URL)));
    }

    int getStartIndex() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPlayer.release();
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
