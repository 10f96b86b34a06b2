/* Stand-in for PRDownloader's OnPauseListener (stubs/): kept but never called (nothing pauses). */
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
