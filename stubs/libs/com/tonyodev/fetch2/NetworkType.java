// A small stand-in for the Fetch2 library's NetworkType, written for this app.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL, WIFI_ONLY
}
