/*
 * Keeps the store status in a static cache shared by every instance. getStoreStatus fills that
 * cache once, lazily, from the STORE_STATUS local file, falls back to built-in defaults when no
 * record comes back, and then keeps returning the same cached object. updateStoreStatus copies new
 * values into the cached object and writes them out as one comma-separated line. It does this only
 * when Util.isImplGsaFiles() is false; otherwise the call changes nothing.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import com.norvimex.bridge.bcore.daos.IStoreStatusDAO;
import com.norvimex.bridge.bcore.daos.gsa.StoreStatusDAO;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.persistence.PersistenceException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreStatusLiverpoolDAO
	extends StoreStatusDAO 
	implements IStoreStatusDAO {

	private final static Logger logger = LoggerFactory.getLogger(StoreStatusLiverpoolDAO.class);
	/**
	 * Null until the first read or update. Once set it is never replaced, only mutated, so an
	 * object returned earlier also shows later updates.
	 */
	private static StoreStatus actualStoreStatus = null;



	@Override
	public StoreStatus getStoreStatus() throws PersistenceException {
		logger.debug("getStoreStatus()");
		if (actualStoreStatus == null){
			//leo archivo local
			byte[] rec = FilesAccessHelper.getInstance().readLocalFile("STORE_STATUS");
			StoreStatus storeStatus = newStoreStatus();
			// A null record keeps the defaults. An empty array is still parsed, and because it
			// splits into a single empty field it also ends with the defaults.
			if(rec != null){
				storeStatus = parseStoreStatus(rec);
			}
			actualStoreStatus = storeStatus;
		}
		return actualStoreStatus;
	}

	/**
	 * @param rec
	 * @return
	 */
	private StoreStatus parseStoreStatus(byte[] rec) {
		logger.debug("parseStoreStatus()");
		//formato: periodo,subperiodo,fecha de negocio(yyyyMMdd),fecha de modificacion(yyyyMMdd),estado
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		StoreStatus storeStatus = newStoreStatus();
		String record = new String(rec);
		String[] values = record.split(",");
		// String.split drops trailing empty strings, so the line written by updateStoreStatus,
		// which ends in a comma, still yields exactly five fields here. Fewer than five fields
		// leaves every default in place.
		if(values != null && values.length > 4){
			// A non-numeric period or subperiod is not caught here. The NumberFormatException
			// reaches the caller of getStoreStatus and the cache stays null.
			storeStatus.setPeriodId(Integer.valueOf(values[0]));
			storeStatus.setSubperiodId(Integer.valueOf(values[1]));
			// Fields are set in order, so a bad date keeps the parsed period and subperiod while
			// the remaining fields keep their defaults.
			try{
				storeStatus.setBusinessDayDate(sdf.parse(values[2]));
				storeStatus.setLastModifiedDateTime(sdf.parse(values[3]));
				storeStatus.setStatus(Integer.valueOf(values[4]));
			}catch (Exception e) {
				logger.debug("errorParseandoStoreStatus" );
			}
		}else{
			logger.debug("errorParseandoStoreStatus" );
		}
		return storeStatus;
	}

	private StoreStatus newStoreStatus() {
		logger.debug("newStoreStatus()");
		StoreStatus storeStatus = new StoreStatus();
		storeStatus.setPeriodId(new Integer(1));
		storeStatus.setSubperiodId(new Integer(1));
		storeStatus.setBusinessDayDate(new Date());
		storeStatus.setLastModifiedDateTime(new Date());
		storeStatus.setStatus(0);
		return storeStatus;
	}
	@Override
	public void updateStoreStatus(StoreStatus storeStatus) {

		logger.debug("updateStoreStatus()");

		if(!Util.isImplGsaFiles()){
			//Actualizando el static actualStoreStatus compartido por todas las instancias
			if (actualStoreStatus == null){
				actualStoreStatus = newStoreStatus();
			}
			actualStoreStatus.setPeriodId(storeStatus.getPeriodId());
			actualStoreStatus.setSubperiodId(storeStatus.getSubperiodId());
			actualStoreStatus.setBusinessDayDate(storeStatus.getBusinessDayDate());
			// The status value itself is copied into the cache and also written to the file
			// below.
			actualStoreStatus.setStatus(storeStatus.getStatus());
			actualStoreStatus.setLastModifiedDateTime(storeStatus.getLastModifiedDateTime());

			Date businessDayDate = storeStatus.getBusinessDayDate();
			Date lastModifiedDateTime = storeStatus.getLastModifiedDateTime();

			// Both dates must be non-null, because format throws on null before anything is
			// written. The cache keeps the full Date values, but the file keeps only the day, so a
			// later reload loses the time of day.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String stringStoreStatus = new StringBuffer()
					.append(storeStatus.getPeriodId()).append(",")
					.append(storeStatus.getSubperiodId()).append(",")
					.append(sdf.format(businessDayDate)).append(",")
					.append(sdf.format(lastModifiedDateTime)).append(",")
					.append(storeStatus.getStatus()).append(",")
					.toString();
			FilesAccessHelper.getInstance().writeJMSFile("STORE_STATUS", stringStoreStatus.getBytes());
		}
	}

}
