/*
 * Keeps each terminal's state as a byte record held in memory through CurrentStateHelper, the
 * NVRAM DAO and the keyed file EALTERMS, and turns that record into TerminalStateLiverpool objects
 * and back. Reads go through getTerminalStatusById: it tries memory, then NVRAM, and serves open
 * or blocked terminals from memory; otherwise it reads EALTERMS, reconciles transaction numbers
 * and flag bits, and writes the file back if the two records differ. Writes go through update,
 * which encodes the state into the memory record. The memory record, its parsed state and the
 * CacheLiverpool entry for the same id all have to be refreshed together. Record layout: bytes 0-1
 * id, byte 2 open/closed flags, byte 3 indicat1 flags, 4-11 gross totals, 20-31 amounts, 32-35
 * last user, 36-37 transaction number.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import ar.com.retailsolutions.common.util.IntegerUtilities;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.SerializedOptions;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.IForeignQuoteDAO;
import com.norvimex.bridge.liverpool.bcore.daos.INvRamDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ITerminalStateLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.providers.CacheLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.NvRamTerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalStateLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.CurrentStateHelper;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.ModelRuleUtil;
import com.norvimex.bridge.liverpool.bcore.util.Pack;
import com.norvimex.bridge.liverpool.bcore.util.StateUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class TerminalStateLiverpoolDAO extends GenericDAO
	implements ITerminalStateLiverpoolDAO
{
	protected final static Logger logger = Logger.getLogger(TerminalStateLiverpoolDAO.class);

    /**
     * Passes an empty store code, while the state lookups inside processTerminalStatus use null;
     * the code only reaches processFiles.
     */
    public void update(TerminalState terminalState) {
    	Integer terminaId = terminalState.getId();
    	String storeCode = "";
    	
    	logger.debug("update:"+terminaId+" conn:"+terminalState.getConnectionId());
    	
    	processTerminalStatus(terminaId, terminalState, storeCode);
    }
    
	/**
	 * Resets the terminal to status 0 with no connection or user, and always returns 1. The
	 * terminal code must be numeric, or Integer.valueOf throws NumberFormatException; the store
	 * code is only logged.
	 */
	public int shutdownByCodes(String terminalCode, String storeCode)
	{
		logger.debug("shutdownByCodes  term:"+terminalCode+" store:"+storeCode);
		
		Integer id = Integer.valueOf(terminalCode);
		getCacheInstance().setConnectionID(id, null);
		
		// This may run the full read path of getTerminalStatusById, including EALTERMS file
		// access, when the terminal is not open or blocked in memory.
		TerminalStateLiverpool terminalState = (TerminalStateLiverpool)getTerminalStatusByCode(terminalCode);
		terminalState.setConnectionId(null);
		terminalState.setStatus(0);
		terminalState.setUser(null);
		
		getCacheInstance().setTerminalState(id, terminalState);
		
		return 1;
	}
	
	/**
	 * Encodes the new state into the memory record in place and stores both, then flags open/close
	 * transitions. With no previous state, the old status is taken from the new state, so no
	 * transition is flagged.
	 */
	private void processTerminalStatus(Integer terminalId, TerminalState terminalState, String storeCode) {
    	TerminalStateLiverpool newTerminalState = (TerminalStateLiverpool)terminalState;
    	TerminalStateLiverpool oldTerminalState = CurrentStateHelper.getInstance().getCurrentState(null, terminalId+"");
    	int oldStatus = oldTerminalState != null ? oldTerminalState.getStatus() : newTerminalState.getStatus();
    	
    	getCacheInstance().setTerminalState(terminalId, newTerminalState);
    	
    	byte currentStateRecord[] = CurrentStateHelper.getInstance().getCurrentStateRecord(null, terminalId+"");
    	
    	if (currentStateRecord != null) {
    		// updateTerminalRecord changes the array itself, so the same reference stored just
    		// below carries the new bytes.
    		updateTerminalRecord(newTerminalState, currentStateRecord);
    	} else {
    		logger.error("ERROR GRAVE: currentStateRecord==NULL id:"+terminalId);
    	}
    	
    	// Runs even when the record is null, so the parsed state is still stored next to a null
    	// record.
    	CurrentStateHelper.getInstance().putCurrentState(null, terminalId+"", newTerminalState);
    	CurrentStateHelper.getInstance().putCurrentStateRecord(null, terminalId+"", currentStateRecord); 
    	
    	processFiles(oldStatus, newTerminalState, storeCode, terminalId+"");
	}
    
    /**
     * Returns the terminal state, loading and reconciling the record when needed. The order is
     * memory record, then NVRAM, then EALTERMS; the merged record is parsed, stored in memory and
     * in the cache, and written back to EALTERMS when it differs.
     */
    public TerminalState getTerminalStatusById(Integer terminalId) {
    	// The interface class is resolved once and kept in a static field, so later calls skip
    	// Class.forName.
    	INvRamDAO iNvRamDAO =  (INvRamDAO)DaoFactory.create(iNvRamDAOClass == null ? (iNvRamDAOClass = classForName("com.norvimex.bridge.liverpool.bcore.daos.INvRamDAO")):iNvRamDAOClass);
    	
    	String storeCode = null;
    	
    	logger.debug("getTerminalById id="+terminalId);
    	
    	byte currentStateRecord[] = CurrentStateHelper.getInstance().getCurrentStateRecord(storeCode, terminalId+"");
    	TerminalStateLiverpool currentTerminalState  = CurrentStateHelper.getInstance().getCurrentState(storeCode, terminalId+"");
    	int oldStatus;
    	if(currentTerminalState!=null){
    		oldStatus = currentTerminalState.getStatus();
    	}else{
    		// With no state in memory the terminal counts as closed (3), so a first load that
    		// finds it open gets the new-open-store flag from processFiles.
    		oldStatus=3;
    	}
    	
    	if (currentStateRecord == null)
    	{
    		currentStateRecord = iNvRamDAO.getTerminalRecord(terminalId.intValue()+"", null);
    		
    		// An all-zero NVRAM record is treated like no record, and the code falls through to
    		// EALTERMS.
    		if (currentStateRecord != null && !isBlankRecord(currentStateRecord)) {
    			logger.debug("read NVRAM:"+new String(currentStateRecord));
    			currentTerminalState = terminalStatusParser(currentStateRecord);

    	    	CurrentStateHelper.getInstance().putCurrentStateRecord(storeCode, terminalId+"", currentStateRecord); 
    	    	CurrentStateHelper.getInstance().putCurrentState(storeCode, terminalId+"", currentTerminalState);
    		} else {
    			currentStateRecord = null;
    			logger.info("read NVRAM: invalid data");
    		}
    	}
    	
    	
    	// an already authenticated terminal is served from memory, also while blocked (status 2,
    	// which the record's open/closed bits do not hold: read back it would be 0, no session)
    	if (currentTerminalState != null && (currentTerminalState.getStatus() == 1 || currentTerminalState.getStatus() == 2)) {
    		logger.debug("getTerminalById  *OPTIMIZE OPTION*");
    		return currentTerminalState;
    	}
    	
    	byte ealtermsStateRecord[] = null;
    	boolean recentRead = false;
    	try {
    		// readFile throws BcException when the file gives null and returns a dummy record when
    		// it gives an empty one; past this line ealtermsStateRecord is never null.
    		ealtermsStateRecord = readFile(terminalId+"");
    		recentRead = true;
    		logger.debug("read EALTERMS:"+new String(ealtermsStateRecord));
    		
			if (currentStateRecord == null) {
				// The bytes are copied, so later changes to the memory record do not alter the
				// EALTERMS buffer that the comparison below reads.
				currentStateRecord = new byte[ealtermsStateRecord.length];
				System.arraycopy(ealtermsStateRecord, 0, currentStateRecord, 0, ealtermsStateRecord.length);
    	    	CurrentStateHelper.getInstance().putCurrentStateRecord(storeCode, terminalId+"", currentStateRecord);
				
    	    	// A record first found in EALTERMS is also saved to NVRAM, so the next cold read
    	    	// finds it there.
    	    	NvRamTerminalLiverpool nvRamTerminalLiverpool = iNvRamDAO.parseNVRAM(currentStateRecord);
    	    	iNvRamDAO.saveNVRAM(terminalId.toString(), null, nvRamTerminalLiverpool, currentStateRecord);
			} else {
				// validateTrxNumber can change either array; it returns true when the EALTERMS
				// record must be rewritten.
				if (validateTrxNumber(ealtermsStateRecord, currentStateRecord)) {
					writeRecord(ealtermsStateRecord);
				}
				// mergeToProcess must come before merge: it ORs bit 0x10 of byte 3 from EALTERMS,
				// and merge then takes bit 0x08 of byte 3 and bits 0x11 of byte 2 from EALTERMS.
				mergeToProcess(currentStateRecord, ealtermsStateRecord);
				merge(currentStateRecord, ealtermsStateRecord);
		    	CurrentStateHelper.getInstance().putCurrentStateRecord(storeCode, terminalId+"", currentStateRecord);
			}
    	} catch (BcException be) {
    		throw be;
    	} catch (Exception e) {
    		logger.info("getTerminalById read EALTERMS err="+e.getMessage(), e);
    		// Any non-BcException failure, such as a record shorter than 38 bytes, becomes
    		// BcException "error.TerminalDAO" with code -1; BcException passes through unchanged.
    		throw new BcException("error.TerminalDAO", e, -1);
		}
    	
		currentTerminalState = terminalStatusParser(currentStateRecord);
		// May clear bit 0x10 of byte 3 in the memory record, which then makes it differ from
		// EALTERMS and triggers the write below.
		updateTerminalStatusRequest(currentTerminalState, currentStateRecord);
		CurrentStateHelper.getInstance().putCurrentState(storeCode, terminalId+"", currentTerminalState);
		
		/* update EALTERMS */
		boolean update= false;
		int min = 0;
		// Only the common prefix is compared, so a difference in bytes past the shorter record's
		// end does not trigger a write.
		if (currentStateRecord.length > ealtermsStateRecord.length) min = ealtermsStateRecord.length;
		else min = currentStateRecord.length;
		
		for (int i=0; i!=min; i++) {
			if (currentStateRecord[i] != ealtermsStateRecord[i]) {
				update = true;
				break;
			}
		}
		
		if (update) {
    		try {
    			byte buff[];
    			if (recentRead && ealtermsStateRecord!=null) buff = ealtermsStateRecord;
    			else buff = readFile(terminalId+"");
    			// Copies the memory record over the EALTERMS buffer for the buffer's full length,
    			// so the written record mirrors memory; a failure here or in the write is only
    			// logged.
    			System.arraycopy(currentStateRecord, 0, ealtermsStateRecord, 0, ealtermsStateRecord.length);
    			CurrentStateHelper.getInstance().putCurrentState(storeCode, terminalId+"", currentTerminalState);
    			CurrentStateHelper.getInstance().putCurrentStateRecord(storeCode, terminalId+"", currentStateRecord);
    			merge(ealtermsStateRecord, buff);
    			writeRecord(ealtermsStateRecord);
    		} catch (Exception e) {
    			logger.info("getTerminalById update EALTERMS err="+e.getMessage());
    		}
		}
		
        logger.debug("getTerminalById status="+currentTerminalState.getStatus());
        // Every state returned by this path carries close number 1 and the period-start mark; the
        // early return for status 1 or 2 skips both.
        currentTerminalState.setCloseNumber(new Integer(1));
        currentTerminalState.setMustMarkPeriodStart(true);
        Integer id = terminalId;
        
        // The connection id lives only in the cache, so it is copied from the cached state before
        // the cache entry is replaced.
        if (getCacheInstance().getTerminalState(id)!=null) {
        	String uuid = getCacheInstance().getTerminalState(id).getConnectionId();
            currentTerminalState.setConnectionId(uuid);
        }

		processFiles(oldStatus, currentTerminalState, storeCode, terminalId+"");
		getCacheInstance().setTerminalState(id, currentTerminalState);

        return currentTerminalState;
    }
	
	/**
	 * Compares the transaction numbers at bytes 36-37 of both records. When they differ, an NVRAM
	 * number above 1 is copied into EALTERMS; 0 or 1 leaves both as they are; any other value
	 * takes the EALTERMS number. Examples: EALTERMS 5, NVRAM 7 gives EALTERMS 7 and true; EALTERMS
	 * 5, NVRAM 1 gives false; equal numbers give false.
	 */
	private boolean validateTrxNumber(byte[] ealtermsStateRecord, byte[] nvramStateRecord) {
		int ealtermsTransactionNumber;
		int nvramsrTransactionNumber;
		
		byte buffTempEalterms[] = new byte[2];
		byte buffTempNvram[] = new byte[2];
		
		Pack p = new Pack();
		
		System.arraycopy(ealtermsStateRecord, 36, buffTempEalterms, 0, 2);
		p.setStringValue(buffTempEalterms);
		ealtermsTransactionNumber = p.getValue();
		
		System.arraycopy(nvramStateRecord, 36, buffTempNvram, 0, 2);
		p.setStringValue(buffTempNvram);
		nvramsrTransactionNumber = p.getValue();
		
		byte buffTemp[] = new byte[2];
		// The value decoded from bytes 93-94 is not used in the result.
		if (nvramStateRecord.length > 93) {
			System.arraycopy(nvramStateRecord, 93, buffTemp, 0, 2);
			StateUtil.byteArrayToLongInvert(buffTemp, 2);
		}

		if (nvramsrTransactionNumber != ealtermsTransactionNumber) {
			if (nvramsrTransactionNumber > 1) {
				System.arraycopy(buffTempNvram, 0, ealtermsStateRecord, 36, 2);
				return true;
			} else if (nvramsrTransactionNumber == 0 || nvramsrTransactionNumber == 1) {
				return false;
			} else {
				System.arraycopy(buffTempEalterms, 0, nvramStateRecord, 36, 2);
				return true;
			}
		}
		
		return false;
	}
    
    /**
     * Reads the EALTERMS record under key "9999" and requires its byte 2 to be zero; any other
     * value throws BcException with code 11.
     */
    public void validateStoreOpen() {
    	byte []terminalRecord = readFile("9999");
    	
		Integer terminalStatus = new Integer(terminalRecord[2]);
		
		if (terminalStatus.intValue() != 0)
			throw new BcException("Error NOT_ENABLED_TERMINAL ", 11);
    }
	
	/**
	 * An empty array counts as blank.
	 */
	private boolean isBlankRecord(byte currentStateRecord[]) {
		for (int i=0; i!=currentStateRecord.length; i++) {
			if (currentStateRecord[i] != 0) return false;
		}
		
		return true;
	}
	
	/**
	 * Bit 0x10 of indicat1 asks for a reload: the foreign quote DAO is reinitialized and this
	 * terminal's serialized terminal and store options are cleared. Only on success is the bit
	 * cleared in byte 3, e.g. 0x18 becomes 0x08. On failure it returns false and keeps the bit, so
	 * the next read tries again. The caller ignores the return value.
	 */
	private boolean updateTerminalStatusRequest(TerminalStateLiverpool currentTerminalState, byte[] ealtermsStateRecord) {
		int indicat1 = currentTerminalState.getIndicat1();
		
		if ((indicat1 & 0x10) == 0x10) {
			try {
				IForeignQuoteDAO exchangeService = (IForeignQuoteDAO)DaoFactory.create(foreignQuoteDAOClass == null ? (foreignQuoteDAOClass = classForName("com.norvimex.bridge.liverpool.bcore.daos.IForeignQuoteDAO")):foreignQuoteDAOClass);
				exchangeService.forceInitialized();
				// Assumes the cache holds serialized options for this id; a null here is caught
				// and returns false.
				SerializedOptions serializedOptions = getCacheInstance().getSerializeOptions(currentTerminalState.getId());
				serializedOptions.setTerminalOptions(null);
				serializedOptions.setStoreOptions(null);
			} catch (Exception e) {
				logger.error("Error exchangeDAO - e:"+e,e);
				return false;
			}
			
			byte buff[] = new byte[1];
			buff[0] = (byte)(indicat1 & ~0x10);
			System.arraycopy(buff, 0, ealtermsStateRecord, 3, 1);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Byte 2 takes bits 0x11 from the reference and keeps the rest, and byte 3 takes bit 0x08 from
	 * the reference. Example: byte 2 of 0x08 with a reference of 0x11 gives (0x08 & 0xEE) | 0x11 =
	 * 0x19.
	 */
	private void merge(byte terminalRecord[], byte referenceRecord[]) {
		terminalRecord[2] = (byte)((terminalRecord[2] & (byte)(0xEE)) | (referenceRecord[2] & (byte)(0x11)));
        terminalRecord[3] = (byte)((terminalRecord[3] & (byte)(0xF7)) | (referenceRecord[3] & (byte)(0x08)));
	}
	
	/**
	 * Only ORs, so a 0x10 already set in the terminal record is never cleared here.
	 */
	private void mergeToProcess(byte terminalRecord[], byte referenceRecord[]) {
		terminalRecord[3] = (byte)(terminalRecord[3] | (referenceRecord[3] & (byte)(0x10)));
	}

    /**
     * Keys are left-padded to four digits, e.g. "7" becomes "0007"; longer ids are used as they
     * are.
     */
    private byte[] readFile(String id) 
	{
        byte buffer []= FilesAccessHelper.getInstance().readKeyed( "EALTERMS" 
								        					   ,StringUtils.leftPad(id,4,'0'));
		if (buffer != null) {
			if (buffer.length == 0) {
				return ModelRuleUtil.createDummyTerminalState(StringUtils.leftPad(id, 4,'0'));
			} else {
				return buffer;
			}
		} else 
			throw new BcException("error.TerminalDAO", -1001);
    }
    
    /**
     * The option selects the refresh kind (1 sign-on, 2 totals, 3 close, as the callers show). A
     * null result yields a dummy record instead of an exception.
     */
    private byte[] actualizeFile(String id, int option) {
    	byte buffer [] = FilesAccessHelper.getInstance().actualizeKeyFile( "EALTERMS"
								         						,StringUtils.leftPad(id,4,'0'), option);
    	
    	if (buffer != null) {
    		return buffer;
    	} else return ModelRuleUtil.createDummyTerminalState(StringUtils.leftPad(id, 4,'0'));
    }
    
    /**
     * writeKeyed takes no separate key, so the record bytes themselves must carry it. Longer
     * buffers are copied into a new array, leaving the caller's array whole.
     */
    private void writeRecord(byte buffer[]) 
	{
    	byte buffer2[] = buffer;
    	
    	// only the first 63 bytes belong to the EALTERMS record
    	if (buffer != null && buffer.length > 63) {
			buffer2 = new byte[63];
    		System.arraycopy(buffer, 0, buffer2, 0, buffer2.length);
    	}

		FilesAccessHelper.getInstance().writeKeyed("EALTERMS", buffer2);
    }
    
    /**
     * Only flags transitions, with no file access. Old 3 to any other status sets new-open-store;
     * any other status to 3 sets new-close-store; 3 to 3 sets nothing.
     */
    private void processFiles(int oldStatus, TerminalStateLiverpool newTerminalState, String storeCode, String terminalId) {
    	int newStatus = newTerminalState.getStatus();
    	
    	if (oldStatus == 3) {
    		if (newStatus != 3) {
    			newTerminalState.setNewOpenStore(true);
    			CurrentStateHelper.getInstance().putCurrentState(storeCode, terminalId+"", newTerminalState);
    		}
    	} else if (newStatus == 3) {
    		newTerminalState.setNewCloseStore(true);
			CurrentStateHelper.getInstance().putCurrentState(storeCode, terminalId+"", newTerminalState);
    	}
    }
    
    /**
     * Laboratory stores always pass. Otherwise the record is refreshed from EALTERMS when it is
     * missing from memory or shows the terminal closed, and the call returns false if the
     * resulting record still parses as closed.
     */
    public boolean validateAndUpdateTerminal(Context context, String terminalCode, StoreLiverpoolOptions storeOptions)
    {
    	boolean labStore = storeOptions.isLaboratoryStore();
    	if (labStore) return true;
    	
    	boolean isSignOn = context.getBool("isSignOn", 
										   false);
    	
    	boolean result = true;
    	byte[] bytes = CurrentStateHelper.getInstance().getCurrentStateRecord(null, terminalCode+"");
		
    	// 1: sign-on transaction, 2: totals transaction
    	int lastTransaction = 1;
		if (!isSignOn) lastTransaction = 2;
		
		if (bytes == null) {
			bytes = actualizeFile(terminalCode, lastTransaction);
		} else {
			// Uses ModelRuleUtil's parser, not the private terminalStatusParser of this class.
			TerminalState terminalState = ModelRuleUtil.terminalStatusParser(bytes);
			if (terminalState.getStatus() == 3) {
				bytes = actualizeFile(terminalCode, lastTransaction);
			}
		}
		
		// A sign-on only refreshes the memory record; other transactions also write it back to
		// EALTERMS.
		if (!isSignOn) {
			writeRecord(bytes);
		}
		
		CurrentStateHelper.getInstance().putCurrentStateRecord(null, terminalCode+"", bytes);
		
		TerminalState terminalState = ModelRuleUtil.terminalStatusParser(bytes);
		if (terminalState.getStatus() == 3) {
			result = false;
		}
    	
    	return result;
    }
    
    /**
     * Sends the close refresh to EALTERMS and discards the returned record, so memory records and
     * the cache are left unchanged.
     */
    public void closeTerminal(Context context, String terminalCode, StoreLiverpoolOptions storeOptions)
    {
    	boolean labStore = storeOptions.isLaboratoryStore();
    	if (labStore) return;
    	
    	// 3: close transaction
    	actualizeFile(terminalCode, 3);
    }
    
    /**
     * Writes flags, amounts, last user and transaction number into the record in place; the record
     * must hold at least 38 bytes. Example for byte 2: 0x08 with new status 3 becomes 0x19 and
     * then, with bit 8 cleared, 0x11.
     */
    private void updateTerminalRecord(TerminalState newTerminalState, byte terminalRecord[]) {
		Pack p = new Pack();

		byte buff[] = new byte[1];
		System.arraycopy(terminalRecord, 2, buff, 0, 1);
		// Going through a String only yields the signed byte value, e.g. 0x90 becomes -112; the
		// bit tests below still work on that int.
		String indicat0 = String.valueOf(buff[0]);
		int currIndicat0 = Integer.parseInt(indicat0);

		// bits 0x11: closed by another terminal, bit 0x08: terminal open
		if ((currIndicat0 & 0x10) == 0x10
				|| newTerminalState.getStatus() == 3)
			currIndicat0 |= 0x11;
		else
			currIndicat0 &= ~0x11;

		// Only status 1 sets the open bit; status 2 is stored with it cleared, so the record
		// cannot tell blocked from 0.
		if (newTerminalState.getStatus() == 1) {
			buff[0] = (byte) (currIndicat0 | 8);
		} else {
			buff[0] = (byte) (currIndicat0 & ~8);
		}
		System.arraycopy(buff, 0, terminalRecord, 2, 1);

		buff = new byte[4];
		long value = newTerminalState.getLoanAmount();
		buff = Util.longToByteArrayInvert(value, 4);
		System.arraycopy(buff, 0, terminalRecord, 20, 4);

		buff = new byte[4];
		value = newTerminalState.getPickupAmount();
		buff = Util.longToByteArrayInvert(value, 4);
		System.arraycopy(buff, 0, terminalRecord, 24, 4);

		buff = new byte[4];
		value = newTerminalState.getCashAmount();
		buff = Util.longToByteArrayInvert(value, 4);
		System.arraycopy(buff, 0, terminalRecord, 28, 4);

		// The last user must be non-null; it is padded to eight digits and packed into 4 bytes.
		Integer field = newTerminalState.getLastUserConnected();
		p.setStringValue(StringUtils.leftPad(field.toString(), 8, '0'));
		System.arraycopy(p.writeValue(), 0, terminalRecord, 32, 4);

		// The transaction number is padded to four digits and packed into bytes 36-37, where
		// validateTrxNumber and the parser read it.
		String transactionNumber = new Integer(newTerminalState.getTransactionNumber()).toString();
		p = new Pack(StringUtils.leftPad(transactionNumber, 4, '0'));
		System.arraycopy(p.writeValue(), 0, terminalRecord, 36, 2);
    }
    
    /**
     * Reverses updateTerminalRecord and also reads the gross totals at bytes 4 and 8. Returns null
     * for a null buffer; a buffer shorter than 38 bytes makes System.arraycopy throw.
     */
    private TerminalStateLiverpool terminalStatusParser(byte buffer[]) 
	{
		int transactionNumber;
		
		if( buffer == null) return null;
		
		TerminalStateLiverpool terminalState = new TerminalStateLiverpool();
		Pack p = new Pack();
		
		byte buffTemp[] = new byte[2];
		
		System.arraycopy(buffer, 0, buffTemp, 0, 2);
		p.setStringValue(buffTemp);
		terminalState.setId(new Integer(p.getValue()));
		
		buffTemp = new byte[1];
		System.arraycopy(buffer, 2, buffTemp, 0, 1);
		String s=String.valueOf(buffTemp[0]);
		int terminalStateFlag=Integer.parseInt(s);
		
		// bit 0x08: terminal open
		if ((terminalStateFlag & 8)== 8) 
		{
			terminalState.setStatus(1);
		} 
		else 
		{
			terminalState.setStatus(0);
		}

		// bit 0x10: terminal closed
		if ((terminalStateFlag & 0x10)== 0x10) 
		{
			terminalState.setEnabled(false);
			terminalState.setStatus(3);
		} 
		else 
		{
			terminalState.setEnabled(true);
		}
		
		buffTemp = new byte[1];
		System.arraycopy(buffer,3,buffTemp,0,1);
		s = String.valueOf(buffTemp[0]);
		int indicat1 = Integer.parseInt(s);
		terminalState.setIndicat1(indicat1);

		buffTemp = new byte[4];
		System.arraycopy(buffer,20,buffTemp,0,4);
		long lval = StateUtil.byteArrayToLongInvert(buffTemp,4);		
		int value = (int)lval;
		terminalState.setLoanAmount(value);
		
		buffTemp = new byte[4];
		System.arraycopy(buffer,24,buffTemp,0,4);
		lval = StateUtil.byteArrayToLongInvert(buffTemp,4);
		value = (int)lval;
		terminalState.setPickupAmount(value);
		
		buffTemp = new byte[4];
		System.arraycopy(buffer,28,buffTemp,0,4);
		lval = StateUtil.byteArrayToLongInvert(buffTemp,4);
		value = (int)lval;
		terminalState.setCashAmount(value);

		buffTemp = new byte[4];
		System.arraycopy(buffer,32,buffTemp,0,4);
		p.setStringValue(buffTemp);
		terminalState.setLastUserConnected(new Integer(p.getValue()));
		
		buffTemp = new byte[2];
		System.arraycopy(buffer, 36, buffTemp, 0, 2);
		p.setStringValue(buffTemp);
		transactionNumber = p.getValue();
		terminalState.setTransactionNumber(transactionNumber);
		terminalState.setPositiveGross(new DecimalNumber(new Integer(IntegerUtilities.getBytesAsInt(buffer, 4, 4)).toString()));
		terminalState.setNegativeGross(new DecimalNumber(new Integer(IntegerUtilities.getBytesAsInt(buffer, 8, 4)).toString()));

		return terminalState;
    }

	public Object findById(Integer terminalId) {
		throw new NotImplementedMethodException(getClass().getName(), "");
	}
	
	public List findAllTerminalStates() {
		throw new NotImplementedMethodException(getClass().getName(), "");
	}
	
	/**
	 * Looks up by connection string in the cache only; no record is read.
	 */
	public TerminalState findByConnectionId(String connectionId) {
		logger.debug("findByConnectionId: "+connectionId);
		return getCacheInstance().getTerminalState(connectionId);
	}
	
    /**
     * The store code is only logged; the lookup uses the numeric code alone.
     */
    public TerminalState getTerminalStatusByCode(String code, String storeCode)
	{
		logger.debug("getTerminalStatusByCode: "+code+" store:"+storeCode);
    	return getTerminalStatusById(Integer.valueOf(code));
	}
    
    public TerminalState getTerminalStatusByCode(String terminalCode)
	{
		logger.debug("getTerminalStatusByCode: "+terminalCode);
    	return getTerminalStatusById(Integer.valueOf(terminalCode));
	}
	
	public Map getTransactionCounts()
	{
		throw new NotImplementedMethodException(getClass().getName(), "");
	}
	
	/**
	 * Always returns null.
	 */
	public TerminalState getTerminalStatusByUser(String user)
	{
		return null;
	}

	/**
	 * Both class fields are filled on first use through classForName and reused by later
	 * DaoFactory.create calls.
	 */
	static Class iNvRamDAOClass;
	static Class foreignQuoteDAOClass;
	
	public void uploadParameters(TerminalState terminalState) {
		throw new NotImplementedMethodException(getClass().getName(), "");
		
	}
	
	/**
	 * All cache reads and writes in this class go through this method, which returns the
	 * CacheLiverpool singleton.
	 */
	protected Cache getCacheInstance() {
		return CacheLiverpool.getInstance();
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
	 * the original as its cause.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		}
		catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
