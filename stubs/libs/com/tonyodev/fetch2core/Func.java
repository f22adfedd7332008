// A small stand-in for the Fetch2 library's fetch2core Func, written for this app.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
