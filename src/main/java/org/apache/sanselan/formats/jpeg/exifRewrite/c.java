package org.apache.sanselan.formats.jpeg.exifRewrite;

/**
 * Thrown when an EXIF payload exceeds 0xffff bytes and cannot be written.
 */
public class c extends org.apache.sanselan.ImageWriteException {

	public c(String message) {
		super(message);
	}
}
