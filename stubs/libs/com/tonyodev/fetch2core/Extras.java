// A small stand-in for the Fetch2 library's fetch2core Extras, written for this app.
package com.tonyodev.fetch2core;

import java.io.Serializable;
import java.util.Map;

public class Extras implements Serializable {
    protected final Map<String, String> data;

    public Extras(Map<String, String> data) {
        this.data = data;
    }

    public String getString(String key, String defaultValue) {
        String value = data.get(key);
        return value != null ? value : defaultValue;
    }
}
