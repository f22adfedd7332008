// A small stand-in for the Fetch2 library's Request, written for this app.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;
import com.tonyodev.fetch2core.MutableExtras;

import java.io.Serializable;

/**
 * Holds a download's URL, path, group, network rule and extras; unlike Fetch2's Request, it drops
 * any priority given.
 */
public class Request implements Serializable {
    private final String url;
    private final String file;
    private final int id;
    int groupId;
    private NetworkType networkType = NetworkType.ALL;
    private Extras extras = new MutableExtras();

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        this.id = url.hashCode() * 31 + file.hashCode();
    }

    public int getId() { return id; }
    public String getUrl() { return url; }
    public String getFile() { return file; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public void setPriority(Priority priority) { }
    public NetworkType getNetworkType() { return networkType; }
    public void setNetworkType(NetworkType networkType) { this.networkType = networkType; }
    public Extras getExtras() { return extras; }
    public void setExtras(Extras extras) { this.extras = extras; }
}
