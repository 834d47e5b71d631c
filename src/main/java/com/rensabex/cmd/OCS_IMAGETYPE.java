package com.rensabex.cmd;

/**
 * Encoding of the image data the engine hands over in ImageInfo.m_imageFormat.
 */
public enum OCS_IMAGETYPE {
    eBmp(0),                  // BMP
    eJPg(1);                   // JPG

    private int cmdID;
    OCS_IMAGETYPE(int id){
        cmdID = id;
    }

    public int toInt(){
        return cmdID;
    }
}
