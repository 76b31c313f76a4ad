package org.apache.sanselan.formats.jpeg.exifRewrite;

/**
 * Marks an EXIF segment; the writer replaces the first and drops the rest.
 */
class g extends f {

    public g(int marker, final byte[] markerBytes, final byte[] lengthBytes, final byte[] payload)
    {
        super(marker, markerBytes, lengthBytes, payload);
    }
}
