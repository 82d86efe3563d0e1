package com.norvimex.pinpadConnector.util;

import com.norvimex.pinpadConnector.dto.PinpadDTO;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Utilidades del conector de pinpad. El tratamiento de tokens y TLV es el de
 * {@link com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil}; aqui se agrega la lectura
 * de los tokens que devuelve el VTOL.
 */
public final class PinpadUtil {

	/** Token con la tabla de bins de excepcion. */
	public static final String TOKEN_EXCEPTION_BINS = "! ET";

	/** Token con las llaves a inyectar. */
	public static final String TOKEN_KEYS = "! EX";

	private PinpadUtil() {
	}

	/**
	 * Revisa los tokens de chip que devolvio el VTOL y deja en el dto lo que el pinpad debe hacer
	 * al terminar: actualizar bins (token ET) o inyectar llaves (token EX). Cuando los tokens
	 * vienen de una inyeccion (injecting), las llaves se cargan ahora y no queda inyeccion
	 * pendiente.
	 */
	public static PinpadDTO evaluateVtolResponse(String tokens, PinpadDTO dto, boolean injecting) {
		// A null dto is replaced with a new one, so callers must use the returned dto.
		if (dto == null) {
			dto = new PinpadDTO();
		}
		// With no tokens nothing changes, and flags left pending by earlier responses are kept.
		if (tokens == null || tokens.length() == 0) {
			return dto;
		}
		String tokenET = getToken(tokens, TOKEN_EXCEPTION_BINS);
		// An empty ET token leaves tokenET and updateBins as they were; it never clears a pending
		// update.
		if (tokenET.length() > 0) {
			dto.setTokenET(tokenET);
			dto.setUpdateBins(true);
		}
		String tokenEX = getToken(tokens, TOKEN_KEYS);
		// During an injection the pending flag is cleared even if an EX token came back, because
		// the keys are being loaded now.
		if (injecting) {
			dto.setForceKeysInjection(false);
		} else if (tokenEX.length() > 0) {
			dto.setForceKeysInjection(true);
		}
		return dto;
	}

	public static String getToken(String response, String tag) {
		return com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil.getToken(response, tag);
	}

	public static String getAscToHex(byte[] data) {
		try {
			return com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil.getAscToHex(data);
		} catch (UnsupportedEncodingException e) {
			// Wraps the checked encoding exception so callers need not declare it.
			throw new IllegalStateException(e);
		}
	}

	public static String getWithOutHeader(Hashtable tokens, String key) {
		return com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil.getWithOutHeader(tokens, key);
	}

	public static void parseParameterCAResponse(String campos, Hashtable emvTagsValues) throws Exception {
		com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil.parseParameterCAResponse(campos, emvTagsValues);
	}

	public static String decodeString(String data) {
		return com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil.decodeString(data);
	}
}
