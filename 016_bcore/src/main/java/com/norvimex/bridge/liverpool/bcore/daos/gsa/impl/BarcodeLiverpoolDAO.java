/*
 * Resolves UPC barcodes to items through the EALPMUPC keyed file. A code is left-padded with zeros
 * to 14 characters and its record is read. The internal item code comes from an 11-byte field at
 * offset 7, run through Pack, and is then looked up with the item DAO from DaoFactory. findByCode
 * wraps the found item in a Barcode, findItemByCode returns the item itself, and getUpcList turns
 * a batch of codes into internal codes only. Read failures are logged and treated as not found.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.gsa.BarcodeDAO;
import com.norvimex.bridge.bcore.entities.Barcode;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.liverpool.bcore.daos.IBarcodeLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.Pack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This manager is used to handle the operations on level barcode entities.
 *
 */
public class BarcodeLiverpoolDAO extends BarcodeDAO implements IBarcodeLiverpoolDAO {

	/**
	 * @param code
	 * @return a Barcode
	 */
	public Barcode findByCode(String code) {
		Barcode barcode = null;
		byte[] UPCRecord = null;

		try {
			// Padding example: "75012345" becomes "00000075012345". Any read exception is logged
			// at debug level only, and the method then returns null.
			UPCRecord = FilesAccessHelper.getInstance().readKeyed("EALPMUPC", StringUtils.leftPad(code,14,"0"));
		} catch (Exception e) {
			logger.debug("Error buscando upc: " + e, e);
		}
		
		// An empty record counts as not found. A record shorter than 18 bytes makes the parser's
		// arraycopy throw, and that happens outside the try.
		if (UPCRecord != null && UPCRecord.length != 0) {
			String internalCode = barcodeRecordParser(UPCRecord);

			IItemDAO itemDao = (IItemDAO) DaoFactory
					.create(com.norvimex.bridge.bcore.daos.IItemDAO.class);
			
			// The cast requires the item DAO to return an ItemLiverpool. The Barcode keeps the
			// caller's unpadded code, not the padded key.
			ItemLiverpool item = (ItemLiverpool) itemDao.findByCode(internalCode);

			if (item != null) {
				barcode = new Barcode();
				barcode.setDescription(item.getDescription());
				barcode.setItem(item);
				barcode.setBarcode(code);
			}
		}

		return barcode;
	}

	/**
	 * Extracts the internal item code from a UPC record.
	 *
	 * @param UPCRecord
	 * @return the internal code without leading zeros
	 */
	private String barcodeRecordParser(byte[] UPCRecord) {
		String UPC;
		
		byte[] buffTemp = new byte[11];

		// packed code: 11 bytes starting at offset 7
		System.arraycopy(UPCRecord, 7, buffTemp, 0, 11);
		
		Pack pack = new Pack();
		pack.setStringValue(buffTemp);


		// Leading zeros are removed from Pack's string value, so "000004567" yields "4567".
		UPC = StringUtils.stripStart(pack.getStringValue(), "0");

		return UPC;
	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.daos.IBarcodeLiverpoolDAO#getUpcList(java.util.List)
	 */
	public List getUpcList(List codes) {
		List response = new ArrayList();
		List responseAgent = null;

		try {
			// Each result entry is a map holding the read record under "agentFromRead". Entries
			// without a record are dropped, so the list can be shorter than codes and does not say
			// which code each value came from. An exception returns whatever was gathered before
			// it.
			responseAgent = FilesAccessHelper.getInstance().readKeyedList("EALPMUPC", codes, 14);

			if (responseAgent != null && responseAgent.size() > 0) {
				Iterator iterator = responseAgent.iterator();
				while (iterator.hasNext()) {
					Map itemsResponse = (Map) iterator.next();
					String code = (String) itemsResponse.get("agentActionParam");
					byte[] record = (byte[]) itemsResponse.get("agentFromRead");
					if (record != null) {
						response.add(barcodeRecordParser(record));
					}
				}
			}
		} catch (Exception e) {
			logger.debug("Error buscando upc: " + e, e);
		}

		return response;
	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.daos.IBarcodeDAO#findItemByCode(java.lang.String)
	 */
	public IItem findItemByCode(String code) {
		IItem item = null;
		byte[] UPCRecord = null;

		try {
			UPCRecord = FilesAccessHelper.getInstance().readKeyed("EALPMUPC", StringUtils.leftPad(code,14,"0"));
		} catch (Exception e) {
			// Unlike findByCode, failures here are logged at error level. A missing record and a
			// missing item are logged separately, and the result is null in each case.
			logger.error("Error buscando upc: " + e, e);
		}
		
		if (UPCRecord != null && UPCRecord.length != 0) {
			String internalCode = barcodeRecordParser(UPCRecord);

			IItemDAO itemDao = (IItemDAO) DaoFactory
					.create(com.norvimex.bridge.bcore.daos.IItemDAO.class);
			
			// The item is returned as IItem, without requiring ItemLiverpool.
			item = itemDao.findByCode(internalCode);

			if (item == null) {
				logger.error("Para la UPC: " + code +" no hay item relacionado");
			}
		} else {
			logger.error("No hay registro de la UPC: " + code);
		}

		return item;
	}
}
