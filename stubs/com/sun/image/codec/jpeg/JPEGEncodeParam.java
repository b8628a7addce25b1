/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam (gone from JDK 17): holds the quality that
 * JPEGImageEncoder hands on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
    float quality = 0.75f;

    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = quality;
    }
}
