/*
 * Visitor for JpegUtils.traverseJFIF that turns each callback into a stored piece, appended in
 * call order. Marker segments become JFIFPieceSegment, or JFIFPieceSegmentExif for an APP1 whose
 * data starts with the EXIF identifier, and that one is also added to the EXIF list. visitSOS
 * stores the image part as JFIFPieceImageData.
 */
package org.apache.sanselan.formats.jpeg.exifRewrite;

import java.util.ArrayList;
import java.util.List;

import org.apache.sanselan.common.BinaryFileParser;
import org.apache.sanselan.formats.jpeg.JpegConstants;
import org.apache.sanselan.formats.jpeg.JpegUtils;

/**
 * Collects every segment in order; APP1 segments that pass the check against EXIF_IDENTIFIER_CODE also go into the
 * EXIF list.
 */
class SegmentCollector implements JpegUtils.Visitor {
    private final ArrayList segments;
    private final List exifSegments;
    private final JpegExifRewriter owner;

    /**
     * The lists belong to the caller and are filled in place rather than copied.
     */
    SegmentCollector(final JpegExifRewriter owner, final ArrayList segments, final List exifSegments)
    {
        this.owner = owner;
        this.segments = segments;
        this.exifSegments = exifSegments;
    }

    @Override
    public boolean beginSOS() {
        return true;
    }

    @Override
    public boolean visitSegment(int marker, byte[] marker_bytes,
            int segment_length, byte[] segment_length_bytes,
            byte[] segment_data) {
        // Every APP1 segment that fails the check and every other marker is kept as a plain
        // JFIFPieceSegment and copied unchanged.
        if (marker != JpegConstants.JPEG_APP1_Marker) {
            // Kept with its original length bytes, which JFIFPieceSegment writes back unchanged.
            segments.add(new JFIFPieceSegment(marker, marker_bytes,
                    segment_length_bytes, segment_data));
        } else {
            if (!BinaryFileParser.byteArrayHasPrefix(segment_data,
                    JpegConstants.EXIF_IDENTIFIER_CODE)) {
                segments.add(new JFIFPieceSegment(marker, marker_bytes,
                        segment_length_bytes, segment_data));
            } else { // EXIF segment.
                JFIFPieceSegmentExif segment = new JFIFPieceSegmentExif(marker,
                        marker_bytes, segment_length_bytes, segment_data);
                // The same object goes into both lists, so the writer's instanceof test and
                // exifSegments.get(0) refer to one segment.
                segments.add(segment);
                exifSegments.add(segment);
            }
        }
        // Always returns true.
        return true;
    }

    @Override
    public void visitSOS(int marker, byte[] marker_bytes, byte[] segment_data) {
        // The int marker is not stored; only its bytes and data are kept.
        segments.add(new JFIFPieceImageData(marker_bytes, segment_data));
    }
}
