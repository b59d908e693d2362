/* Stand-in for Fetch 2 (com.tonyodev.fetch2*), which no registry serves; written from this project's calls. */
package com.tonyodev.fetch2;

public class Request {
    private final String url;
    private final String file;
    private Priority priority = Priority.NORMAL;
    private NetworkType networkType = NetworkType.ALL;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** The same url and file give the same id. */
    public int getId() { return url.hashCode() * 31 + file.hashCode(); }
    public String getUrl() { return url; }
    public String getFile() { return file; }
    public Priority getPriority() { return priority; }
    public void setPriority(Priority priority) { this.priority = priority; }
    public NetworkType getNetworkType() { return networkType; }
    public void setNetworkType(NetworkType networkType) { this.networkType = networkType; }
}
