/*
 * Encodes a text as a QR code, renders it as PNG bytes with ZXing, and returns those bytes either
 * Base64-encoded or decoded back into a BufferedImage. Both public methods share the private
 * encoder, which takes height and width but passes them to ZXing as width then height.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.fwk.util.encode.Base64;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class QRCoDiUtil {

	private static final Logger logger = Logger.getLogger(QRCoDiUtil.class);

	public static String base64QRCoDi(String contenido, int altura, int ancho) {
		ByteArrayOutputStream outputStream = getByteArrayOutputStreamQR(contenido, altura, ancho);
		// The string is the Base64 form of the whole PNG file.
		return Base64.encodeBytes(outputStream.toByteArray());
	}

	public static BufferedImage getQRImage(String contenido, int altura, int ancho) {
		BufferedImage newBi = null;
		ByteArrayOutputStream outputStream = getByteArrayOutputStreamQR(contenido, altura, ancho);

		byte[] bytes = outputStream.toByteArray();
		InputStream is = new ByteArrayInputStream(bytes);
		try {
			// A decoding failure is only logged, so callers get null instead of an exception.
			newBi = ImageIO.read(is);
		} catch (IOException e) {
			logger.error("Error al convertir imagen: ", e);
		}

		return newBi;
	}

	private static ByteArrayOutputStream getByteArrayOutputStreamQR(String contenido, int altura, int ancho) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		BitMatrix bitMatrix = null;

		try {
			Writer writer = new QRCodeWriter();
			// ZXing expects width before height, hence ancho first.
			bitMatrix = writer.encode(contenido, BarcodeFormat.QR_CODE, ancho, altura);
			MatrixToImageWriter.writeToStream(bitMatrix, "png", outputStream);
		} catch (Exception e) {
			logger.error("Error creando QR de CoDi " + e, e);
			// Every encoding or PNG-writing failure is wrapped with code 0 and rethrown, so
			// callers never receive a partial stream.
			throw BcExceptionFactory.create(0, e);
		}
		return outputStream;
	}
}
