package com.ixmevex.intelligence.helper;

/**
 * Download progress of one URL, in percent.
 */
public interface ProgressListener {
    void onProgress(int progress);
}
