package com.dalredex.library.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the media store and its images; the first directory MediaStoreHelper returns holds
 * every image.
 */
public class MediaDirectory {
    private final String name;
    private final List<MediaData> mediaData = new ArrayList<>();

    public MediaDirectory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<MediaData> getMediaData() {
        return mediaData;
    }
}
