// A small stand-in for the Fetch2 library's Status, written for this app.
package com.tonyodev.fetch2;

public enum Status {
    QUEUED, DOWNLOADING, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED
}
