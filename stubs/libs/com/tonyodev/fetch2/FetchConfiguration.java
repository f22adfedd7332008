// A small stand-in for the Fetch2 library's FetchConfiguration, written for this app.
package com.tonyodev.fetch2;

import android.content.Context;

/**
 * Holds only the app context and a concurrency limit, none of Fetch2's other settings.
 */
public class FetchConfiguration {
    final Context appContext;
    final int concurrentLimit;

    private FetchConfiguration(Context appContext, int concurrentLimit) {
        this.appContext = appContext;
        this.concurrentLimit = concurrentLimit;
    }

    public static class Builder {
        private final Context appContext;
        private int concurrentLimit = 1;

        public Builder(Context context) {
            appContext = context.getApplicationContext();
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = Math.max(1, limit);
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(appContext, concurrentLimit);
        }
    }
}
