package com.velreria.wealthdragons.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the detail screen's video list full screen, from the window and position it was left at.
 */
public class FullScreenVideoActivity extends AppCompatActivity {

    private SimpleExoPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_fullscreen);
        // MainActivity reads these: it stays marked active while this screen covers it, and its
        // next resume is not counted as a new login.
        AppPreferences.setVideoFullScreenActivityState(true);
        AppPreferences.setVideoFullScreenStatus(true);

        Intent intent = getIntent();
        List<MediaItem> mediaItems = new ArrayList<>();
        // Each url becomes one item, in list order; resumeWindow indexes into this list.
        for (String url : intent.getStringArrayListExtra(Constants.VIDEO_URL_LIST)) {
            mediaItems.add(MediaItem.fromUri(url));
        }
        mPlayer = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.exoplayer_fullScreen)).setPlayer(mPlayer);
        // Without the extras, playback starts at the first item at position 0 ms.
        mPlayer.setMediaItems(mediaItems, intent.getIntExtra("resumeWindow", 0), intent.getLongExtra("resumePosition", 0));
        mPlayer.prepare();
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A released player can't be used again.
        mPlayer.release();
        // Only the activity flag is cleared here; the status flag set on create is left for
        // MainActivity.
        AppPreferences.setVideoFullScreenActivityState(false);
    }
}
