/*
 * Rewrites the EXIF data of a JPEG. analyzeJFIF has SegmentCollector record every segment in file
 * order and flag the EXIF ones. updateExifMetadataLossless builds a new payload from the
 * TiffOutputSet, seeding a lossless TIFF writer with the first old EXIF payload when one exists.
 * writeSegmentsReplacingExif then writes SOI and each piece, putting the new payload in place of
 * the first EXIF segment, or at the front when there was none. Marker and length bytes use the
 * byte order set in the constructor.
 */
package org.apache.sanselan.formats.jpeg.exifRewrite;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.common.BinaryFileParser;
import org.apache.sanselan.common.byteSources.ByteSource;
import org.apache.sanselan.common.byteSources.ByteSourceFile;
import org.apache.sanselan.formats.jpeg.JpegConstants;
import org.apache.sanselan.formats.jpeg.JpegUtils;
import org.apache.sanselan.formats.tiff.write.TiffImageWriterBase;
import org.apache.sanselan.formats.tiff.write.TiffImageWriterLossless;
import org.apache.sanselan.formats.tiff.write.TiffImageWriterLossy;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;
import org.apache.sanselan.util.Debug;

/**
 * Rewrites the EXIF segment of a JPEG and copies every other segment through in its original
 * order.
 */
public class JpegExifRewriter extends BinaryFileParser implements JpegConstants {

    /**
     * Returns all segments in file order plus the EXIF ones; each EXIF segment object sits in both
     * lists, because SegmentCollector adds it to both.
     */
    private JFIFPieces analyzeJFIF(ByteSource byteSource) throws IOException,
            ImageReadException {
        // Raw lists, filled by the collector's callbacks during traversal in the order the
        // segments appear.
        final ArrayList segments = new ArrayList();
        final ArrayList exifSegments = new ArrayList();

        SegmentCollector visitor = new SegmentCollector(this, segments, exifSegments);

        new JpegUtils().traverseJFIF(byteSource, visitor);

        return new JFIFPieces(segments, exifSegments);
    }

    /**
     * Always closes os, even on failure; an exception from close is passed to the sanselan util
     * handler and not rethrown.
     */
    private void writeSegmentsReplacingExif(OutputStream os, List segments, byte[] exifBytes)
            throws IOException, ExifOverflowException {

        byte[] bytesizeTemp;

        // The parser's order, set to network order in the constructor, so marker and length bytes
        // come out big-endian as JPEG requires.
        final int byteOrder = getByteOrder();

        try {

            // SOI goes out before any piece, including an EXIF segment inserted below.
            os.write(SOI);

            // if no exif segment found, add one at the beginning.

            boolean has_exif = false;
            // Checks piece types rather than a separate EXIF list, because only the full list is
            // passed in.
            for (int i = 0; i < segments.size(); i++) {
                JFIFPiece segment = (JFIFPiece) segments.get(i);
                if (segment instanceof JFIFPieceSegmentExif)
                    has_exif = true;
            }
            // With no EXIF segment present, a new one goes in at index 0, so the loop below writes
            // it first; this mutates the caller's list.
            if (!has_exif && exifBytes != null) {
                byte[] app1_marker = convertShortToByteArray(JPEG_APP1_Marker, byteOrder);

                {
                    // An oversized payload is refused before any byte of the segment is written;
                    // the finally block still closes the stream.
                    if (exifBytes.length > MAX_SEGMENT_SIZE)
                        throw new ExifOverflowException(
                                "APP1 Segment is too long: " + exifBytes.length);
                    // The length field counts its own two bytes: a 1000-byte payload gives 1002.
                    bytesizeTemp = convertShortToByteArray(2 + exifBytes.length, byteOrder);
                }

                // the APP0 check has no effect; the segment is always inserted first
                if (((JFIFPieceSegment) segments.get(0)).marker == JPEG_APP0_Marker) {
                }

                // Index 0 puts the new APP1 ahead of every other piece, so the output starts SOI
                // then APP1.
                segments.add(0, new JFIFPieceSegmentExif(JPEG_APP1_Marker,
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

                        byte[] app1_marker = convertShortToByteArray(JPEG_APP1_Marker, byteOrder);

                        {
                            if (exifBytes.length > MAX_SEGMENT_SIZE)
                                throw new ExifOverflowException(
                                        "APP1 Segment is too long: "
                                                + exifBytes.length);
                            bytesizeTemp = convertShortToByteArray(2 + exifBytes.length, byteOrder);
                        }

                        // Marker, new length and new payload replace the old segment's stored
                        // bytes, so its old length is not reused.
                        os.write(app1_marker);
                        os.write(bytesizeTemp);

                        os.write(exifBytes);
                        continue;
                    }
                    // else skip the old exif segment.
                } else {
                    // Every other piece, image data included, writes its stored bytes unchanged.
                    segment.write(os);
                }
            }
        } finally {
            try {
                // Closes the caller's stream, so it cannot be written to after this method
                // returns.
                os.close();
            } catch (Exception e) {
                Debug.debug(e);
            }
        }
    }

