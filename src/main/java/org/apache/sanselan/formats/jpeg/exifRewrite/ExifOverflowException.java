/*
 * Raised by JpegExifRewriter after SOI is written but before the oversized segment is, whether the
 * segment is inserted or replaced; the stream is still closed.
 */
package org.apache.sanselan.formats.jpeg.exifRewrite;

import org.apache.sanselan.ImageWriteException;

/**
 * Thrown when an EXIF payload exceeds 0xffff bytes and cannot be written.
 */
public class ExifOverflowException extends ImageWriteException {

	public ExifOverflowException(String message) {
		super(message);
	}
}
