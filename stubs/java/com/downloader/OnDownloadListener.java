/* Stand-in for PRDownloader's OnDownloadListener (stubs/): told when a download finishes or fails. */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
