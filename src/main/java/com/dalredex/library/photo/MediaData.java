package com.dalredex.library.photo;

/**
 * One image of the device's media store.
 */
public class MediaData {
    private final String originalPath;

    public MediaData(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
