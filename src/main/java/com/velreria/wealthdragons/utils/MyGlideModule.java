package com.velreria.wealthdragons.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide's disk cache lives in the app's internal cache directory, so the system may clear it when
 * storage runs low.
 */
public class MyGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // Glide will now use an 20mb DiskCache in the application
        // Internal Cache directory.

        // Increase size to 20mb
        int diskSize = 1024 * 1024 * 20;

        // Set the Disk Cache to the Internal Cache Dir
        builder.setDiskCache(new InternalCacheDiskCacheFactory (context, diskSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
