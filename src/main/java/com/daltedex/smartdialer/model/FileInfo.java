package com.daltedex.smartdialer.model;

import java.io.FileDescriptor;

/**
 * A data file that the engine reads through an open descriptor: the descriptor, how many bytes
 * it holds, and the path of the file (the APK for an asset) it was opened from.
 */
public class FileInfo {
    public final FileDescriptor fd;
    public final long length;
    public final String path;

    public FileInfo(FileDescriptor fd, long length, String path) {
        this.fd = fd;
        this.length = length;
        this.path = path;
    }
}
