// Stand-in for Dropbox's client2 SDK: told of the bytes sent or received by DropboxAPI.
package com.dropbox.client2;

public abstract class ProgressListener {
    public abstract void onProgress(long bytes, long total);
}
