/*
 * Pairs one image path with its selected flag in the chooser; the flag starts false until
 * setImageSelected runs.
 */
package com.stone.app.model;

/**
 * An image file shown in the image chooser.
 */
public class PhotoFileModel {
    private String imagePath;
    private boolean imageSelected;

    public PhotoFileModel() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean getImageSelected() {
        return imageSelected;
    }

    public void setImageSelected(boolean imageSelected) {
        this.imageSelected = imageSelected;
    }
}
