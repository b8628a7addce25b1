/*
 * Stand-in for the JPEG codec that older JDKs shipped in com.sun.image.codec.jpeg and that JDK 17
 * no longer has. Only the members that Tree Builder calls; the encoding is handed on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
