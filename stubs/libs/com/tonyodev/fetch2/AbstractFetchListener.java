// A small stand-in for the Fetch2 library's AbstractFetchListener, written for this app.
package com.tonyodev.fetch2;

/**
 * Unlike Fetch2's class, there are no empty onPaused, onResumed or onCancelled methods here.
 */
public abstract class AbstractFetchListener implements FetchListener {
    @Override public void onQueued(Download download, boolean waitingOnNetwork) { }
    @Override public void onWaitingNetwork(Download download) { }
    @Override public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) { }
    @Override public void onCompleted(Download download) { }
    @Override public void onError(Download download, Error error, Throwable throwable) { }
    @Override public void onRemoved(Download download) { }
    @Override public void onDeleted(Download download) { }
}
