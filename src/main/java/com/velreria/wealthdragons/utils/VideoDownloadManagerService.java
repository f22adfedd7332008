/*
 * Each onStartCommand queues one job on a single-thread executor. Jobs therefore run one after
 * another, but they share the outputFile, mDownLoadFile and result fields. A job checks for HTTP
 * 200 and re-registers the item in AppPreferences with its local path through posts to the main
 * looper. It then streams the body while broadcasting percentages, and finally broadcasts
 * RESULT_OK or RESULT_CANCELED. Every broadcast goes through LocalBroadcastManager on the
 * application instance.
 */
package com.velreria.wealthdragons.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.os.ResultReceiver;
import android.util.Log;

import com.velreria.wealthdragons.models.DownloadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A started service that downloads videos one at a time on its own thread and reports progress
 * and the result through local broadcasts.
 */
public class VideoDownloadManagerService extends Service {

    /**
     * Action of the result broadcast, whose "result" extra holds an Activity result code.
     */
    public static final String NOTIFICATION = "service receiver";
    public static final int UPDATE_PROGRESS = 8344;
    /**
     * Action of the progress broadcasts, which carry the percentage under "Progress". Only
     * positive values are sent.
     */
    public static final String PROGRESS_BAR = "progress bar";
    /**
     * Also the intent extra key under which the DownloadFile arrives.
     */
    public static final String TAG = "Download Task";
    private File outputFile;
    private ResultReceiver receiver;
    private DownloadFile mDownLoadFile;
    /**
     * Set in both the success and failure branches of each job before publishResults reads it, so
     * a job does not report the previous job's code.
     */
    private int result = Activity.RESULT_CANCELED;
    Bundle resultData = new Bundle();
    private int mIntentId = -1;
    /**
     * A single worker thread runs queued jobs strictly in order, so the shared fields above are
     * written by one job at a time.
     */
    private final ExecutorService mDownloadThread = Executors.newSingleThreadExecutor();

    /**
     * Returning null leaves the service start-only, so bindService clients get no binder.
     */
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Runs on the executor thread. Every AppPreferences call is posted to the main looper rather
     * than made here.
     */
    private void startDownload() {

        if (getApplicationContext() != null) {
            try {
                URL url = new URL(mDownLoadFile.getVideoUrl());//Create Download URl
                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                c.setRequestMethod("GET");//Set Request Method to "GET" since we are grtting data
                c.connect();//connect the URL Connection
                int fileLength = c.getContentLength();
                // A non-200 status is thrown as an IOException so that it takes the same catch
                // path and ends with RESULT_CANCELED.
                if (c.getResponseCode() != 200) {
                    Log.e("Downlaod", "Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());
                    throw new IOException("Server returned HTTP " + c.getResponseCode());
                }
                // Throws for a title whose canonical path leaves getFilesDir, which also ends the
                // job as cancelled.
                outputFile = resolveInDir(getApplicationContext().getFilesDir(), mDownLoadFile.getTitle());
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e("Downlaod", "File Created");
                }
                // The list updates run on the main thread, in the order they are posted.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AppPreferences.removeDownloadListItem(mDownLoadFile);
                    }
                });
                // The item gets its local path between the two posts. The add post is queued
                // second, so it runs after the remove on the main thread.
                mDownLoadFile.setVideoAddress(outputFile.getPath());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AppPreferences.addDownloadListItem(mDownLoadFile);
                    }
                });
                // Opens the same getFilesDir file as outputFile, and MODE_PRIVATE truncates any
                // earlier copy.
                FileOutputStream fos = getApplicationContext().openFileOutput(mDownLoadFile.getTitle(), Context.MODE_PRIVATE);

                InputStream is = c.getInputStream();//Get InputStream for connection
                byte[] buffer = new byte[1024];//Set buffer type
                int len1 = 0;//init length
                long total = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    // total is a long, so total * 100 stays exact beyond about 21 MB, where an int
                    // would overflow. For example, 512000 bytes read of 2048000 gives 512000 * 100
                    // / 2048000 = 25.
                    total += len1;

                    //publish the progress....
                    int progressPer = (int) (total * 100 / fileLength);
                    Log.e("Downlaod", "Download Progress" + progressPer);
                    // Reads below 1% give 0 and send nothing. For example, 1024 of 2048000 bytes
                    // gives 102400 / 2048000 = 0.
                    if (progressPer > 0) {
                        // One broadcast is sent per 1024-byte read, so the same percentage repeats
                        // across many reads.
                        Intent intent = new Intent(PROGRESS_BAR);
                        intent.putExtra("Progress", progressPer);
                        publishProgress(intent);
                    }

                    fos.write(buffer, 0, len1);//Write new file
                }
                //Close all connection after doing task
                fos.close();
                is.close();
                // Reached only after the whole body is written and both streams are closed.
                result = Activity.RESULT_OK;
            } catch (Exception e) {
                result = Activity.RESULT_CANCELED;
                //Read exception if something went wrong
                e.printStackTrace();
                outputFile = null;
                Log.e("Downlaod", "Download Error Exception " + e.getMessage());
                // The failure path removes and re-adds the item in one main-thread post, so it
                // stays listed with whatever video address it had reached.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AppPreferences.removeDownloadListItem(mDownLoadFile);
                        AppPreferences.addDownloadListItem(mDownLoadFile);
                    }
                });
            }

            // Sent once per job whatever the outcome, carrying the code set in the try or catch
            // above.
            publishResults();
        }
    }

    private static File resolveInDir(File base, String name) throws IOException {
        File file = new File(base, name);
        if (!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    private void publishProgress(Intent intent) {
        // Uses the application instance's LocalBroadcastManager, so only receivers registered in
        // this process get the intent.
        LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcast(intent);
    }

    public void onDestroy() {
        super.onDestroy();
        Log.e("Downlaod", "Download Destroy");
        // shutdown lets a queued or running job finish but accepts no new ones.
        mDownloadThread.shutdown();
    }

    /**
     * The intent must carry the DownloadFile under the TAG key. With START_STICKY the system may
     * restart the service with a null intent, which has nothing to download.
     */
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent == null) {
            return Service.START_STICKY;
        }
        // The extras are read on the worker thread when the job starts, so each queued job uses
        // its own intent's DownloadFile and receiver.
        mDownloadThread.execute(new Runnable() {
            @Override
            public void run() {
                mDownLoadFile = (DownloadFile) intent.getSerializableExtra(TAG);
                receiver = intent.getParcelableExtra("receiver");
                startDownload();
            }
        });
        return Service.START_STICKY;
    }

    private void publishResults() {
        Intent intent = new Intent(NOTIFICATION);
        intent.putExtra("result", result);
        LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcast(intent);
    }
}
