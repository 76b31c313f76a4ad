/*
 * Holds one length-prefixed segment as SegmentCollector read it. write emits the stored
 * lengthBytes unchanged, so the length is never recomputed and must already match the payload; the
 * rewriter builds fresh length bytes only for a new EXIF payload.
 */
package org.apache.sanselan.formats.jpeg.exifRewrite;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Segment written as marker bytes, length bytes, then payload; the int marker is kept but never
 * written.
 */
class JFIFPieceSegment extends JFIFPiece {
    public final int marker;
    public final byte[] markerBytes;
    public final byte[] lengthBytes;
    public final byte[] payload;

    public JFIFPieceSegment(int marker, final byte[] markerBytes, final byte[] lengthBytes, final byte[] payload)
    {
        this.marker = marker;
        this.markerBytes = markerBytes;
        this.lengthBytes = lengthBytes;
        this.payload = payload;
    }

    @Override
    protected void write(OutputStream os) throws IOException
    {
        os.write(markerBytes);
        os.write(lengthBytes);
        os.write(payload);
    }
}
