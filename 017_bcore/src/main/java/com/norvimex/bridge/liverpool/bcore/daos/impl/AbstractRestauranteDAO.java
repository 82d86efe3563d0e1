/*
 * Reads and updates status records in the keyed file VIDKYCOM, and appends order ("comanda")
 * records to COMANDAS through FilesAccessHelper. findVidkycomFile returns a record as text through
 * Pack. updateEstatusVidkycomFile overwrites one status byte of an existing record, or calls
 * addComandaRecord when the record is missing and the status is paid. Both writers return early
 * for training-mode transactions, so the context must hold a Transaction under "transaction". Read
 * and write failures are logged rather than thrown.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.daos.IRestauranteDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.Pack;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import org.apache.log4j.Logger;

public abstract class AbstractRestauranteDAO extends GenericDAO implements IRestauranteDAO{
	protected final Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Status codes are stored in the record as one ASCII digit each: 4 as byte 52, 3 as byte 51
	 * and 2 as byte 50.
	 */
	public final static Integer STATUS_TAKEN_VIDKY_FILE     = new Integer(4);
	public final static Integer STATUS_PAID_VIDKY_FILE      = new Integer(3);
	public final static Integer STATUS_AVAILABLE_VIDKY_FILE = new Integer(2);
	
	/**
	 * Returns null when the read fails or the record is missing or empty. Otherwise the raw record
	 * goes through Pack.setStringValue and getStringValue.
	 */
	public String findVidkycomFile(Context context, String clave) {
		logger.debug(new StringBuffer().append("findVidkycomFile: ").append(clave).toString());
		byte[] buffer = null;
			
		try {
			buffer = this.readVidkycomFile(clave);
		}
		catch (Exception e) {
			logger.error(new StringBuffer().append("Exception - findVidkycomFile: ").append(e).toString(), e);
		}
		
		if (buffer != null && buffer.length != 0) {
			Pack packRegistro = new Pack();
				
			packRegistro.setStringValue(buffer);
			
			String skuGouermet = packRegistro.getStringValue();
		
			logger.error(new StringBuffer().append("leyendo datos del Vidkycom gourmet: ").append(skuGouermet).toString());
			
			return skuGouermet;
		}
		else {
			return null;
		}
	}
		
	/**
	 * Reads the existing record, overwrites the single status byte and writes the whole record
	 * back. A failed read ends the method without writing anything.
	 */
	public void updateEstatusVidkycomFile(Context context, String clave, String estatus) {
		logger.debug(new StringBuffer().append("updateEstatusVidkycomFile: ").append(clave).toString());
		Transaction transaction = (Transaction) context.get("transaction");
		if (transaction.isTrainingModeFlag()) {
			return ;
		}
		byte[] buffer = null;
		try {
			buffer = this.readVidkycomFile(clave);
		}
		catch (Exception e) {
			logger.error(new StringBuffer().append("Exception - updateEstatusVidkycomFile: ").append(e).toString(), e);
			return ;
		}
		
		if (buffer != null && buffer.length != 0) {
			// the status is stored as an ASCII digit after the packed key
			int claveLength = (clave.length() + 1) / 2;
            
			// A status other than the three constants leaves the buffer unchanged, but the record
			// is still written back.
			if(estatus.equals(STATUS_TAKEN_VIDKY_FILE.toString())) {
				byte byte1 = 0 + 52;
				buffer[claveLength+10] = byte1;
			}
			if(estatus.equals(STATUS_PAID_VIDKY_FILE.toString())) {
				byte byte1 = 0 + 51;
				buffer[claveLength+10] = byte1;
			}
			if(estatus.equals(STATUS_AVAILABLE_VIDKY_FILE.toString())) {
				byte byte1 = 0 + 50;
				buffer[claveLength+10] = byte1;
			}
			try {
				this.writeVidkycomRecord(buffer);
			}
			catch (Exception e) {
				logger.debug(new StringBuffer().append("Exception - updateEstatusVidkycomFile: ").append(e).toString(), e);
			}
		}
		else {
			// A missing record with any status other than paid is left alone.
			if(estatus.equals(STATUS_PAID_VIDKY_FILE.toString())) {
				addComandaRecord(clave);
			}
		}
	}

	/**
	 * Builds a new zero-filled record of the file's record size, packs clave into the first
	 * keyLength bytes and sets the status byte to '3' (paid).
	 */
	private void addComandaRecord(String clave) {
		logger.debug(new StringBuffer().append("addComandaRecord: ").append(clave).toString());
		byte[] record = null;
		
		try {
			
			int recordSize = this.getRecordSize();
						
			// A size of zero or less throws BcException, which the catch below logs at debug, so
			// nothing is written.
			if (recordSize <= 0)
				throw new BcException("Imposible obtener RecordSize.",
									0);
			
			int keyLength = this.getKeyLength();
			
			if (keyLength <= 0)
				throw new BcException("Imposible obtener keyLength.",
									0);
			
			{
				record = new byte[recordSize];
				int packedTerminalNumberSize = keyLength; 
				byte[] keyBuff  = PackUtil.getPackedValue(clave, packedTerminalNumberSize, false);
							
				System.arraycopy(keyBuff, 0, record, 0, packedTerminalNumberSize);
			}
			
			if (record != null) {
				int claveLength = (clave.length() + 1) / 2;
	            
					byte byte1 = 0 + 51;
					// Uses the same offset as updateEstatusVidkycomFile. recordSize must exceed
					// claveLength + 10, or the index throws and the exception is only logged.
					record[claveLength+10] = byte1;
			}
			this.writeVidkycomRecord(record);
		}
		catch (Exception e) {
			logger.debug(new StringBuffer().append("Exception - addComandaRecord: ").append(e).toString(), e);
		}
	}
	
	/**
	 * Metodo escribe registro de comanda para demonio.
	 *
	 * @param context
	 */
	public void writeComandaFile(Context context, byte[] comanda) {
		Transaction transaction = (Transaction) context.get("transaction");
		if (transaction.isTrainingModeFlag()) {
			return ;
		}
		// The comanda bytes are written as given; only training mode stops the write.
		FilesAccessHelper.getInstance().writeRandom("COMANDAS", -1, comanda);
	}
	
	private byte[] readVidkycomFile(String clave) {
		return FilesAccessHelper.getInstance().readKeyed("VIDKYCOM", clave);
	}
	
	private void writeVidkycomRecord(byte[] record) {
		FilesAccessHelper.getInstance().writeKeyed("VIDKYCOM", record);
	}
	
	private int getRecordSize() {
		return FilesAccessHelper.getInstance().getRecordSizeKeyed("VIDKYCOM");
	}
	
	private int getKeyLength() {
		return FilesAccessHelper.getInstance().getKeySizeKeyed("VIDKYCOM");
	}
	
}
