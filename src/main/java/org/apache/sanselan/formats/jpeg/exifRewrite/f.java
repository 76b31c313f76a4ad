package org.apache.sanselan.formats.jpeg.exifRewrite;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Segment written as marker bytes, length bytes, then payload; the int marker a is kept but never
 * written.
 */
class f extends d {
    public final int a;
    public final byte[] b;
    public final byte[] c;
    public final byte[] d;

    public f(int marker, final byte[] markerBytes, final byte[] lengthBytes, final byte[] payload)
    {
        this.a = marker;
        this.b = markerBytes;
        this.c = lengthBytes;
        this.d = payload;
    }

    @Override
    protected void a(OutputStream os) throws IOException
    {
        os.write(b);
        os.write(c);
        os.write(d);
    }
}
