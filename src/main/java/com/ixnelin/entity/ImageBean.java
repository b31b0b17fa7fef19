/*
 * Holds one image URL for a grid cell; an empty string marks the add tile.
 */
package com.ixnelin.entity;

public class ImageBean {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