    /**
     * Payload layout: the identifier EXIF_IDENTIFIER_CODE, two zero bytes, then the writer's output.
     */
    private byte[] writeExifSegment(TiffImageWriterBase writer, TiffOutputSet outputSet,
            boolean includeAppIdentifier) throws IOException, ImageWriteException {
        // Collects the payload in memory so its full length is known before the segment is
        // written.
        ByteArrayOutputStream exifBytes = new ByteArrayOutputStream();

        if (includeAppIdentifier) {
            exifBytes.write(EXIF_IDENTIFIER_CODE);
            // extra 0x00 bytes
            exifBytes.write(0);
            exifBytes.write(0);
        }

        // The writer's output follows the identifier and zeros; the caller decides whether it is
        // the lossless or lossy writer.
        writer.write(exifBytes, outputSet);

        return exifBytes.toByteArray();
    }

    public JpegExifRewriter(){
        // Network order is big-endian, which JPEG segment marker and length fields use.
        setByteOrder(BYTE_ORDER_NETWORK);
    }

    public void updateExifMetadataLossless(final File src,
                  final OutputStream outputStream,
                  final TiffOutputSet outputSet)
            throws IOException, ImageReadException, ImageWriteException
    {
        // Wraps the file as a ByteSource and delegates; only that overload reads the file.
        updateExifMetadataLossless(new ByteSourceFile(src), outputStream, outputSet);
    }

    public void updateExifMetadataLossless(ByteSource byteSource,
            OutputStream outputStream, TiffOutputSet outputSet) throws IOException,
            ImageReadException, ImageWriteException {

        // Reads all segments first; the segments list is then changed in place if an EXIF segment
        // has to be inserted.
        JFIFPieces pieces = analyzeJFIF(byteSource);

        List segments = pieces.segments;

        TiffImageWriterBase outputWriter;
        // An existing EXIF payload seeds the lossless writer; without one, the lossy writer builds from outputSet
        // alone.
        if (pieces.exifSegments.size() > 0) {
            // if existing exif data present, perform rewrite.
            byte[] trimmedExifSegmentBytes = getByteArrayTail("trimmed exif bytes",
                    ((JFIFPieceSegment) pieces.exifSegments.get(0)).payload,
                    6);

            // Seeded only from the first EXIF segment's payload from byte 6 on; later EXIF
            // segments are read but ignored, and the TIFF data uses outputSet.byteOrder, not the
            // parser's order.
            outputWriter = new TiffImageWriterLossless(outputSet.byteOrder,
                    trimmedExifSegmentBytes);
        } else {
            outputWriter = new TiffImageWriterLossy(outputSet.byteOrder);
        }

        // Always true, so every rewritten payload starts with the identifier.
        boolean includeAppIdentifier = true;
        byte[] rawExifSegment = writeExifSegment(outputWriter, outputSet,
                includeAppIdentifier);

        // This call also closes outputStream, in writeSegmentsReplacingExif's finally block.
        writeSegmentsReplacingExif(outputStream, segments, rawExifSegment);
    }

}
