/*
 * Reads and writes a terminal's saved state. The state lives either in a JavaPOS HardTotals device
 * or, when the "NVRAM" file-access configuration has any other type, in a local file reached
 * through FilesAccessHelper. The device handle and a 1024-byte image of the device file are
 * static, so every instance shares one device and one cached copy. In that image bytes 0-62 are a
 * terminal record whose first two bytes identify the terminal, and 36 bytes of user data follow at
 * offset 63. saveNVRAM writes the terminal record first, then serializes the
 * NvRamTerminalLiverpool amounts, counters and flags into the user-data area. retrieveNVRAM and
 * parseNVRAM decode the same layout; Utils.runInOS4690Linux chooses the Sky read/write pair over
 * the plain 4690 pair.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.INvRamDAO;
import com.norvimex.bridge.liverpool.bcore.entities.FileAccessConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.business.NvRamTerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.Pack;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.StateUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.liverpool.util.Utils;

import java.io.IOException;
import java.util.Collection;

import jpos.HardTotals;
import jpos.JposConst;
import jpos.JposException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class NvRamDAO  implements INvRamDAO {
    private static final Logger logger    =
    Logger.getLogger(com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.NvRamDAO.class);
  /**
   * Shared device handle, opened lazily by openNVRAM or openSkyNVRAM and never closed in this
   * class; null means it is not opened yet or every open attempt failed.
   */
  static HardTotals nvram;
  /**
   * Prefix put on the device log lines.
   */
  String trace = "|TransactionSave| ";
  
  /**
   * Cached image of the whole device file, nvramDefaultSize bytes long; null means not loaded. All
   * instances share it, and the record getters set it back to null on a terminal mismatch so the
   * next read reloads it from the device.
   */
  static byte[] nvramBuffer4690                  = null;
  /**
   * Size of the device file that is created and written, and of the cached image; readNVRAM keeps
   * no cache for a file larger than this.
   */
  int nvramDefaultSize                                     = 1024;
  /**
   * Record layout: bytes 0-62 hold the terminal record and bytes 63-98 the user data written by
   * nvramToByteArray and read by parseNVRAM, so any buffer carrying user data needs at least 99
   * bytes.
   */
  int terminalRecordOffset                                 = 0;
  int terminalRecordLength                                 = 63;
  int userDataOffset                                       = 63;
  int userDataLength                                       = 36;
  
  public NvRamDAO() {
  }

  /**
   * The generic DAO operations down to update are empty: the finders, load and merge return null,
   * and create, delete, update and setPersistenceManager do nothing, so all real access goes
   * through the NVRAM methods below.
   */
  public Object findById(Integer id)
  {
    return null;
  }

  public void setPersistenceManager(IPersistenceManager persistenceManager)
  {
  }

  public void create(Object entity)
    throws PersistenceException
  {
  }

  public void delete(Object entity)
    throws PersistenceException
  {
  }

  public Collection findAll() throws PersistenceException
  {
    return null;
  }

  public Object findByPrimaryKey(Object primaryKey)
    throws PersistenceException
  {
    return null;
  }

  public Object load(Class entityClass, Object primaryKey)
    throws PersistenceException
  {
    return null;
  }

  public Object merge(Object entity)
    throws PersistenceException
  {
    return null;
  }

  public void update(Object entity)
    throws PersistenceException
  {
  }

	/**
	 * Returns the terminal record, or null when none can be read or the stored terminal differs.
	 * In the device branches terminalId must be numeric because it goes through Integer.parseInt;
	 * the local branch returns the file content as read, without trimming it to 63 bytes.
	 */
	public byte[] getTerminalRecord(String terminalId, String storeId) {
		byte[] nvramRec = null;
		FileAccessConfiguration configFile  = FilesAccessHelper.getInstance().
		
		getFileAccessConfig("NVRAM");
				// Only the type "NVRAM" selects the device; any other configured type uses the
				// local file.
				if (configFile.getType().equals("NVRAM")) {
					if (Utils.runInOS4690Linux()) {
						nvramRec = getSkyTerminalRecord(Integer.parseInt(terminalId));
					} else {
						nvramRec = get4690TerminalRecord(Integer.parseInt(terminalId));
					}
		} else {
			nvramRec = getLocalTerminalRecord(terminalId, storeId);
		}
		return nvramRec;
	}
	
	/**
	 * Loads the cache on first use, then decodes the first two bytes through Pack and compares
	 * them with idTerminal. On a mismatch the cache is discarded and null returned, so the next
	 * call rereads the device rather than reusing another terminal's data. Example: asking for
	 * terminal 12 against an image whose leading bytes decode to 7 returns null and clears
	 * nvramBuffer4690.
	 */
	private byte[] get4690TerminalRecord(int idTerminal) {
		if (nvramBuffer4690 == null) {
			readNVRAM();
			if (nvramBuffer4690 == null) {
				return null;
		}
		} else {
			logger.debug(trace + "NVRAM read no leo, nvramBuffer:" + new String(nvramBuffer4690));
		}
		Pack pack = new Pack();
		byte[] buffTemp = new byte[2];
		System.arraycopy(nvramBuffer4690, terminalRecordOffset, buffTemp, 0,
				2);
		pack.setStringValue(buffTemp);
		logger.debug("get4690TerminalRecord: pack.getValue()-"
				+ pack.getValue() + " idTerminal-" + idTerminal);
		if (pack.getValue() != idTerminal) {
			nvramBuffer4690 = null;
			return null;
		}
		byte[] rec = new byte[terminalRecordLength];
		System.arraycopy(nvramBuffer4690, terminalRecordOffset, rec, 0,
				terminalRecordLength);
		return rec;
	}
	
	/**
	 * Same flow as get4690TerminalRecord, but loads through readSkyNVRAM, which creates the device
	 * file when none exists, and logs both the load failure and the mismatch at error level.
	 */
	private byte[] getSkyTerminalRecord(int idTerminal) {
		if (nvramBuffer4690 == null) {
			readSkyNVRAM();
			if(nvramBuffer4690 == null) {
				logger.error("nvram null for sky");
				return null;
			}
		} else {
			logger.debug(trace + "NVRAM read no leo, nvramBuffer:" + new String(nvramBuffer4690));
		}
		Pack pack = new Pack();
		byte[] buffTemp = new byte[2];
		System.arraycopy(nvramBuffer4690, terminalRecordOffset, buffTemp, 0,
				2);
		pack.setStringValue(buffTemp);
		logger.error("get4690TerminalRecord terminal as String: " + new String(buffTemp) + "get4690TerminalRecord: pack.getValue()-"
				+ pack.getValue() + " idTerminal-" + idTerminal);
		if (pack.getValue() != idTerminal) {
			logger.error("terminal diferente a lo leido");
			nvramBuffer4690 = null;
			return null;
		}
		byte[] rec = new byte[terminalRecordLength];
		System.arraycopy(nvramBuffer4690, terminalRecordOffset, rec, 0,
				terminalRecordLength);
		return rec;
	}
	
  /**
   * Fills nvramBuffer4690 from the device. Errors are logged rather than thrown, so callers test
   * the cache for null afterwards.
   */
  private void readSkyNVRAM() {
	    logger.debug("readSkyNVRAM");
	    if(nvram == null) {
	      openSkyNVRAM();
	      if(nvram == null) {
	        return;
	      }
	    }
	    
	    try {
	      int[] handler = new int[1];
	      int[] size = new int[1];
	      
	      if(nvram.getNumberOfFiles() > 0) {
	        logger.debug("readSkyNVRAM searchingFile");
	        // The empty name selects the single unnamed file that every create, find, delete and
	        // write in this class uses.
	        nvram.find("", handler, size);
	      } else {
	        logger.debug("readSkyNVRAM creating file");
	        // With no file on the device, one of nvramDefaultSize bytes is created and claimed
	        // with a 1000 ms timeout before reading, so a fresh device still yields a cached image
	        // instead of null.
	        nvram.create("", handler, nvramDefaultSize, true);
	        nvram.find("", handler, size);
	        nvram.claimFile(handler[0], 1000);
	      }
	      
	      byte[] readBuffer = new byte[nvramDefaultSize];
	      int lengthToRead = nvramDefaultSize;
	      
	      // At most nvramDefaultSize bytes are read; a shorter file is read only up to its own
	      // size, and the rest of the new image stays zero.
	      if(size[0] < nvramDefaultSize) {
	        lengthToRead = size[0];
	      }
	      
	      nvram.read(handler[0], readBuffer, 0, lengthToRead);
	      
	      nvramBuffer4690 = new byte[nvramDefaultSize];
	      System.arraycopy(readBuffer, 0, nvramBuffer4690, 0, size[0]);
	      
	      logger.error(trace + "NVRAM SKY read OK, nvramBuffer:" + new String(nvramBuffer4690));
	    } catch (JposException e) {
	      String msgError = "SKYNVRAM read, jpos error: " + e.getErrorCode() + "/"
	          + e.getErrorCodeExtended() + "/" + e.getMessage();
	      
	      // JPOS_E_NOEXIST (109) is logged as missing data rather than
	      // as a device error.
	      if(e.getErrorCode() == JposConst.JPOS_E_NOEXIST) {
	        msgError = "SKYNVRAM read, data not found";
	      }
	      
	      logger.error(trace + msgError, e);
	    } catch (Exception e) {
	      String msgError = "SKYNVRAM read, error: " + e.getMessage();
	      logger.error(trace + msgError, e);
	    }
	  }
	  
  /**
   * Pads the terminal id to four digits with zeros, e.g. "7" becomes "0007", to form the local
   * file key; an IOException yields null.
   */
  private byte[] getLocalTerminalRecord(String terminalId, String storeId) {
    byte[] terminalRec = null;
   
      try {
        terminalId = StringUtils.leftPad(terminalId, 4, "0");
        terminalRec = FilesAccessHelper.getInstance().readLocalNvram(storeId, terminalId);
      } catch (IOException e) {
        logger.error("Error NVRAM: "+e, e);
      }
    
    return terminalRec;
  }
  
  /**
   * Unlike readSkyNVRAM this never creates a file: with no file, or with a file larger than
   * nvramDefaultSize, the cache stays null. Otherwise the whole file is read and copied into a
   * fresh 1024-byte image, so the tail past the file's size is zero.
   */
  private void readNVRAM() {
    if(nvram == null) {
      openNVRAM();
      if(nvram == null) {
        return;
      }
    }
    
    try {
      if(nvram.getNumberOfFiles() > 0) {
        int[] handler = new int[1];
        int[] size = new int[1];
        
        nvram.find("", handler, size);
        
        byte[] readBuffer = new byte[size[0]];
        
        nvram.read(handler[0], readBuffer, 0, size[0]);
        
        if(size[0] <= nvramDefaultSize) {
          nvramBuffer4690 = new byte[nvramDefaultSize];
          System.arraycopy(readBuffer, 0, nvramBuffer4690, 0, size[0]);
          logger.debug(trace + "NVRAM read OK, nvramBuffer:" + new String(nvramBuffer4690));
        }
      }
    } catch (JposException e) {
      String msgError = "NVRAM read, jpos error: " + e.getErrorCode() + "/"
          + e.getErrorCodeExtended() + "/" + e.getMessage();
      
      if(e.getErrorCode() == JposConst.JPOS_E_NOEXIST) {
        msgError = "NVRAM read, data not found";
      }
      
      logger.error(trace + msgError, e);
    } catch (Exception e) {
      String msgError = "NVRAM read, error: " + e.getMessage();
      logger.error(trace + msgError, e);
    }
  }
  
  /**
   * Tries up to five times to open and enable the device, pausing 200 ms after each failure; the
   * loop stops as soon as nvram is non-null. After five failures nvram stays null, which the
   * readers treat as no data.
   */
  private void openNVRAM() {
    int tryCounter = 0;
    
    while(nvram == null && (tryCounter < 5)) {
      try {
        nvram = new HardTotals();
        nvram.open       ("ADXPIT0:");
        nvram.setDeviceEnabled(true);
        logger.debug(trace + "NVRAM open, size: " + nvram.getTotalsSize() + " files: " + 
              nvram.getNumberOfFiles());
      } catch (JposException e) {
        // Reset so that the loop condition retries and callers never see a device whose open
        // failed.
        nvram = null;
        String msgError = "Open NVRAM, jpos error: " + e.getErrorCode() + "/"
        + e.getErrorCodeExtended() + "/" + e.getMessage();
        logger.error(trace + msgError, e);
        
        try {
          Thread.sleep(200L);
        } catch (InterruptedException e1) {
          logger.error(trace + "Sleep:" + e, e);
        }
      } finally {
        // Counts every attempt, failed or not, because the increment sits in the finally block.
        tryCounter++;
      }
    }
  }
  
  /**
   * Same five-attempt, 200 ms retry as openNVRAM, used by the Sky read path.
   */
  private void openSkyNVRAM() {
	    
	    int tryCounter = 0;
	    
	    while(nvram == null && (tryCounter < 5)) {
	      try {
	        nvram = new HardTotals();
	        nvram.open       ("ADXPIT0:");
	        nvram.setDeviceEnabled(true);
	        logger.debug(trace + "NVRAM open, size: " + nvram.getTotalsSize() + " files: " + 
	              nvram.getNumberOfFiles());
	        tryCounter = 5;
	      } catch (JposException e) {
	        nvram = null;
	        String msgError = "Open NVRAM, jpos error: " + e.getErrorCode() + "/"
	        + e.getErrorCodeExtended() + "/" + e.getMessage();
	        logger.error(trace + msgError, e);
	        
	        try {
	          Thread.sleep(200L);
	        } catch (InterruptedException e1) {
	          logger.error(trace + "Sleep:" + e, e);
	        }
	      } finally {
	        tryCounter++;
	      }
	    }
	  }
  
  /**
   * Stores the terminal record and user data for one terminal. The record goes first through
   * setTerminalRecord, which in device mode also flushes it; the user data is then laid over the
   * cached image (device) or the local record, and the result is written out. In device mode
   * nothing more is written while the cache is null, e.g. when currentStateRecord is null and no
   * earlier read succeeded.
   */
  public void saveNVRAM(String terminalId, String storeId, NvRamTerminalLiverpool nvramTerminal, byte[] currentStateRecord) {
	    byte[] nvramBuffer = null;
	    // Padding here means setTerminalRecord and the local file calls all receive the four-digit
	    // id.
	    terminalId = StringUtils.leftPad(terminalId, 4, '0');
	    setTerminalRecord(currentStateRecord, terminalId, storeId);
	    FileAccessConfiguration configFile  = FilesAccessHelper.getInstance().getFileAccessConfig("NVRAM");	    
	    if (configFile.getType().equals("NVRAM")) {
		      logger.debug("Config for 4690");
		      if (nvramBuffer4690 == null) {
		        return;
		      }
		      nvramBuffer = nvramBuffer4690;
	    } else {
	      logger.debug("Config for linux terminals");
	      // Reads the existing local record, or builds a 63-byte dummy whose first two bytes hold
	      // the packed terminal id.
	      nvramBuffer = getTerminalRecord(terminalId, storeId);
		    if (nvramBuffer == null) {
		        logger.debug("Creating dummy nvramBuffer");
	            nvramBuffer = createDummyTerminalState(terminalId);
	      }
		    // Grows the buffer to 100 bytes (63 + 36 + 1) so the 37-byte user-data block copied at
		    // offset 63 fits; a 63-byte dummy becomes 100 bytes, zero past the record.
		    if (nvramBuffer.length < userDataOffset + userDataLength + 1){
		        byte[] nvramBufferTemp = new byte[userDataOffset + userDataLength + 1];
		        System.arraycopy(nvramBuffer, 0, nvramBufferTemp, 0, nvramBuffer.length);
		        nvramBuffer = nvramBufferTemp;
		    }
		    byte[] buffTempNvram = new byte[2];
		    try {
		        // Puts the packed transaction number at bytes 36-37, inside the terminal-record
		        // area, the place parseNVRAM's short-buffer branch reads; a failure here is only
		        // logged.
		        buffTempNvram = PackUtil.getPackedValue(nvramTerminal.getTrxNumber(), 2, true);
		        System.arraycopy(buffTempNvram, 0, nvramBuffer, 36, 2);
		    } catch (Exception e1) {
		      logger.error("Error NVRAM: "+e1,e1);
		    }
	    }
	    // nvramToByteArray returns userDataLength + 1 = 37 bytes, so len stays 37 and the copy
	    // covers offsets 63-99; the 1024-byte image and the grown local buffer both have room for
	    // it.
	    byte[] buffer = (nvramToByteArray(nvramTerminal));
	    int len = buffer.length;
	    if (len < userDataLength)
	      len = userDataLength;
	    System.arraycopy(buffer, 0, nvramBuffer, userDataOffset, len);
	    // Save this data in nvram file
	    if (configFile.getType().equals("NVRAM")) {
	      // The buffer becomes the cache again before writing, because both device writers read
	      // nvramBuffer4690 rather than a parameter.
	      nvramBuffer4690 = nvramBuffer;
	      if (Utils.runInOS4690Linux()) {
	        writeSkyNVRAM();
	      } else {
	        writeNVRAM4690();
	      }
	      
	    } else {
	      writeNVRAMLocal(storeId, terminalId, nvramBuffer);
	    }
	  }
	
	/**
	 * Serializes user data into 37 bytes: six amounts of 5 bytes at offsets 0, 5, 10, 15, 20 and
	 * 25 (a sign byte, then 4 value bytes from Util.longToByteArrayInvert), the transaction number
	 * in 2 bytes at 30, the voucher number in 2 bytes at 32, and one-byte flags at 34 (forced key
	 * loading) and 35 (terminal taken). Byte 36 stays zero.
	 */
	private byte[] nvramToByteArray(NvRamTerminalLiverpool nvramTerminal)
	{
		String field = null;
		
		byte[] buffer = new byte[userDataLength + 1];
		// Computador
		field = nvramTerminal.getComputador().toString();
		logger.debug("Computador a salvar: " + field);

		// Removes every '.', '|' and ',' character, so the amount's text becomes an integer of its
		// digits. Example: "-123.45" becomes "-12345", stored as sign byte 1 and value 12345,
		// which parseNVRAM divides by 100 to get back -123.45. The round trip gives the same
		// amount only when the text has exactly two decimal places.
		String total = field.trim().replaceAll("[.|,]", "");

		boolean isNegative = validateNegativeString(total);
		if (isNegative) {
			// The sign travels in the separate helper byte, so only the magnitude is parsed.
			total = total.replaceFirst("[-]", "");
		}

		// Any character left besides digits makes Long.parseLong throw; nothing here catches it,
		// so it propagates out of saveNVRAM.
		byte[] amountArray = Util.longToByteArrayInvert(
				Long.parseLong(total), 4);

		byte[] helperArray = buildHelperArray(isNegative, amountArray);
		System.arraycopy(helperArray, 0, buffer, 0, 5);

		// Entregado
		field = nvramTerminal.getEntregado().toString();
		logger.debug("Entregado a salvar: " + field);

		total = field.trim().replaceAll("[.|,]", "");

		isNegative = validateNegativeString(total);

		if (isNegative) {
			total = total.replaceFirst("[-]", "");
		}
		amountArray = Util.longToByteArrayInvert(
				Long.parseLong(total), 4);
		helperArray = buildHelperArray(isNegative, amountArray);
		System.arraycopy(helperArray, 0, buffer, 5, 5);

		// Diferencia
		field = nvramTerminal.getDiferencia().toString();
		logger.debug("Diferencia a salvar: " + field);

		total = field.trim().replaceAll("[.|,]", "");

		isNegative = validateNegativeString(total);
		if (isNegative) {
			total = total.replaceFirst("[-]", "");
		}
		amountArray = Util.longToByteArrayInvert(
				Long.parseLong(total), 4);
		helperArray = buildHelperArray(isNegative, amountArray);
		System.arraycopy(helperArray, 0, buffer, 10, 5);

		// Devolucion
		field = nvramTerminal.getDevolucion().toString();
		logger.debug("Devolución a salvar: " + field);

		total = field.trim().replaceAll("[.|,]", "");
		isNegative = validateNegativeString(total);

		if (isNegative) {
			total = total.replaceFirst("[-]", "");
		}
		amountArray = Util.longToByteArrayInvert(
				Long.parseLong(total), 4);
		helperArray = buildHelperArray(isNegative, amountArray);
		System.arraycopy(helperArray, 0, buffer, 15, 5);

		// Puntos Rifa
		field = nvramTerminal.getPuntosRifa().toString();
		logger.debug("Puntos Rifa a salvar: " + field);

		total = field.trim().replaceAll("[.|,]", "");
		isNegative = validateNegativeString(total);

		if (isNegative) {
			total = total.replaceFirst("[-]", "");
		}
		amountArray = Util.longToByteArrayInvert(
				Long.parseLong(total), 4);
		helperArray = buildHelperArray(isNegative, amountArray);
		System.arraycopy(helperArray, 0, buffer, 20, 5);

		// Vales Papel
		field = nvramTerminal.getValesPapel().toString();
		logger.debug("Vales Papel a salvar: " + field);

		total = field.trim().replaceAll("[.|,]", "");
		isNegative = validateNegativeString(total);

		if (isNegative) {
			total = total.replaceFirst("[-]", "");
		}
		amountArray = Util.longToByteArrayInvert(
				Long.parseLong(total), 4);
		helperArray = buildHelperArray(isNegative, amountArray);
		System.arraycopy(helperArray, 0, buffer, 25, 5);

		// CONSECUTIVO DE TICKET
		field = nvramTerminal.getTrxNumber().toString();
		logger.debug("Ticket Actual a salvar: " + field);

		// The transaction number gets no sign byte and no separator stripping; parseNVRAM reads it
		// back as a 2-byte value.
		amountArray = Util.longToByteArrayInvert(
				Long.parseLong(field), 2);
		System.arraycopy(amountArray, 0, buffer, 30, 2);
		
		// CONSECUTIVO DE VOUCHER
		field = nvramTerminal.getVoucher().toString();
		logger.debug("Consecutivo Voucher a salvar: " + field);

		if (field != null) {
			total = field.trim().replaceAll("[.|,]", "");
			// Zero padding leaves the parsed number unchanged, e.g. "45" becomes "0045" and still
			// parses to 45.
			total = StringUtils.leftPad(total, 4, "0");
			amountArray = Util.longToByteArrayInvert(
					Long.parseLong(total), 2);
			System.arraycopy(amountArray, 0, buffer, 32, 2);
		}
		
		// FORZAR INYECCIÓN DE LLAVES
		byte[] loadKeys = new byte[]{0};
		// Stored as 1 when forced and 0 otherwise; parseNVRAM treats only 1 as true.
		if (nvramTerminal.getForceKeys()){
			loadKeys = new byte[]{1}; 
		}
		field = loadKeys[0] + "";
		logger.debug("Forzar inyección de llaves a salvar: " + field);
		total = field.trim().replaceAll("[.|,]", "");
		amountArray = Util.longToByteArrayInvert(
				Long.parseLong(total), 1);
		System.arraycopy(amountArray, 0, buffer, 34, 1);
		
		// Terminal Tomada
		byte[] terminalTaken = new byte[]{0};
		// Same 1/0 encoding as the key flag, read back by parseNVRAM from byte 35.
		if (nvramTerminal.getTerminalTaken()){
			terminalTaken = new byte[]{1}; 
		}
		if (terminalTaken != null && terminalTaken.length > 0) {
			field = terminalTaken[0] + "";
			logger.debug("Terminal Tomada: " + field);
			total = field.trim().replaceAll("[.|,]", "");
			amountArray = Util.longToByteArrayInvert(
					Long.parseLong(total), 1);
			System.arraycopy(amountArray, 0, buffer, 35, 1);
		}

		return buffer;

	}

	/**
	 * Writes at most the first 63 bytes of rec at offset 0, and ignores a null rec. In device mode
	 * an empty 1024-byte image is created when none is cached, and the result is written at once
	 * through writeNVRAM4690. In local mode the record is merged only into an existing local file;
	 * when getTerminalRecord finds none, nothing is written.
	 */
	private void setTerminalRecord(byte[] rec, String terminalId, String storeId) {
		if (rec == null) {
			return;
		}
		int len = rec.length;
		if (len > terminalRecordLength) {
			len = terminalRecordLength;
		}
		FileAccessConfiguration configFile = FilesAccessHelper
				.getInstance().getFileAccessConfig(
						"NVRAM");
		if (configFile.getType().equals("NVRAM")) {
			if (nvramBuffer4690 == null) {
				nvramBuffer4690 = new byte[nvramDefaultSize];
			}
			System.arraycopy(rec, 0, nvramBuffer4690, terminalRecordOffset, len);
			writeNVRAM4690();
		} else {
			byte[] nvramBuffer = getTerminalRecord(terminalId, storeId);
			if (nvramBuffer != null) {
				System.arraycopy(rec, 0, nvramBuffer, terminalRecordOffset, len);
				writeNVRAMLocal(storeId, terminalId, nvramBuffer);
			}
		}
	}
	
	/**
	 * Replaces the device file: any existing file is deleted, the device capacity is checked, then
	 * a new nvramDefaultSize file is created and the whole cached image is written. Because the
	 * delete comes before the capacity check, a device that is too small is left with no file.
	 * Errors are logged, not thrown.
	 */
	private void writeNVRAM4690()
	{
		logger.debug("Try to write in nvram 4690 terminal");
		if (nvramBuffer4690 == null) {
			logger.error("Error Terminal 4690 vacia");
			return;
		}
		try {
			if (nvram.getNumberOfFiles() > 0) {
				logger.debug("Delete nvram" );
				nvram.delete("");
			}
			if (nvram.getTotalsSize() < nvramDefaultSize) {
				logger.error(trace + "Can't write NVRAM, DATA size="
						+ nvramDefaultSize + " NVRAM size="
						+ nvram.getTotalsSize());
				return;
			} 
				int[] handler = new int[1];
				nvram.create("", handler, nvramDefaultSize, true);
				nvram.write(handler[0], nvramBuffer4690, 0, nvramDefaultSize);
				logger.error(trace + "NVRAM write OK, len=" + nvramDefaultSize + " nvramBuffer:" + new String(nvramBuffer4690) );			
		} catch (JposException e1) {
			String msgError = "NVRAM write, jpos error: " + e1.getErrorCode()
					+ "/" + e1.getErrorCodeExtended() + "/" + e1.getMessage();
			logger.error(trace + msgError, e1);
		} catch (Exception e1) {
			String msgError = "NVRAM write error: " + e1.getMessage();
			logger.error(trace + msgError);
			logger.error("NVRAM error write error: ", e1);
		}
	}
	
	/**
	 * Unlike writeNVRAM4690, this checks capacity before touching the device and keeps an existing
	 * file, overwriting it in place; it writes the full nvramDefaultSize bytes of the cache.
	 */
	private void writeSkyNVRAM() {
	    logger.debug("Try to write in nvram 4690 terminal");
	    if (nvramBuffer4690 == null) {	      
	      logger.error("Error Terminal 4690 vacia");
	      return;
	    }
	    try {
	      if (nvram.getTotalsSize() < nvramDefaultSize) {
	        logger.error(trace + "Can't write NVRAM, DATA size="
	            + nvramDefaultSize + " NVRAM size="
	            + nvram.getTotalsSize());
	        return;
	      }
	      
	      logger.debug("Create a data file in NVRAM");
	      int[] handler = new int[1];
	      int[] size = new int[1];
	      
	      // handler[0] is filled by find for an existing file, or by create for a new one.
	      if (nvram.getNumberOfFiles() > 0) {
	        nvram.find("", handler, size);
	      } else {
	        nvram.create("", handler, nvramDefaultSize, true);
	      }
	      nvram.write(handler[0], nvramBuffer4690, 0, nvramDefaultSize);
	      
	      logger.error(trace + "NVRAM write OK, len=" + nvramDefaultSize  + " nvramBuffer:" + new String(nvramBuffer4690));
	    } catch (JposException e1) {
	      String msgError = "NVRAM write, jpos error: " + e1.getErrorCode()
	          + "/" + e1.getErrorCodeExtended() + "/" + e1.getMessage();
	      logger.error(trace + msgError, e1);
	    } catch (Exception e1) {
	      String msgError = "NVRAM write error: " + e1.getMessage();
	      logger.error(trace + msgError);
	      logger.error("NVRAM error write error: ", e1);
	    }
  }
	
  /**
   * Catches every Throwable, so a failed local write never interrupts saveNVRAM; the failure shows
   * only in the log.
   */
  private void writeNVRAMLocal(String storeId, String terminalId, byte[] nvramBuffer)
  {
    try {
      logger.debug("Try to write nvram local");
      FilesAccessHelper.getInstance().writeLocalNvram(storeId, terminalId, nvramBuffer);
    } catch (Throwable e) {
      logger.error("Error escribiendo NVRAM: ",e);
    }
  }

  /**
   * Crea un registro de terminal vacio con la clave empaquetada en los dos primeros bytes.
   */
  public byte[] createDummyTerminalState(String clave) {
      // 63 bytes matches terminalRecordLength; the device getters compare the packed clave in
      // bytes 0-1 with the terminal id, and the remaining bytes stay zero.
      byte[] dummyTerminalState = new byte[63];
      Pack packTerm = new Pack();
      packTerm.setStringValue(clave);
      System.arraycopy(packTerm.writeValue(), 0, dummyTerminalState, 0, 2);
      return dummyTerminalState;
  }
	
  /**
   * Returns null without reading anything; retrieveNVRAM does the actual load.
   */
  public NvRamTerminalLiverpool getNVRam(String store, String terminal) {
	  return null;
  }
  
	/**
	 * Returns the decoded user data for a terminal, or a new empty NvRamTerminalLiverpool when no
	 * data can be read. In device mode the cached image is parsed as it is, without checking that
	 * it belongs to terminalId. In local mode, when no file exists, the empty entity is first
	 * passed to saveNVRAM with no terminal record and then returned.
	 */
	public NvRamTerminalLiverpool retrieveNVRAM(String terminalId,
			String storeId) {
		byte[] nvramBuffer = null;
		NvRamTerminalLiverpool nvRamTerminalLiverpool = new NvRamTerminalLiverpool();
		FileAccessConfiguration configFile = FilesAccessHelper
				.getInstance().getFileAccessConfig(
						"NVRAM");
		if (configFile.getType().equals("NVRAM")) {
			
			// The cache is loaded only when empty, so a loaded image is reused across calls until
			// a getter's id mismatch clears it.
			if(nvramBuffer4690 == null) {
				if(Utils.runInOS4690Linux()) {
					readSkyNVRAM();
				} else {
					readNVRAM();
				}
			} 
			
			if(nvramBuffer4690 != null) {
				nvRamTerminalLiverpool = parseNVRAM(nvramBuffer4690);
			}
		} else {
			nvramBuffer = retrieveNVRAMLocal(storeId, terminalId);
			if (nvramBuffer == null) {
				saveNVRAM(terminalId, storeId, nvRamTerminalLiverpool, null);
			} else {
				nvRamTerminalLiverpool = parseNVRAM(nvramBuffer);
			}
		}
		return nvRamTerminalLiverpool;

	}

	/**
	 * Obtiene los datos de de nvram local
	 * 
	 * @param storeId
	 * @param terminalId
	 * @return
	 */
	private byte[] retrieveNVRAMLocal(String storeId, String terminalId) {
		byte[] nvramBuffer = null;
		try {
			// Same four-digit zero padding as getLocalTerminalRecord; an IOException yields null,
			// which retrieveNVRAM treats as a missing file.
			terminalId = StringUtils.leftPad(terminalId, 4, '0');
			nvramBuffer = FilesAccessHelper.getInstance().readLocalNvram(
					storeId, terminalId);
		} catch (IOException e) {
			logger.error("Error NVRAM:" + e, e);
		}
		return nvramBuffer;
	}

	/*Parsear codigo para obtencion de valores
	/* 5 bytes para cada tipo de monto
	/* 1 byte de signo / 4 bytes del monto
	*/ 
	public NvRamTerminalLiverpool parseNVRAM(byte[] nvramBuffer)
	{
		byte[] buff = new byte[userDataLength];
		NvRamTerminalLiverpool nvramTerminal = new NvRamTerminalLiverpool();
		// A buffer longer than 98 bytes, i.e. one reaching offset 98, is decoded from its
		// user-data area; a shorter one holds only a terminal record and yields just the next
		// transaction number.
		if (nvramBuffer.length > 98)
		{

			// Only 36 bytes are taken, so the last byte written by nvramToByteArray at offset 99
			// is ignored.
			System.arraycopy(nvramBuffer, userDataOffset, buff, 0, userDataLength);
			double totalDecimal = 0.0;
			byte[] buffTemp = new byte[4];
			byte [] helperNumber = new byte [5];
			
			//Procesamiento COMPUTADOR
			System.arraycopy(buff, 0, helperNumber, 0, 5);
			System.arraycopy(helperNumber, 1, buffTemp, 0, 4);
			boolean isNegative = validateNegativeArray(helperNumber);
			// Example: a sign byte of 1 followed by four bytes that StateUtil decodes to 12345
			// gives -12345, then -123.45 after the division by 100.
			double tempNumber = StateUtil.byteArrayToLongInvert(buffTemp, 4);
			if (isNegative){
				tempNumber*=-1;
			}
			logger.debug("tempNumber obtained COMPUTADOR: " + tempNumber);

			// tempNumber is a double, so dividing by 100 keeps the cents instead of truncating
			// them.
			totalDecimal = tempNumber/100;
			logger.debug("totalDecimal COMPUTADOR: " + totalDecimal);

			nvramTerminal.setComputador(new DecimalNumber(totalDecimal));

			
			//Procesamiento ENTREGADO
			buffTemp = new byte[4];
			helperNumber = new byte [5];
			System.arraycopy(buff, 5, helperNumber, 0, 5);
			System.arraycopy(helperNumber, 1, buffTemp, 0, 4);
			isNegative = validateNegativeArray(helperNumber);			
			tempNumber = StateUtil.byteArrayToLongInvert(buffTemp, 4);		
			if (isNegative){
				tempNumber*=-1;
			}
			logger.debug("tempNumber obtained ENTREGADO: " + tempNumber);

			totalDecimal = tempNumber/100;
			logger.debug("totalDecimal ENTREGADO: " + totalDecimal);

			nvramTerminal.setEntregado(new DecimalNumber(totalDecimal));
			
			//Procesamiento DIFERENCIA
			buffTemp = new byte[4];
			helperNumber = new byte [5];
			System.arraycopy(buff, 10, helperNumber, 0, 5);
			System.arraycopy(helperNumber, 1, buffTemp, 0, 4);
			isNegative = validateNegativeArray(helperNumber);			
			tempNumber = StateUtil.byteArrayToLongInvert(buffTemp, 4);
			if (isNegative){
				tempNumber*=-1;
			}
			logger.debug("tempNumber obtained DIFERENCIA: " + tempNumber);

			totalDecimal = tempNumber/100;
			logger.debug("totalDecimal DIFERENCIA : " + totalDecimal);

			nvramTerminal.setDiferencia(new DecimalNumber(totalDecimal));
			
			//Procesamiento DEVOLUCION
			buffTemp = new byte[4];
			helperNumber = new byte [5];
			System.arraycopy(buff, 15, helperNumber, 0, 5);
			System.arraycopy(helperNumber, 1, buffTemp, 0, 4);
			isNegative = validateNegativeArray(helperNumber);			
			tempNumber = StateUtil.byteArrayToLongInvert(buffTemp, 4);
			if (isNegative){
				tempNumber*=-1;
			}
			logger.debug("tempNumber obtained DEVOLUCION: " + tempNumber);

			totalDecimal = tempNumber/100;
			logger.debug("totalDecimal DEVOLUCION: " + totalDecimal);

			nvramTerminal.setDevolucion(new DecimalNumber(totalDecimal));
			
			//Procesamiento PUNTOS_RIFA
			buffTemp = new byte[4];
			helperNumber = new byte [5];
			System.arraycopy(buff, 20, helperNumber, 0, 5);
			System.arraycopy(helperNumber, 1, buffTemp, 0, 4);
			isNegative = validateNegativeArray(helperNumber);			
			tempNumber = StateUtil.byteArrayToLongInvert(buffTemp, 4);
			if (isNegative){
				tempNumber*=-1;
			}
			logger.debug("tempNumber obtained PUNTOS_RIFA: " + tempNumber);

			totalDecimal = tempNumber/100;
			logger.debug("totalDecimal PUNTOS_RIFA: " + totalDecimal);

			nvramTerminal.setPuntosRifa(new DecimalNumber(totalDecimal));
			
			//Procesamiento VALES_PAPEL
			buffTemp = new byte[4];
			helperNumber = new byte [5];
			System.arraycopy(buff, 25, helperNumber, 0, 5);
			System.arraycopy(helperNumber, 1, buffTemp, 0, 4);
			isNegative = validateNegativeArray(helperNumber);			
			tempNumber = StateUtil.byteArrayToLongInvert(buffTemp, 4);
			if (isNegative){
				tempNumber*=-1;
			}
			logger.debug("tempNumber obtained VALES_PAPEL: " + tempNumber);

			totalDecimal = tempNumber/100;
			logger.debug("totalDecimal VALES_PAPEL: " + totalDecimal);

			nvramTerminal.setValesPapel(new DecimalNumber(totalDecimal));
			
			//Procesamiento TICKET ACTUAL
			buffTemp = new byte[2];
			System.arraycopy(buff, 30, buffTemp, 0, 2);
			long consecutive = StateUtil.byteArrayToLongInvert(buffTemp, 2);
			logger.debug("tempNumber obtained TICKET_ACTUAL: " + consecutive);
			nvramTerminal.setTrxNumber(new Integer((int)consecutive));
			
			//Procesamiento VOUCHER
			buffTemp = new byte[2];
			System.arraycopy(buff, 32, buffTemp, 0, 2);
			consecutive = StateUtil.byteArrayToLongInvert(buffTemp, 2);
			logger.debug("tempNumber obtained CONSECUTIVO_VOUCHER: " + consecutive);
			nvramTerminal.setVoucher(new Integer((int)consecutive));
			
			//Procesamiento FORZAR LLAVES
			buffTemp = new byte[1];
			System.arraycopy(buff, 34, buffTemp, 0, 1);
			
			long loadKeysOnRestart = StateUtil.byteArrayToLongInvert(buffTemp, 1);
			logger.debug("tempNumber obtained LOAD_KEYS_ON_RESTART: " + loadKeysOnRestart);
			
			// Any value other than 1 leaves the flag at the entity's default.
			if (loadKeysOnRestart == 1){
				nvramTerminal.setForceKeys(true);
			}
			
			//Procesamiento TERMINAL TOMADA
			buffTemp = new byte[1];
			System.arraycopy(buff, 35, buffTemp, 0, 1);
			long terminalTaken = StateUtil.byteArrayToLongInvert(buffTemp, 1);
			logger.debug("Terminal Tomada: " + terminalTaken);
			if (terminalTaken == 1){
				nvramTerminal.setTerminalTaken(true);
			}

			// Marks the entity as holding stored data; the short-buffer branch does not set this
			// flag.
			nvramTerminal.setBlank(false);			
		}
		else
		{
			byte[] buffTempNvram = new byte[2];
			// Reads the packed transaction number that saveNVRAM's local branch places at bytes
			// 36-37 and returns the next one, e.g. a stored 41 gives 42; the buffer needs at least
			// 38 bytes here.
			System.arraycopy(nvramBuffer, 36, buffTempNvram, 0, 2);
			Pack pack = new Pack();
			pack.setStringValue(buffTempNvram);
			int nvramsrTransactionNumber = pack.getValue();
			nvramTerminal.setTrxNumber(new Integer(1+nvramsrTransactionNumber));			
			logger.debug("tempNumber obtained TICKET_ACTUAL: " + nvramTerminal.getTrxNumber());
		}
		
		return nvramTerminal;
	}	

	/**
	 * Valida si monto es negativo
	 * 
	 * @param total
	 * @return
	 */
	private boolean validateNegativeString(String total)
	{
		return total.startsWith("-");
	}
	
	/**
	 * Valida si monto es negativo
	 * 
	 * @param amount
	 * @return
	 */
	private boolean validateNegativeArray(byte [] amount)
	{
		// Only a sign byte of exactly 1 means negative; 0 or any other value reads as positive.
		return amount[0] == 1;
	}	
	
	/**
	 * Construye un arreglo helper apartir de un Array de bytes
	 * Si isNegative=true antepone el indicador 1 al numero
	 * Si isNegative=false antepone el indicador 0 al numero
	 * 
	 * @param isNegative
	 * @param amountArray
	 * @return
	 */
	private byte[] buildHelperArray(boolean isNegative, byte[] amountArray)
	{
		// With the 4-byte amounts used in this class the result is 5 bytes, the size of each
		// amount slot.
		byte[] helperArray = new byte[amountArray.length + 1];
		helperArray[0] = isNegative ? (byte)1 : (byte)0;
		System.arraycopy(amountArray, 0, helperArray, 1, amountArray.length);
		return helperArray;
	}
  
}
