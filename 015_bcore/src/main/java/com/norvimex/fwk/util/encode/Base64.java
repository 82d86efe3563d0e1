package com.norvimex.fwk.util.encode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Base64 text of bytes. With the GZIP option the bytes are compressed first; decode notices
 * compressed data by its header and expands it again.
 */
public final class Base64 {

	public static final int NO_OPTIONS = 0;
	/**
	 * Flags are bits and combine with |; GZIP | DO_BREAK_LINES is 10.
	 */
	public static final int GZIP = 2;
	public static final int DO_BREAK_LINES = 8;

	private Base64() {
	}

	public static String encodeBytes(byte[] source) {
		return encodeBytes(source, NO_OPTIONS);
	}

	/**
	 * @param options GZIP and/or DO_BREAK_LINES (lines of 76 characters)
	 */
	public static String encodeBytes(byte[] source, int options) {
		byte[] data = source;
		if ((options & GZIP) != 0) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(out);
				gzip.write(source);
				gzip.close();
				data = out.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException("Cannot compress", e);
			}
		}
		if ((options & DO_BREAK_LINES) != 0) {
			// Lines separated by "\n" only, with no separator after the last line.
			return java.util.Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(data);
		}
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * The bytes of a Base64 text (line breaks and other characters outside the alphabet are
	 * skipped), expanded when they are GZIP data.
	 */
	public static byte[] decode(String text) {
		// The MIME decoder skips characters outside the Base64 alphabet, so text broken into lines
		// decodes as well.
		byte[] data = java.util.Base64.getMimeDecoder().decode(text.getBytes(StandardCharsets.ISO_8859_1));
		// 0x1F 0x8B is the GZIP header. Plain data that happens to start with these bytes fails to
		// expand and is returned as decoded.
		if (data.length >= 4 && (data[0] & 0xFF) == 0x1F && (data[1] & 0xFF) == 0x8B) {
			try {
				GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = gzip.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				gzip.close();
				return out.toByteArray();
			} catch (IOException e) {
				// A failed expansion gives the decoded bytes unchanged, not an error.
				return data;
			}
		}
		return data;
	}
}
