/*
 * Common type of the stored pieces, so the rewriter writes each non-EXIF piece back unchanged by
 * calling write.
 */
package org.apache.sanselan.formats.jpeg.exifRewrite;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base for a stored segment that writes its own bytes.
 */
abstract class JFIFPiece {
    protected abstract void write(OutputStream os) throws IOException;
}
