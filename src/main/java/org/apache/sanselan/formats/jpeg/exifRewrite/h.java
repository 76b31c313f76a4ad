package org.apache.sanselan.formats.jpeg.exifRewrite;

import java.util.List;

/**
 * Pair of lists: a holds all segments, b the EXIF ones also in a.
 */
class h {
    public final List a;
    public final List b;

    public h(List segments, List exifSegments)
    {
        this.a = segments;
        this.b = exifSegments;
    }
}
