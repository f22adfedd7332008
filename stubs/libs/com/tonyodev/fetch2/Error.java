// A small stand-in for the Fetch2 library's Error, written for this app.
package com.tonyodev.fetch2;

/**
 * The library's Error has many more values, each carrying a numeric code.
 */
public enum Error {
    UNKNOWN, REQUEST_NOT_SUCCESSFUL
}
