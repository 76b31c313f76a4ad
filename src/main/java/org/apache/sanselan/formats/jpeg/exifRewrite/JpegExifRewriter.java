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
public class JpegExifRewriter extends org.apache.sanselan.common.BinaryFileParser implements org.apache.sanselan.formats.jpeg.JpegConstants {

    /**
     * Returns all segments in file order plus the EXIF ones; each EXIF segment object sits in both
     * lists, because SegmentCollector adds it to both.
     */
    private JFIFPieces analyzeJFIF(org.apache.sanselan.common.byteSources.ByteSource byteSource) throws IOException,
            org.apache.sanselan.ImageReadException {
        final ArrayList segments = new ArrayList();
        final ArrayList exifSegments = new ArrayList();

        SegmentCollector visitor = new SegmentCollector(this, segments, exifSegments);

        new org.apache.sanselan.formats.jpeg.JpegUtils().traverseJFIF(byteSource, visitor);

        return new JFIFPieces(segments, exifSegments);
    }

    /**
     * Always closes os, even on failure; an exception from close is passed to the sanselan util
     * handler and not rethrown.
     */
    private void writeSegmentsReplacingExif(OutputStream os, List segments, byte[] exifBytes)
            throws IOException, ExifOverflowException {

        byte[] bytesizeTemp;

        final int byteOrder = getByteOrder();

        try {

            os.write(SOI);

            // if no exif segment found, add one at the beginning.

            boolean has_exif = false;
            for (int i = 0; i < segments.size(); i++) {
                JFIFPiece segment = (JFIFPiece) segments.get(i);
                if (segment instanceof JFIFPieceSegmentExif)
                    has_exif = true;
            }
            // With no EXIF segment present, a new one goes in at index 0, so the loop below writes
            // it first; this mutates the caller's list.
            if (!has_exif && exifBytes != null) {
                byte[] app1_marker = convertShortToByteArray(65505, byteOrder);

                {
                    if (exifBytes.length > 0xffff)
                        throw new ExifOverflowException(
                                "APP1 Segment is too long: " + exifBytes.length);
                    // The length field counts its own two bytes: a 1000-byte payload gives 1002.
                    bytesizeTemp = convertShortToByteArray(2 + exifBytes.length, byteOrder);
                }

                // the APP0 check has no effect; the segment is always inserted first
                if (((JFIFPieceSegment) segments.get(0)).marker == 65504) {
                }

                segments.add(0, new JFIFPieceSegmentExif(65505,
                        app1_marker, bytesizeTemp, exifBytes));
            }

            // Only the first EXIF segment gets the new bytes; later ones are dropped, and if
            // exifBytes is null the first is dropped too.
            boolean exif_written = false;
            for (int i = 0; i < segments.size(); i++) {
                JFIFPiece segment = (JFIFPiece) segments.get(i);

                if (segment instanceof JFIFPieceSegmentExif) {
                    if (!exif_written) {
                        exif_written = true;

                        if (exifBytes == null)
                            continue;

                        byte[] app1_marker = convertShortToByteArray(65505, byteOrder);

                        {
                            if (exifBytes.length > 0xffff)
                                throw new ExifOverflowException(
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
                    segment.write(os);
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
    private byte[] writeExifSegment(org.apache.sanselan.formats.tiff.write.TiffImageWriterBase writer, TiffOutputSet outputSet,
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

    public JpegExifRewriter(){
        setByteOrder(77);
    }

    public void updateExifMetadataLossless(final File src,
                  final OutputStream outputStream,
                  final TiffOutputSet outputSet)
            throws IOException, org.apache.sanselan.ImageReadException, org.apache.sanselan.ImageWriteException
    {
        updateExifMetadataLossless(new org.apache.sanselan.common.byteSources.ByteSourceFile(src), outputStream, outputSet);
    }

    public void updateExifMetadataLossless(org.apache.sanselan.common.byteSources.ByteSource byteSource,
            OutputStream outputStream, TiffOutputSet outputSet) throws IOException,
            org.apache.sanselan.ImageReadException, org.apache.sanselan.ImageWriteException {

        JFIFPieces pieces = analyzeJFIF(byteSource);

        List segments = pieces.segments;

        org.apache.sanselan.formats.tiff.write.TiffImageWriterBase outputWriter;
        // An existing EXIF payload seeds the lossless writer; without one, the lossy writer builds from outputSet
        // alone.
        if (pieces.exifSegments.size() > 0) {
            // if existing exif data present, perform rewrite.
            byte[] trimmedExifSegmentBytes = getByteArrayTail("trimmed exif bytes",
                    ((JFIFPieceSegment) pieces.exifSegments.get(0)).payload,
                    6);

            outputWriter = new org.apache.sanselan.formats.tiff.write.TiffImageWriterLossless(outputSet.byteOrder,
                    trimmedExifSegmentBytes);
        } else {
            outputWriter = new org.apache.sanselan.formats.tiff.write.TiffImageWriterLossy(outputSet.byteOrder);
        }

        // Always true, so every rewritten payload starts with the identifier.
        boolean includeAppIdentifier = true;
        byte[] rawExifSegment = writeExifSegment(outputWriter, outputSet,
                includeAppIdentifier);

        writeSegmentsReplacingExif(outputStream, segments, rawExifSegment);
    }

}
