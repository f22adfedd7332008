/*
 * Hands a video download to the system DownloadManager instead of streaming it inside the app. The
 * constructor adds the item to the AppPreferences download list and immediately enqueues a
 * request. The request's destination is a file named after the title in the app's external files
 * directory. Errors while resolving the path or enqueuing are printed and otherwise dropped, and
 * the item stays in the list.
 */
package com.velreria.wealthdragons.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.velreria.wealthdragons.models.DownloadFile;

import java.io.File;
import java.io.IOException;

public class VideoDownloadManager {

    private static final String TAG = "Download Task";

    private Context context;

    private String downloadUrl = "", downloadFileName = "";
    private DownloadFile mDownLoadFile;
    private long mDownloadID;

    public VideoDownloadManager(Context context, DownloadFile downloadFile) {
        this.context = context;
        downloadUrl = downloadFile.getVideoUrl();
        mDownLoadFile = downloadFile;
        AppPreferences.addDownloadListItem(mDownLoadFile);
        downloadFileName = downloadFile.getTitle();
        Log.e(TAG, downloadFileName);
        startDownload();
    }

    private void startDownload() {
        try {
            // getExternalFilesDir returns null when shared storage is unavailable. In that case
            // resolveInDir throws, and the catch below leaves nothing enqueued.
            File outputFile = resolveInDir(context.getExternalFilesDir(null), downloadFileName);
            // The empty file is created in advance, and the request's destination URI points at
            // that same path.
            if (!outputFile.exists()) {
                outputFile.createNewFile();
                Log.e("Downlaod", "File Created");
            }

            // The destination is an app-specific file under getExternalFilesDir.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mDownLoadFile.getVideoUrl()))
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                    .setTitle(mDownLoadFile.getTitle())
                    .setDescription("Downloading")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION)
                    .setDestinationUri(Uri.fromFile(outputFile))
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true);

            // enqueue returns at once while the system download service does the transfer, showing
            // a notification only when it completes.
            DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            mDownloadID = downloadmanager.enqueue(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts only names whose canonical path starts with base plus a separator. For example,
     * "../clip", or a name that resolves to base itself, throws IOException.
     */
    private static File resolveInDir(File base, String name) throws IOException {
        File file = new File(base, name);
        if (!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }
}
