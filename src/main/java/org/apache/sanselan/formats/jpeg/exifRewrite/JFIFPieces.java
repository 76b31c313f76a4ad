/*
 * Result of analyzeJFIF: raw lists of JFIFPiece objects, where each exifSegments entry is the same
 * object as one in segments.
 */
package org.apache.sanselan.formats.jpeg.exifRewrite;

import java.util.List;

/**
 * Pair of lists: segments holds all pieces, exifSegments the EXIF ones also in segments.
 */
class JFIFPieces {
    public final List segments;
    public final List exifSegments;

    public JFIFPieces(List segments, List exifSegments)
    {
        this.segments = segments;
        this.exifSegments = exifSegments;
    }
}
