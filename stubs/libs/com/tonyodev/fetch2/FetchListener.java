// A small stand-in for the Fetch2 library's FetchListener, written for this app.
package com.tonyodev.fetch2;

public interface FetchListener {
    void onQueued(Download download, boolean waitingOnNetwork);
    void onWaitingNetwork(Download download);
    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);
    void onCompleted(Download download);
    void onError(Download download, Error error, Throwable throwable);
    void onRemoved(Download download);
    void onDeleted(Download download);
}
