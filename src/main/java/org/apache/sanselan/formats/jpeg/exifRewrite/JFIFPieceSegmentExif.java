/*
 * Its type alone flags a segment as EXIF: the rewriter tests instanceof rather than the marker.
 */
package org.apache.sanselan.formats.jpeg.exifRewrite;

/**
 * Marks an EXIF segment; the writer replaces the first and drops the rest.
 */
class JFIFPieceSegmentExif extends JFIFPieceSegment {

    public JFIFPieceSegmentExif(int marker, final byte[] markerBytes, final byte[] lengthBytes, final byte[] payload)
    {
        super(marker, markerBytes, lengthBytes, payload);
    }
}
