package org.apache.sanselan.formats.jpeg.exifRewrite;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Segment written as header bytes then data, with no length field.
 */
class e extends d {
    public final byte[] a;
    public final byte[] b;

    public e(final byte[] header, final byte[] data)
    {
        this.a = header;
        this.b = data;
    }

    @Override
    protected void a(OutputStream os) throws IOException
    {
        os.write(a);
        os.write(b);
    }
}
