/*
 * Holds what SegmentCollector.visitSOS passes on and writes the marker bytes and data back to
 * back; the arrays are kept as given, not copied.
 */
package org.apache.sanselan.formats.jpeg.exifRewrite;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Segment written as header bytes then data, with no length field.
 */
class JFIFPieceImageData extends JFIFPiece {
    public final byte[] markerBytes;
    public final byte[] imageData;

    public JFIFPieceImageData(final byte[] markerBytes, final byte[] imageData)
    {
        this.markerBytes = markerBytes;
        this.imageData = imageData;
    }

    @Override
    protected void write(OutputStream os) throws IOException
    {
        os.write(markerBytes);
        os.write(imageData);
    }
}
