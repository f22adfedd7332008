// A small stand-in for the Fetch2 library's fetch2core MutableExtras, written for this app.
package com.tonyodev.fetch2core;

import java.util.HashMap;

public class MutableExtras extends Extras {
    public MutableExtras() {
        super(new HashMap<String, String>());
    }

    public void putString(String key, String value) {
        data.put(key, value);
    }
}
