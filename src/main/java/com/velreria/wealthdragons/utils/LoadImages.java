/*
 * AsyncTask that hands an LruCache of bitmaps back to a listener on the main thread.
 * doInBackground returns the cache given to the constructor, and onPostExecute passes it to
 * processFinish when it is not null.
 */
package com.velreria.wealthdragons.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import java.util.HashMap;

/**
 * Images Loading Async Task
 */
public class LoadImages extends AsyncTask<HashMap<String, String>, String, LruCache<String, Bitmap>> {

    // Response Listener
    public LoadImagesResponse response = null;
    private static final String DIRECTORY_NAME = "WEALTH_DRAGON_IMAGES";
    private String mKey;
    private LruCache<String, Bitmap> mLruCache;

    /**
     * The listener field is public, so it can also be replaced after construction. It must be
     * non-null once a non-null cache reaches onPostExecute.
     */
    public LoadImages(LoadImagesResponse response, LruCache<String, Bitmap> lruCache) {
        this.response = response;
        mLruCache = lruCache;
    }

    @Override
    protected LruCache<String, Bitmap> doInBackground(HashMap<String, String>... params) {
        HashMap<String, String> hashMap = params[0];
        try {
            return mLruCache;
        } catch (Exception e) {
            return mLruCache;
        }
    }

    @Override
    protected void onPostExecute(LruCache<String, Bitmap> pair) {
        // When the constructor was given a null cache, the listener is never called.
        if (pair != null) {
            // Response Callback
            response.processFinish(pair);
        }
    }

    /**
     * Response to send
     */
    public interface LoadImagesResponse {
        /**
         * Invoked on the main thread with the cache the task was constructed with.
         */
        void processFinish(LruCache<String, Bitmap> pair);
    }

}
