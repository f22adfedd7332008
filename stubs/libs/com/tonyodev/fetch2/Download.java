// A small stand-in for the Fetch2 library's Download, written for this app.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

import java.io.Serializable;

/**
 * Here it is a Serializable class; in Fetch2, Download is a Parcelable interface.
 */
public class Download implements Serializable {
    final Request request;
    Status status = Status.QUEUED;
    long downloaded;
    long total = -1;
    transient int attempt;

    Download(Request request) {
        this.request = request;
    }

    Download copy() {
        Download d = new Download(request);
        d.status = status;
        d.downloaded = downloaded;
        d.total = total;
        return d;
    }

    public int getId() { return request.getId(); }
    public String getFile() { return request.getFile(); }
    public int getGroup() { return request.groupId; }
    public Extras getExtras() { return request.getExtras(); }
    public Request getRequest() { return request; }
    public Status getStatus() { return status; }

    public int getProgress() {
        if (total < 1) return -1;
        if (downloaded >= total) return 100;
        return (int) (downloaded * 100 / total);
    }
}
