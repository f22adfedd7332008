/*
 * Downloads a DownloadFile's video URL into the app's private files directory on an AsyncTask that
 * the constructor starts. The item is added to the AppPreferences download list before anything
 * runs. Once the HTTP status is 200, the background step re-registers the item with its local path
 * and streams the body into a file named after the title. It removes the item again if anything
 * throws. onPostExecute then re-adds the item when outputFile is set, or removes it when
 * outputFile is null, so outputFile acts as the success flag shared between the two steps.
 */
package com.velreria.wealthdragons.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.velreria.wealthdragons.models.DownloadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    private static final String TAG = "Download Task";

    private Context context;
    private DownloadFile mDownLoadFile;

    private String downloadUrl = "", downloadFileName = "";

    /**
     * Building the object is enough to start the download, since there is no separate start call.
     * The item is listed before the request is even sent.
     */
    public DownloadTask(Context context, DownloadFile downloadFile) {
        this.context = context;
        downloadUrl = downloadFile.getVideoUrl();
        mDownLoadFile = downloadFile;
        AppPreferences.addDownloadListItem(mDownLoadFile);
        downloadFileName = downloadFile.getTitle();
        Log.e(TAG, downloadFileName);
        //Start Downloading Task
        new DownloadingTask().execute();
    }

    private class DownloadingTask extends AsyncTask<Void, Void, Void> {

        /**
         * Assigned only after a 200 response and set back to null in the catch block.
         * onPostExecute reads it on the main thread to tell success from failure.
         */
        File outputFile = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A non-null file means the copy finished without an exception. The item is
                // removed and then added again, after doInBackground has set its video address.
                if (outputFile != null) {
                    AppPreferences.removeDownloadListItem(mDownLoadFile);
                    AppPreferences.addDownloadListItem(mDownLoadFile);
                } else {
                    Log.e("Downlaod", "Download Failed");
                    AppPreferences.removeDownloadListItem(mDownLoadFile);
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppPreferences.removeDownloadListItem(mDownLoadFile);
                Log.e("Downlaod", "Download Error Exception " + e.getMessage());
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                URL url = new URL(downloadUrl);//Create Download URl
                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                c.setRequestMethod("GET");
                c.connect();
                // A non-200 response is logged and ends the task with outputFile still null, so
                // onPostExecute treats the download as failed.
                if (c.getResponseCode() != 200) {
                    Log.e("Downlaod", "Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());
                    c.disconnect();
                    return null;
                }

                //Create New File if not present
                outputFile = resolveInDir(context.getFilesDir(), downloadFileName);

                // resolveInDir throws IOException for a title whose canonical path falls outside
                // getFilesDir, such as "../x". The catch block below then fails the download.
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e("Downlaod", "File Created");
                }
                // The remove comes before the address changes and the add comes after it, so the
                // add call receives the item already carrying the local path while the body is
                // still downloading.
                AppPreferences.removeDownloadListItem(mDownLoadFile);
                mDownLoadFile.setVideoAddress(outputFile.getPath());
                AppPreferences.addDownloadListItem(mDownLoadFile);
                // With MODE_PRIVATE, openFileOutput truncates and writes the same getFilesDir file
                // that outputFile points to.
                FileOutputStream fos = context.openFileOutput(downloadFileName, Context.MODE_PRIVATE);

                InputStream is = c.getInputStream();//Get InputStream for connection

                byte[] buffer = new byte[1024];//Set buffer type
                int len1 = 0;//init length
                // read returns -1 at end of stream. Each pass writes only the len1 bytes actually
                // read, which can be fewer than 1024.
                while ((len1 = is.read(buffer)) != -1) {
                    if (isCancelled()) {
                        Log.e("Downlaod", "Download Error Exception ");
                    }
                    fos.write(buffer, 0, len1);//Write new file
                }

                //Close all connection after doing task
                fos.close();
                is.close();

            } catch (Exception e) {

                //Read exception if something went wrong
                e.printStackTrace();
                // Clearing outputFile sends onPostExecute down its failure branch, which calls
                // removeDownloadListItem once more.
                outputFile = null;
                Log.e("Downlaod", "Download Error Exception " + e.getMessage());
                AppPreferences.removeDownloadListItem(mDownLoadFile);
            }

            return null;
        }
    }

    /**
     * Resolves name under base and rejects it unless its canonical path lies strictly inside base.
     * The added separator stops a sibling such as files2 from matching files. A name that resolves
     * to base itself, such as ".", also throws.
     */
    private static File resolveInDir(File base, String name) throws IOException {
        File file = new File(base, name);
        if (!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }
}
