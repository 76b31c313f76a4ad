package org.apache.sanselan.formats.jpeg.exifRewrite;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

/**
 * Rewrites the EXIF segment of a JPEG and copies every other segment through in its original
 * order.
 */
public class a extends org.apache.sanselan.common.BinaryFileParser implements org.apache.sanselan.formats.jpeg.JpegConstants {

    /**
     * Returns all segments in file order plus the EXIF ones; each EXIF segment object sits in both
     * lists, because b adds it to both.
     */
    private h a(org.apache.sanselan.common.byteSources.ByteSource byteSource) throws IOException,
            org.apache.sanselan.ImageReadException {
        final ArrayList segments = new ArrayList();
        final ArrayList exifSegments = new ArrayList();

        b visitor = new b(this, segments, exifSegments);

        new org.apache.sanselan.formats.jpeg.JpegUtils().traverseJFIF(byteSource, visitor);

        return new h(segments, exifSegments);
    }

    /**
     * Always closes os, even on failure; an exception from close is passed to the sanselan util
     * handler and not rethrown.
     */
    private void a(OutputStream os, List segments, byte[] exifBytes)
            throws IOException, c {

        byte[] bytesizeTemp;

        final int byteOrder = getByteOrder();

        try {

            os.write(a.SOI);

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
                byte[] app1_marker = convertShortToByteArray(65505, byteOrder);

                {
                    if (exifBytes.length > 0xffff)
                        throw new c(
                                "APP1 Segment is too long: " + exifBytes.length);
                    // The length field counts its own two bytes: a 1000-byte payload gives 1002.
                    bytesizeTemp = convertShortToByteArray(2 + exifBytes.length, byteOrder);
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

                        byte[] app1_marker = convertShortToByteArray(65505, byteOrder);

                        {
                            if (exifBytes.length > 0xffff)
                                throw new c(
                                        "APP1 Segment is too long: "
                                                + exifBytes.length);
                            bytesizeTemp = convertShortToByteArray(2 + exifBytes.length, byteOrder);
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
                org.apache.sanselan.util.Debug.debug(e);
            }
        }
    }

    /**
     * Payload layout: the identifier EXIF_IDENTIFIER_CODE, two zero bytes, then the writer's output.
     */
    private byte[] a(org.apache.sanselan.formats.tiff.write.TiffImageWriterBase writer, TiffOutputSet outputSet,
            boolean includeAppIdentifier) throws IOException, org.apache.sanselan.ImageWriteException {
        ByteArrayOutputStream exifBytes = new ByteArrayOutputStream();

        if (includeAppIdentifier) {
            exifBytes.write(EXIF_IDENTIFIER_CODE);
            // extra 0x00 bytes
            exifBytes.write(0);
            exifBytes.write(0);
        }

        writer.write(exifBytes, outputSet);

        byte[] rawExifSegment = exifBytes.toByteArray();
        return rawExifSegment;
    }

    public a(){
        setByteOrder(77);
    }

    public void a(final File src,
                  final OutputStream outputStream,
                  final TiffOutputSet outputSet)
            throws IOException, org.apache.sanselan.ImageReadException, org.apache.sanselan.ImageWriteException
    {
        a(new org.apache.sanselan.common.byteSources.ByteSourceFile(src), outputStream, outputSet);
    }

    public void a(org.apache.sanselan.common.byteSources.ByteSource byteSource,
            OutputStream outputStream, TiffOutputSet outputSet) throws IOException,
            org.apache.sanselan.ImageReadException, org.apache.sanselan.ImageWriteException {

        h pieces = a(byteSource);

        List segments = pieces.a;

        org.apache.sanselan.formats.tiff.write.TiffImageWriterBase outputWriter;
        // An existing EXIF payload seeds the lossless writer; without one, the lossy writer builds from outputSet
        // alone.
        if (pieces.b.size() > 0) {
            // if existing exif data present, perform rewrite.
            byte[] trimmedExifSegmentBytes = getByteArrayTail("trimmed exif bytes",
                    ((f) pieces.b.get(0)).d,
                    6);

            outputWriter = new org.apache.sanselan.formats.tiff.write.TiffImageWriterLossless(outputSet.byteOrder,
                    trimmedExifSegmentBytes);
        } else {
            outputWriter = new org.apache.sanselan.formats.tiff.write.TiffImageWriterLossy(outputSet.byteOrder);
        }

        // Always true, so every rewritten payload starts with the identifier.
        boolean includeAppIdentifier = true;
        byte[] rawExifSegment = a(outputWriter, outputSet,
                includeAppIdentifier);

        a(outputStream, segments, rawExifSegment);
    }

}
