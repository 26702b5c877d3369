/*
 * Request body carrying a list of photo strings, null until set.
 */
package com.dalredex.api.model;

import java.util.List;

public class PhotoReqBean {
    private List<String> photo;

    public List<String> getPhoto() {
        return photo;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }
}
