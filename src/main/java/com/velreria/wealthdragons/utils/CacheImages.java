/*
 * Saves a bitmap as a PNG on a background thread and records where it went. doInBackground writes
 * the first bitmap into a private app directory under the key given to the constructor.
 * onPostExecute then stores that directory's path for the key in AppPreferences.
 */
package com.velreria.wealthdragons.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.facebook.FacebookSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheImages extends AsyncTask<Bitmap, String, String> {

    private static final String DIRECTORY_NAME = "WEALTH_DRAGON_IMAGES";
    private String mKey;

    public CacheImages(String key) {
        mKey = key;
    }



    @Override
    protected String doInBackground(Bitmap... params) {

        // Only the first bitmap is used; calling execute with no bitmap throws here.
        return saveImagesToInternalStorage(params[0]);
    }

    private String saveImagesToInternalStorage(Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(FacebookSdk.getApplicationContext());
        // private app directory for cached images
        File directory = cw.getDir(DIRECTORY_NAME, Context.MODE_PRIVATE);
        // image file named after the key
        File mypath = new File(directory, mKey);


        FileOutputStream fos = null;
        try {
            // Opening the file truncates it, so saving the same key again replaces the earlier
            // image.
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the directory, not the file, even when writing failed, so the stored path
        // doesn't prove that the file exists.
        return directory.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        AppPreferences.setImagesPath(mKey, s);
    }
}
