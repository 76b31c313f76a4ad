package org.apache.sanselan.formats.jpeg.exifRewrite;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.sanselan.formats.tiff.write.m;

/**
 * Rewrites the EXIF segment of a JPEG and copies every other segment through in its original
 * order.
 */
public class a extends org.apache.sanselan.common.b implements org.apache.sanselan.formats.jpeg.a {

    /**
     * Returns all segments in file order plus the EXIF ones; each EXIF segment object sits in both
     * lists, because b adds it to both.
     */
    private h a(org.apache.sanselan.common.byteSources.a byteSource) throws IOException,
            org.apache.sanselan.d {
        final ArrayList segments = new ArrayList();
        final ArrayList exifSegments = new ArrayList();

        b visitor = new b(this, segments, exifSegments);

        new org.apache.sanselan.formats.jpeg.f().a(byteSource, visitor);

        return new h(segments, exifSegments);
    }

    /**
     * Always closes os, even on failure; an exception from close is passed to the sanselan util
     * handler and not rethrown.
     */
    private void a(OutputStream os, List segments, byte[] exifBytes)
            throws IOException, c {

        byte[] bytesizeTemp;

        final int byteOrder = e();

        try {

            os.write(a.e);

            // if no exif segment found, add one at the beginning.

            boolean has_exif = false;
            for (int i = 0; i < segments.size(); i++) {
                d segment = (d) segments.get(i);
                if (segment instanceof g)
                    has_exif = true;
            }
            // With no EXIF segment present, a new one goes in at index 0, so the loop below writes
            // it first; this mutates the caller's list.
            if (!has_exif && exifBytes != null) {
                byte[] app1_marker = a(65505, byteOrder);

                {
                    if (exifBytes.length > 0xffff)
                        throw new c(
                                "APP1 Segment is too long: " + exifBytes.length);
                    // The length field counts its own two bytes: a 1000-byte payload gives 1002.
                    bytesizeTemp = a(2 + exifBytes.length, byteOrder);
                }

                // the APP0 check has no effect; the segment is always inserted first
                if (((f) segments.get(0)).a == 65504) {
                }

                segments.add(0, new g(65505,
                        app1_marker, bytesizeTemp, exifBytes));
            }

            // Only the first EXIF segment gets the new bytes; later ones are dropped, and if
            // exifBytes is null the first is dropped too.
            boolean exif_written = false;
            for (int i = 0; i < segments.size(); i++) {
                d segment = (d) segments.get(i);

                if (segment instanceof g) {
                    if (!exif_written) {
                        exif_written = true;

                        if (exifBytes == null)
                            continue;

                        byte[] app1_marker = a(65505, byteOrder);

                        {
                            if (exifBytes.length > 0xffff)
                                throw new c(
                                        "APP1 Segment is too long: "
                                                + exifBytes.length);
                            bytesizeTemp = a(2 + exifBytes.length, byteOrder);
                        }

                        os.write(app1_marker);
                        os.write(bytesizeTemp);

                        os.write(exifBytes);
                        continue;
                    }
                    // else skip the old exif segment.
                } else {
                    segment.a(os);
                }
            }
        } finally {
            try {
                os.close();
            } catch (Exception e) {
                org.apache.sanselan.util.a.a(e);
            }
        }
    }

    /**
     * Payload layout: the identifier c, two zero bytes, then the writer's output.
     */
    private byte[] a(org.apache.sanselan.formats.tiff.write.b writer, m outputSet,
            boolean includeAppIdentifier) throws IOException, org.apache.sanselan.e {
        ByteArrayOutputStream exifBytes = new ByteArrayOutputStream();

        if (includeAppIdentifier) {
            exifBytes.write(c);
            // extra 0x00 bytes
            exifBytes.write(0);
            exifBytes.write(0);
        }

        writer.a(exifBytes, outputSet);

        byte[] rawExifSegment = exifBytes.toByteArray();
        return rawExifSegment;
    }

    public a(){
        a(77);
    }

    public void a(final File src,
                  final OutputStream outputStream,
                  final m outputSet)
            throws IOException, org.apache.sanselan.d, org.apache.sanselan.e
    {
        a(new org.apache.sanselan.common.byteSources.c(src), outputStream, outputSet);
    }

    public void a(org.apache.sanselan.common.byteSources.a byteSource,
            OutputStream outputStream, m outputSet) throws IOException,
            org.apache.sanselan.d, org.apache.sanselan.e {

        h pieces = a(byteSource);

        List segments = pieces.a;

        org.apache.sanselan.formats.tiff.write.b outputWriter;
        // An existing EXIF payload seeds writer c; without one, writer g builds from outputSet
        // alone.
        if (pieces.b.size() > 0) {
            // if existing exif data present, perform rewrite.
            byte[] trimmedExifSegmentBytes = d("trimmed exif bytes",
                    ((f) pieces.b.get(0)).d,
                    6);

            outputWriter = new org.apache.sanselan.formats.tiff.write.c(outputSet.a,
                    trimmedExifSegmentBytes);
        } else {
            outputWriter = new org.apache.sanselan.formats.tiff.write.g(outputSet.a);
        }

        // Always true, so every rewritten payload starts with the identifier.
        boolean includeAppIdentifier = true;
        byte[] rawExifSegment = a(outputWriter, outputSet,
                includeAppIdentifier);

        a(outputStream, segments, rawExifSegment);
    }

}
