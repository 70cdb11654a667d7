// Stand-in for sardine-android's com.thegrizzlylabs.sardineandroid.DavResource (one entry of a WebDAV listing).
package com.thegrizzlylabs.sardineandroid;

import java.util.Date;

public class DavResource {
    private final com.github.sardine.DavResource resource;

    public DavResource(com.github.sardine.DavResource resource) {
        this.resource = resource;
    }

    public String getName() {
        return resource.getName();
    }

    public Long getContentLength() {
        return resource.getContentLength();
    }

    public Date getModified() {
        return resource.getModified();
    }
}
