package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalStateLiverpool;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.security.User;

import org.apache.commons.lang.StringUtils;

public class ModelRuleUtil {

	public static final int ACTUALIZE_EALTERMS_LOGIN = 1;
	public static final int ACTUALIZE_EALTERMS_LOGOFF = 2;
	public static final int ACTUALIZE_EALTERMS_CLOSE_TERMINAL = 3;

	/**
	 * valida el registro del terminal y lo actualiza segun sea inicio o fin de
	 * sesion
	 */
	public static byte[] validateAndUpdateTerminal(byte[] terminalRecord, boolean isSignOn) {
		// A null record is rejected before parsing; any other record must hold at least 36 bytes,
		// because the parser reads the user id from offsets 32 to 35.
		if (terminalRecord == null)
			throw new PersistenceException("null.terminal.redord");

		// The record is parsed before sign-on so the close bit (0x10) has already set status 3,
		// which blocks the sign-on bit from being set.
		TerminalState ts = terminalStatusParser(terminalRecord);

		if (isSignOn)
			validateTerminalState(ts, terminalRecord);
		else
			updateSignOffTerminalState(terminalRecord);

		// The same array that was passed in is changed in place and returned.
		return terminalRecord;
	}

	/**
	 * crea un eal status
	 */
	public static byte[] createDummyTerminalState(String clave) {

		// Only the first two bytes (the packed key) are filled in; every other byte of the 63-byte
		// record stays zero, so it parses as logged off and enabled.
		byte[] dummyTerminalState = new byte[63];
		Pack packTerm = new Pack();
		packTerm.setStringValue(clave);
		System.arraycopy(packTerm.writeValue(), 0, dummyTerminalState, 0, 2);

		return dummyTerminalState;
	}

	/**
	 * parsea a un objeto el terminal state
	 */
	public static TerminalStateLiverpool terminalStatusParser(byte[] buffer) {

		TerminalStateLiverpool terminalState = new TerminalStateLiverpool();
		Pack pack = new Pack();
		// la llave es el posicion 00 x2 bytes
		byte[] buffTemp = new byte[2];
		System.arraycopy(buffer, 0, buffTemp, 0, 2);
		pack.setStringValue(buffTemp);
		terminalState.setId(new Integer(pack.getValue()));
		buffTemp = new byte[1];
		// la bandera de status en en ebcdic en posicion 02 x1 byte
		System.arraycopy(buffer, 2, buffTemp, 0, 1);
		// The byte is read as a signed value, so a flag byte of 0x80 or higher yields a negative
		// int; bit tests on 0x08 and 0x10 still work because sign extension keeps the low bits.
		String flagString = String.valueOf(buffTemp[0]);
		int terminalStateFlag = Integer.parseInt(flagString);

		// 1 = logon, 0 = logoff
		if ((terminalStateFlag & 0x08) == 0x08)
			terminalState.setStatus(1);
		else
			terminalState.setStatus(0);

		// si viene el bit de terminal prendido se sobre escribe el tipo (3 = cerrado)
		if ((terminalStateFlag & 0x10) == 0x10) {
			// Status 3 overrides the logon/logoff status set just before, so this check must come
			// after the 0x08 test.
			terminalState.setEnabled(false);
			terminalState.setStatus(3);
		} else
			terminalState.setEnabled(true);

		buffTemp = new byte[1];
		// los indicadores en en ebcdic en posicion 03 x1 byte
		System.arraycopy(buffer, 3, buffTemp, 0, 1);
		flagString = String.valueOf(buffTemp[0]);
		// Like the flag byte, this value is signed, so it ranges from -128 to 127.
		int indicat1 = Integer.parseInt(flagString);
		terminalState.setIndicat1(indicat1);

		buffTemp = new byte[4];
		// el id del usuario logeado en ebcdic en posicion 32 x4 bytes
		System.arraycopy(buffer, 32, buffTemp, 0, 4);
		pack.setStringValue(buffTemp);
		// The four bytes at offset 32 are read through Pack, the same field that sign-on
		// overwrites.
		terminalState.setLastUserConnected(new Integer(pack.getValue()));

		return terminalState;
	}

	/**
	 * se prende el bit 0x08 del byte 02 para indicar el inicio de sesion si el
	 * terminal no esta cerrado, y se sobre escribe el Employee.Number del
	 * usuario
	 */
	private static void validateTerminalState(TerminalState ts, byte[] terminalRecord) {

		Pack pack = new Pack();

		byte[] indicat0 = new byte[1];

		System.arraycopy(terminalRecord, 2, indicat0, 0, 1);
		String flagString = String.valueOf(indicat0[0]);
		int terminalStateFlag = Integer.parseInt(flagString);

		// cambiando el bit de estatus de terminal
		if ((terminalStateFlag & 0x10) == 0x10 || ts.getStatus() == 3) {
			// Closing sets both 0x10 and 0x01 on the flag, whether the record had the close bit or
			// the status was already 3.
			terminalStateFlag = terminalStateFlag | 0x11;
			ts.setStatus(3);
		}

		// si los bits de cierre estan prendidos se marca el terminal como cerrado
		if ((terminalStateFlag & 0x11) == 0x11 || ts.getStatus() == 3) {
			ts.setStatus(3);
		}

		// inicio de sesion
		if (ts.getStatus() == 1 || ts.getStatus() == 0) {
			// The sign-on bit is only set when the terminal is not closed; a closed terminal is
			// written back with only the close bits.
			indicat0[0] = (byte) (terminalStateFlag | 0x08);
		}

		// The flag byte is always written back, even when nothing changed.
		System.arraycopy(indicat0, 0, terminalRecord, 2, 1);

		User user = ts.getUser();

		if (user != null) {
			String operatorNumber = user.getName();
			// se reescribe el employee mumber num magnetico tarjeta de
			// empleado
			pack.setStringValue(StringUtils.leftPad(operatorNumber, 8, '0'));// TODO
																				// Refinar
																				// el
																				// pack
																				// de
																				// UserName
																				// (8
																				// posiciones)
			System.arraycopy(pack.writeValue(), 0, terminalRecord, 32, 4);

		}
	}

	/**
	 * Se apaga el bit 0x08 del byte 02 para indicar el final de sesion
	 */
	private static void updateSignOffTerminalState(byte[] terminalRecord) {

		byte[] indicat0 = new byte[1];

		System.arraycopy(terminalRecord, 2, indicat0, 0, 1);
		String flagString = String.valueOf(indicat0[0]);
		int terminalStateFlag = Integer.parseInt(flagString);
		// cambiar a status logoff
		indicat0[0] = (byte) (terminalStateFlag & ~0x08);
		System.arraycopy(indicat0, 0, terminalRecord, 2, 1);

	}

	/**
	 * Cierre de terminal. Se prenden los bits 0x11 del byte 02
	 */
	public static void updateCloseTerminalState(byte[] terminalRecord) {

		byte[] indicat0 = new byte[1];

		System.arraycopy(terminalRecord, 2, indicat0, 0, 1);
		String flagString = String.valueOf(indicat0[0]);
		int terminalStateFlag = Integer.parseInt(flagString);
		// Setting the close bits does not clear 0x08, so a closed record may still carry the
		// sign-on bit.
		indicat0[0] = (byte) (terminalStateFlag | 0x11);
		System.arraycopy(indicat0, 0, terminalRecord, 2, 1);

	}

}
