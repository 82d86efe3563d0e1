package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IConfirmWithdrawalDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.Pack;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Reads and writes 9-byte CONFIRMA records keyed by operator: a packed operator, terminal and
 * transaction number, followed by a status character.
 */
public class ConfirmWithdrawalDAO extends GenericDAO implements IConfirmWithdrawalDAO {
	/**
	 * {@inheritDoc}
	 */
	public boolean findConfirmWithdrawal(Context context, String fileName, String user, String terminalCode) {
		// The operator is padded with zeros to 8 characters so that it matches the key written by
		// buildRecord.
		byte[] record = FilesAccessHelper.getInstance().readKeyed("CONFIRMA", StringUtils.leftPad(user, 8, '0'));
		
		// A missing record is treated as "not confirmed"; fileName, terminalCode and context are
		// not used here.
		if ((record == null) || (record.length == 0)) {
			return false;
		} else {
			if (recordTransactionParser(record).equals("C")) {
				return true;
			} else return false;
		}
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean findPendingithdrawal(Context context, String fileName, String user, String terminalCode) {
		// Same key and lookup as findConfirmWithdrawal, but checks for pending status P.
		byte[] record = FilesAccessHelper.getInstance().readKeyed("CONFIRMA", StringUtils.leftPad(user, 8, '0'));
		
		if ((record == null) || (record.length == 0)) {
			return false;
		} else {
			if (recordTransactionParser(record).equals("P")) {
				return true;
			} else return false;
		}
		
	}
	
	/**
	 * Interprete los bytes del archivo.
	 *
	 * @param record byte[] de 9 posiciones que indican el tipo de transaccion y el resultado de la misma.
	 *
	 * @return String Tipo de transaccion, puede ser Confirmacion (C), Pendientes (P), etc.
	 */
	private String recordTransactionParser(byte[] record) {
		byte[] data = new byte[1];
		
		// Byte 8 holds the status character written by buildRecord.
		System.arraycopy(record, 8, data, 0, data.length);
		logger.debug("El Registro: " + new String(data));

		return new String(data);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void saveConfirma(String fileName, String operador, String terminalCode, String numTrx, String status) {
		FilesAccessHelper.getInstance().writeKeyed("CONFIRMA", buildRecord(operador, terminalCode, numTrx, status));
	}

	/**
	 * Construya bytes del registro que se insertara en el archivo.
	 *
	 * @param operador
	 * @param terminalCode
	 * @param numTrx    
	 * @param status 
	 *
	 * @return byte[] 9 posiciones que indican el tipo de transaccion y el resultado de la misma.
	 */
	private byte[] buildRecord(String operador, String terminalCode, String numTrx, String status) {
		// Layout: 4 bytes of packed operator (8 digits), 2 bytes of terminal (4 digits), 2 bytes
		// of transaction number (4 digits) and 1 status byte.
		byte[] buffer = new byte[9];
		Pack   pack = new Pack();
		String field;

		// operador
   		field = StringUtils.leftPad(operador, 8, '0');
   		pack.setStringValue(field);
   		System.arraycopy(pack.writeValue(), 0, buffer, 0, 4);
   		
   		// terminal
   		field = StringUtils.leftPad(terminalCode, 4, '0');
   		pack.setStringValue(field);
   		System.arraycopy(pack.writeValue(), 0, buffer, 4, 2);
   		
   		// Numero de transaccion
   		field = StringUtils.leftPad(numTrx, 4, '0');
   		pack.setStringValue(field);
   		System.arraycopy(pack.writeValue(), 0, buffer, 6, 2);
   		
   		// 67 is the character C. Only C and P set the status byte; any other status leaves byte 8
   		// as zero.
   		if (status.equals("C")){
   			byte statusByte = 67;
   			byte[] statusBytes = new byte[1];
   			statusBytes[0]=statusByte;
   			System.arraycopy(statusBytes, 0, buffer, 8, 1);
   		}
   		
   		if (status.equals("P")){
   			byte statusByte = 80;
   			byte[] statusBytes = new byte[1];
   			statusBytes[0]=statusByte;
   			System.arraycopy(statusBytes, 0, buffer, 8, 1);
		}
   		
   		return buffer;
	}

	/**
	 * Ignore it!!... ;-)
	 *
	 * @param id
	 *
	 * @return null
	 */
	public Object findById(Integer id) {
		return null;
	}
	
	public static final Logger logger = Logger.getLogger(ConfirmWithdrawalDAO.class);

}
