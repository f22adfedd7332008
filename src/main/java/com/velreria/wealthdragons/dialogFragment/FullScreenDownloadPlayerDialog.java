/*
 * Feeds FullScreenPlayerDialog with local files. newInstance stores the download list and the
 * tapped position in the arguments. getMediaItems turns each download's file path into a file-URI
 * media item, and getStartIndex returns the stored position.
 */
package com.velreria.wealthdragons.dialogFragment;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.MediaItem;
import com.tonyodev.fetch2.Download;
import com.velreria.wealthdragons.utils.Constants;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the downloaded files full screen, starting at the tapped one and going on through the rest.
 */
public class FullScreenDownloadPlayerDialog extends FullScreenPlayerDialog {

    public static FullScreenDownloadPlayerDialog newInstance(Serializable downloads, int position) {
        Bundle args = new Bundle();
        args.putSerializable(Constants.DATA, downloads);
        args.putInt(Constants.ITEM_POSITION, position);
        FullScreenDownloadPlayerDialog fragment = new FullScreenDownloadPlayerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    List<MediaItem> getMediaItems() {
        List<MediaItem> mediaItems = new ArrayList<>();
        // The argument is cast to List<Download>, and the list order is kept, so the stored
        // position indexes the same item.
        for (Download download : (List<Download>) getArguments().getSerializable(Constants.DATA)) {
            mediaItems.add(MediaItem.fromUri(Uri.fromFile(new File(download.getFile()))));
        }
        return mediaItems;
    }

    @Override
    int getStartIndex() {
        return getArguments().getInt(Constants.ITEM_POSITION);
    }
}
