/* Stand-in for PRDownloader's OnCancelListener (stubs/): kept but never called (nothing cancels). */
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
