/*
 * Plain holder for one image folder in the chooser: its name, path, logo image path and image
 * count. Everything is set and read through accessors with no checks, so nothing ties the count or
 * the logo to what the folder really holds.
 */
package com.stone.app.model;

/**
 * A folder of images in the image chooser: name, path, first image as logo, number of images.
 */
public class PhotoFolderModel {
    private String imageFolderName;
    private String imageFolderPath;
    private String imageFolderLogo;
    /**
     * Stays 0 until set, which reads the same as an empty folder.
     */
    private int imageCount;

    public PhotoFolderModel() {
    }

    public String getImageFolderName() {
        return imageFolderName;
    }

    public void setImageFolderName(String imageFolderName) {
        this.imageFolderName = imageFolderName;
    }

    public String getImageFolderPath() {
        return imageFolderPath;
    }

    public void setImageFolderPath(String imageFolderPath) {
        this.imageFolderPath = imageFolderPath;
    }

    public String getImageFolderLogo() {
        return imageFolderLogo;
    }

    public void setImageFolderLogo(String imageFolderLogo) {
        this.imageFolderLogo = imageFolderLogo;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
