// Stand-in for the promotion-engine library's Base64 helper: hands the work on to java.util.Base64; decode expands GZIP data, as the core's encoder compresses the printer documents.
package ar.com.retailsolutions.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(String s) {
		byte[] data = java.util.Base64.getMimeDecoder().decode(s.getBytes(StandardCharsets.ISO_8859_1));
		if (data.length < 2 || (data[0] & 0xFF) != 0x1F || (data[1] & 0xFF) != 0x8B) {
			return data;
		}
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
			return data;
		}
	}
}
