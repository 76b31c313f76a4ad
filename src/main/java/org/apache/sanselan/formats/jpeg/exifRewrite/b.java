package org.apache.sanselan.formats.jpeg.exifRewrite;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects every segment in order; APP1 segments that pass the check against EXIF_IDENTIFIER_CODE also go into the
 * EXIF list.
 */
class b implements org.apache.sanselan.formats.jpeg.JpegUtils.Visitor {
    private final ArrayList a_2;
    private final List b_2;
    private final a c;

    b(final a owner, final ArrayList segments, final List exifSegments)
    {
        this.c = owner;
        this.a_2 = segments;
        this.b_2 = exifSegments;
    }

    @Override
    public boolean beginSOS() {
        return true;
    }

    @Override
    public boolean visitSegment(int marker, byte[] marker_bytes,
            int segment_length, byte[] segment_length_bytes,
            byte[] segment_data) {
        // Every APP1 segment that fails the check and every other marker is kept as a plain f and
        // copied unchanged.
        if (marker != 65505) {
            a_2.add(new f(marker, marker_bytes,
                    segment_length_bytes, segment_data));
        } else {
            if (!org.apache.sanselan.common.BinaryFileParser.byteArrayHasPrefix(segment_data,
                    org.apache.sanselan.formats.jpeg.JpegConstants.EXIF_IDENTIFIER_CODE)) {
                a_2.add(new f(marker, marker_bytes,
                        segment_length_bytes, segment_data));
            } else { // EXIF segment.
                g segment = new g(marker,
                        marker_bytes, segment_length_bytes, segment_data);
                a_2.add(segment);
                b_2.add(segment);
            }
        }
        // Always returns true.
        return true;
    }

    @Override
    public void visitSOS(int marker, byte[] marker_bytes, byte[] segment_data) {
        // The int marker is not stored; only its bytes and data are kept.
        a_2.add(new e(marker_bytes, segment_data));
    }
}
