/*
 * Round-trips EXIF through JpegExifRewriter on a generated JPEG: it adds a Software tag, replaces
 * it, and reads it back with Sanselan's parser. The JPEG's own segments must survive unchanged
 * after the inserted APP1. A payload too large for one segment must be refused with
 * ExifOverflowException.
 */
package org.apache.sanselan.formats.jpeg.exifRewrite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.byteSources.ByteSourceArray;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.constants.TiffConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class ExifRewriteTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * An 8x8 image written by ImageIO, so the input carries no EXIF of its own.
	 */
	private static byte[] plainJpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/**
	 * The count passed is the byte length of the text as given, with no terminator added.
	 */
	private static TiffOutputSet software(String value) throws Exception {
		TiffOutputSet set = new TiffOutputSet();
		byte[] ascii = value.getBytes(StandardCharsets.US_ASCII);
		set.getOrCreateRootDirectory().add(
				new TiffOutputField(TiffConstants.TIFF_TAG_SOFTWARE, TiffConstants.FIELD_TYPE_ASCII, ascii.length, ascii));
		return set;
	}

	private static String softwareOf(byte[] jpeg) throws Exception {
		return ((JpegImageMetadata) Sanselan.getMetadata(jpeg)).findEXIFValue(TiffConstants.TIFF_TAG_SOFTWARE).getStringValue();
	}

	// Checks that the JPEG is SOI, an EXIF APP1, then every segment of the plain JPEG after its SOI.
	private static void assertExifAtFrontOf(byte[] plain, byte[] jpeg) {
		// FF D8 is the JPEG start-of-image marker and FF E1 an APP1 marker, so the EXIF segment
		// must come straight after SOI.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1 }, Arrays.copyOf(jpeg, 4));
		// The plain file minus its 2-byte SOI must form the tail of the result; for a 600-byte
		// plain JPEG that is the last 598 bytes.
		assertArrayEquals(Arrays.copyOfRange(plain, 2, plain.length),
				Arrays.copyOfRange(jpeg, jpeg.length - plain.length + 2, jpeg.length));
	}

	@Test
	public void exifIsAddedThenReplacedAndTheOtherSegmentsKept() throws Exception {
		byte[] plainBytes = plainJpeg();
		File plain = folder.newFile("plain.jpg");
		Files.write(plain.toPath(), plainBytes);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first call takes a File and the second a ByteSourceArray, so both input forms are
		// exercised.
		new JpegExifRewriter().updateExifMetadataLossless(plain, out, software("first"));
		byte[] withExif = out.toByteArray();
		assertEquals("first", softwareOf(withExif));
		assertExifAtFrontOf(plainBytes, withExif);

		out = new ByteArrayOutputStream();
		// The input now already holds EXIF, so "second" must take the place of "first".
		new JpegExifRewriter().updateExifMetadataLossless(new ByteSourceArray(withExif), out, software("second"));
		assertEquals("second", softwareOf(out.toByteArray()));
		assertExifAtFrontOf(plainBytes, out.toByteArray());
	}

	@Test
	public void aPayloadOverTheSegmentLimitIsRefused() throws Exception {
		// 65536 bytes of text alone exceed a JPEG segment's 16-bit length field, whose largest
		// value is 65535 and includes its own two bytes.
		char[] text = new char[0x10000];
		Arrays.fill(text, 'x');
		TiffOutputSet tooLong = software(new String(text));
		assertThrows(ExifOverflowException.class, () -> new JpegExifRewriter().updateExifMetadataLossless(new ByteSourceArray(plainJpeg()), new ByteArrayOutputStream(), tooLong));
	}
}
