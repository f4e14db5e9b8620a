// Stand-in for Fast Android Networking's UploadProgressListener: progress arrives on the main looper.
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
