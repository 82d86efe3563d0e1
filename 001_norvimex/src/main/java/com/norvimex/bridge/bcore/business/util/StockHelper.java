/*
 * Passes stock reservation and cancellation requests through Java properties files on a network
 * share, each addressed as "\\\\" plus the host string plus a fixed relative path. A request
 * method clears the keys it has just read, writes new ones with status "1" and saves the file.
 * checkProcessed and checkCancelled report whether a file's status key reads "2", and the
 * create…Representation methods turn a file's keys into a StockReservationResult. Property reads
 * and writes go through one lazily created instance whose synchronized getProperties and save
 * methods lock that object; the files themselves are the state shared between calls.
 */
package com.norvimex.bridge.bcore.business.util;

import com.norvimex.bridge.bcore.business.representations.StockReservationData;
import com.norvimex.bridge.bcore.business.representations.StockReservationResult;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

public class StockHelper {
    static final Logger LOGGER = Logger.getLogger(StockHelper.class);
	
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static StockHelper instance = null;
	
	/**
	 * Written into status when a request is stored; the check methods look for STATUS_PROCESSED
	 * instead.
	 */
	public final static String STATUS_PENDING_FOR_PROCESSMENT = "1";
	public final static String STATUS_PROCESSED = "2";
	
	/**
	 * Relative paths placed after "\\\\" + host; with a backslash separator this gives
	 * \\host\stock\stockReservation.dat. The cancellation file sits in folder stock2, the other
	 * two in stock.
	 */
	static final public String FILE_NAME_RESERVED = File.separator + "stock" + File.separator + "stockReservation.dat";
	static final public String FILE_NAME_CANCELLED = File.separator + "stock2" + File.separator + "stockCancelled.dat";
	static final public String FILE_NAME_FINISHED = File.separator + "stock" + File.separator + "stockFinished.dat";

	
	/**
	 * Stores a five-key reservation request. checkFile runs first because save opens the file with
	 * FileOutputStream, which fails when the parent folder is missing; clearing the loaded keys
	 * means nothing from an earlier request survives in the rewritten file.
	 */
	public static void reserveStock(
			String hostIP,
			String sourceStoreCode,
			String destinationStoreCode,
			String itemCode,
			String reservedUnitCount)
			throws UnknownHostException, IOException {

		StockHelper stock = StockHelper.getInstance();

		checkFile(hostIP);
		Properties properties = stock.getProperties(hostIP);
		properties.clear();
		stock.put(properties, "hostIP", hostIP);
		stock.put(properties, "sourceStoreCode", sourceStoreCode);
		stock.put(properties, "destinationStoreCode", destinationStoreCode);
		stock.put(properties, "itemCode", itemCode);
		stock.put(properties, "reservedUnitCount", reservedUnitCount);
		stock.save(properties, hostIP);
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static StockHelper getInstance() {
		if (instance==null)
			instance=new StockHelper();		
		return instance;
		
	}
	
	/**
	 * Creates the reservation file and its parent folders when missing. The path is the same
	 * "\\\\"-prefixed share path that reads and writes use.
	 */
	public static void checkFile(String hostIP) throws IOException{
		File file = new File("\\\\" + hostIP + FILE_NAME_RESERVED);
		if (!file.exists()) {
			File parent = new File(file.getParent());
			parent.mkdirs();
			file.createNewFile();
		}
	}
	
	/**
	 * Does the same as checkFile, but for the stock2 cancellation file that cancelStock writes.
	 */
	public static void checkFileCancelled(String hostIP) throws IOException{
		File file = new File("\\\\" + hostIP + FILE_NAME_CANCELLED);
		if (!file.exists()) {
			File parent = new File(file.getParent());
			parent.mkdirs();
			file.createNewFile();
		}
	}
	
	/**
	 * Builds the path from hostIP + path with no "\\\\" prefix, so hostIP must already carry any
	 * share prefix the caller wants.
	 */
	public static boolean existsFile(String path, String hostIP) throws IOException{
		File file = new File(hostIP + path);
		if (file.exists())
			return true;
		return false;
	}
	
	/**
	 * Same existence test for hostIP + FILE_NAME_RESERVED, also without the prefix.
	 */
	public static boolean existsFile(String hostIP) throws IOException{
		File file = new File(hostIP + FILE_NAME_RESERVED);
		if (file.exists())
			return true;
		return false;
	}
	
	
	/**
	 * Stores a full reservation request for the host named by serviceUrl. Each Integer argument,
	 * beginDateTime and reservedQuantity must be non-null because toString or format is called on
	 * them; the String arguments go to Properties.put, which throws NullPointerException on a null
	 * value, so serialNumber is the only one that may be null, and it is then left out.
	 */
	public static void reserveStock(
			String serviceUrl,
			String sourceStoreCode, Integer transactionNumber, String terminalCode,
			Date beginDateTime, Integer calendarID, Integer calendarPeriodID, Integer calendarLevelID,
			Integer calendarBusinessUnitID, Integer sequenceNumber, String itemCode, String destinationStoreCode,
			String sourceLocationCode, String sourceRevenueCenterCode, String sourceItemInventoryStateCode,
			DecimalNumber reservedQuantity, String serialNumber)
			throws UnknownHostException, IOException {

		StockHelper stock = StockHelper.getInstance();

		checkFile(serviceUrl);
		Properties properties = stock.getProperties(serviceUrl);
		properties.clear();
		stock.put(properties, "sourceStoreCode", sourceStoreCode);
		stock.put(properties, "transactionNumber", transactionNumber.toString());
		stock.put(properties, "terminalCode", terminalCode);
		// The pattern keeps milliseconds; a new SimpleDateFormat is made on each call, so no
		// formatter instance is shared between threads.
		stock.put(properties,"beginDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(beginDateTime));
		stock.put(properties, "calendarID", calendarID.toString());
		stock.put(properties, "calendarPeriodID", calendarPeriodID.toString());
		stock.put(properties, "calendarLevelID", calendarLevelID.toString());
		stock.put(properties, "calendarBusinessUnitID", calendarBusinessUnitID.toString());
		stock.put(properties, "sequenceNumber", sequenceNumber.toString());
		stock.put(properties, "itemCode", itemCode);
		stock.put(properties, "destinationStoreCode", destinationStoreCode);
		stock.put(properties, "sourceLocationCode", sourceLocationCode);
		stock.put(properties, "sourceRevenueCenterCode", sourceRevenueCenterCode);
		stock.put(properties, "sourceItemInventoryStateCode", sourceItemInventoryStateCode);
		stock.put(properties, "reservedQuantity", reservedQuantity.toString());


		if (null != serialNumber) {
			stock.put(properties, "serialNumber", serialNumber);
		}
		// Marks the request pending; checkProcessed returns true only after the file's status
		// reads "2".
		stock.put(properties, "status", STATUS_PENDING_FOR_PROCESSMENT );
		stock.save(properties, serviceUrl);
	}

	/**
	 * Re-reads the reservation file on each call; a missing or unreadable file gives empty
	 * properties and so false.
	 */
	public static boolean checkProcessed(String hostIP) {
		StockHelper stock = StockHelper.getInstance();

		Properties properties = stock.getProperties(hostIP);
		String status = properties.getProperty("status");
		
		if (null != status && STATUS_PROCESSED.equals(status)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the stock2 cancellation file, the one cancelStock writes, and returns true only when
	 * its status is "2".
	 */
	public static boolean checkCancelled(String hostIP) {
		StockHelper stock = StockHelper.getInstance();
		Properties properties = stock.getProperties(hostIP, FILE_NAME_CANCELLED);
		String status = properties.getProperty("status");
		if (null != status && STATUS_PROCESSED.equals(status)) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a one-entry result from the reservation file's keys. reservationId must be present
	 * and numeric, or new Integer throws NumberFormatException; reservedQuantity is passed to the
	 * DecimalNumber constructor as read, and null is passed for the two arguments the file does
	 * not supply.
	 */
	public static StockReservationResult createReservationRepresentation(String hostIP) {
		StockHelper stock = StockHelper.getInstance();
		Properties properties = stock.getProperties(hostIP);
		
		String reservationId = properties.getProperty("reservationId");
		String reservationCode = properties.getProperty("reservationCode");
		String reservationDate = properties.getProperty("reservationDate");
		String itemCode = properties.getProperty("itemCode");
		String storeCode = properties.getProperty("storeCode");
		String locationCode = properties.getProperty("locationCode");
		String revenueCenterCode = properties.getProperty("revenueCenterCode");
		String itemInventoryStateCode = properties.getProperty("itemInventoryStateCode");
		String reservedQuantity = properties.getProperty("reservedQuantity");
		String serializedUnitCode = properties.getProperty("serializedUnitCode");
		String serialNumber = properties.getProperty("serialNumber");
		String importDocNumber = properties.getProperty("importDocNumber");
		String customsNumber = properties.getProperty("customsNumber");
		String customsDate = properties.getProperty("customsDate");

		StockReservationResult representation = new StockReservationResult();
		StockReservationData reservationData = new StockReservationData(
				new Integer(reservationId), reservationCode, reservationDate, itemCode, 
				storeCode, locationCode, revenueCenterCode, itemInventoryStateCode,
				new DecimalNumber(reservedQuantity), null, null, serializedUnitCode, serialNumber, importDocNumber, customsNumber, customsDate);
		representation.addReservationCode(reservationData);
		
		return representation;
	}
	
	/**
	 * Same mapping, but from the stockFinished file and its source-prefixed keys, with
	 * cancelledReservationCode in the reservation-code position.
	 */
	public static StockReservationResult createCancelledRepresentation(String hostIP) {
		StockHelper stock = StockHelper.getInstance();
		Properties properties = stock.getProperties(hostIP, FILE_NAME_FINISHED);
		
		String reservationId = properties.getProperty("reservationId");
		String cancelledReservationCode = properties.getProperty("cancelledReservationCode");
		String reservationDate = properties.getProperty("reservationDate");
		String sourceItemCode = properties.getProperty("sourceItemCode");
		String sourceStoreCode = properties.getProperty("sourceStoreCode");
		String sourceLocationCode = properties.getProperty("sourceLocationCode");
		String sourceRevenueCenterCode = properties.getProperty("sourceRevenueCenterCode");
		String sourceItemInventoryStateCode = properties.getProperty("sourceItemInventoryStateCode");
		String sourceReservedQuantity = properties.getProperty("sourceReservedQuantity");
		String serializedUnitCode = properties.getProperty("serializedUnitCode");
		String serialNumber = properties.getProperty("serialNumber");
		String importDocNumber = properties.getProperty("importDocNumber");
		String customsNumber = properties.getProperty("customsNumber");
		String customsDate = properties.getProperty("customsDate");
		

		StockReservationResult representation = new StockReservationResult();
		StockReservationData reservationData = new StockReservationData(
				new Integer(reservationId), cancelledReservationCode, reservationDate, 
				sourceItemCode, sourceStoreCode, sourceLocationCode, sourceRevenueCenterCode, sourceItemInventoryStateCode,
				new DecimalNumber(sourceReservedQuantity), null, null, serializedUnitCode, serialNumber, importDocNumber, customsNumber, customsDate);
		representation.addReservationCode(reservationData);
		
		return representation;
	}
	
	/**
	 * Never returns null: a missing file or a read error is logged and the method returns whatever
	 * had been loaded, possibly nothing. Being synchronized on the shared instance keeps a read
	 * from overlapping a save by another thread of this JVM.
	 */
	public synchronized Properties getProperties(String hostIP) {
		Properties p = new Properties();
		InputStream is = null;
		try {
			is = new FileInputStream("\\\\" + hostIP + FILE_NAME_RESERVED);
			p.load(is);
			
		} catch (FileNotFoundException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
		}
		return p;		
	}

	/**
	 * Works like getProperties(hostIP), but takes any relative path, such as FILE_NAME_CANCELLED
	 * or FILE_NAME_FINISHED.
	 */
	public synchronized Properties getProperties(String hostIP, String fileName) {
		Properties p = new Properties();
		InputStream is = null;
		try {
			is = new FileInputStream("\\\\" + hostIP + fileName);
			p.load(is);
			
		} catch (FileNotFoundException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
		}
		return p;		
	}

	/**
	 * Properties.put throws NullPointerException for a null key or value.
	 */
	public void put(Properties p, String key, String value) {
		p.put(key, value);
	}
	
	/**
	 * Always writes the reservation file; a file that cannot be opened or written is logged and
	 * thrown, so callers learn that the save failed.
	 */
	public synchronized void save(Properties p, String hostIP) throws IOException {
		OutputStream os = null;
		try {
			// FileOutputStream truncates the existing file, so the full set in p replaces
			// everything that was there before.
			os = new FileOutputStream("\\\\" + hostIP + FILE_NAME_RESERVED);
			p.store(os, null);
		} catch (FileNotFoundException e) {
			LOGGER.error(e.getMessage(), e);
			throw e;
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);	
		} finally {
			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
		}
	}
	
	/**
	 * Writes the cancellation file with the same error handling.
	 */
	public synchronized void saveCancelled(Properties p, String hostIP) throws IOException {
		OutputStream os = null;
		try {
			// Writes to the stock2 cancellation file instead of the reservation file.
			os = new FileOutputStream("\\\\" + hostIP + FILE_NAME_CANCELLED);
			p.store(os, null);
		} catch (FileNotFoundException e) {
			LOGGER.error(e.getMessage(), e);
			throw e;
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);	
		} finally {
			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
		}
	}

	
	/**
	 * Loads the keys of the stockFinished file, sets status to "2" and passes them to save, which
	 * writes the reservation file. Being static synchronized, it locks the class, not the instance
	 * that getProperties and save lock.
	 */
	public static synchronized void markStockAsFinished(String serviceIP) throws IOException {
		StockHelper stock = StockHelper.getInstance();
		
		Properties properties = stock.getProperties(serviceIP, FILE_NAME_FINISHED);

		properties.put("status", STATUS_PROCESSED);
		
		stock.save(properties, serviceIP);
	}
	
	/**
	 * Stores a cancellation request in the stock2 file. checkFileCancelled first creates the
	 * folder and file, the loaded keys are cleared, and status starts at "1". reservedQuantity
	 * must be non-null for toString, and the String arguments must be non-null for put.
	 */
	public static void cancelStock(
			String serviceIP,
			String code,
			String storeReservationCode,
			String inventoryReservationCode,
			DecimalNumber reservedQuantity)
			throws IOException {

		StockHelper stock = StockHelper.getInstance();

		checkFileCancelled(serviceIP);
		Properties properties = stock.getProperties(serviceIP, FILE_NAME_CANCELLED);
		properties.clear();
		stock.put(properties, "sourceStoreCode", code);
		stock.put(properties, "storeReservationCode", storeReservationCode);
		stock.put(properties, "inventoryReservationCode", inventoryReservationCode);
		stock.put(properties, "reservedQuantity", reservedQuantity.toString());
		stock.put(properties, "status", STATUS_PENDING_FOR_PROCESSMENT );
		stock.saveCancelled(properties, serviceIP);
	}
}
