// A small stand-in for the Fetch2 library's Priority, written for this app.
package com.tonyodev.fetch2;

public enum Priority {
    HIGH
}
