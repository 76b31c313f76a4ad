package org.apache.sanselan.formats.jpeg.exifRewrite;

/**
 * Thrown when an EXIF payload exceeds 0xffff bytes and cannot be written.
 */
public class ExifOverflowException extends org.apache.sanselan.ImageWriteException {

	public ExifOverflowException(String message) {
		super(message);
	}
}
