/*
 * Scans the SUSPCTLB file for suspended transaction records and builds a SuspendedTransaction from
 * each record that qualifies. It keeps those matching the requested terminal and transaction
 * number, sorts them newest business date first, and returns one page together with the page
 * count. findById only logs and returns null.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ISuspendedTransactionDAO;
import com.norvimex.bridge.bcore.entities.session.SuspendedTransaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.os4690.FileManager;
import com.norvimex.fwk.os4690.tools.PackedDecimal;
import com.norvimex.fwk.os4690.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO to get the suspended transactions from gsa
 */
public class SuspendedTransactionDAO extends GenericDAO implements ISuspendedTransactionDAO {

	/** Logger. */
	private static final Logger logger = LoggerFactory.getLogger(SuspendedTransactionDAO.class);
	/**
	 * SimpleDateFormat is not thread-safe and this instance is static, so concurrent calls to
	 * getSuspendedTransactions share one parser, which is only used while holding its lock.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmm");

	/**
	 * @see com.norvimex.bridge.bcore.daos.ISuspendedTransactionDAO#findById(java.lang.Integer)
	 */
	public Object findById(Integer id) {
		logger.debug("findById "+id);
		return null;
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ISuspendedTransactionDAO#getSuspendedTransactions(java.lang.String, java.lang.Integer, java.lang.Integer, java.lang.Integer)
	 */
	public Object[] getSuspendedTransactions(String terminal, Integer trxNbr, Integer page, Integer rowsPerPage) {
		logger.debug("getSuspendedTransactions term:"+terminal+" trx:"+trxNbr+" page:"+page+" rows:"+rowsPerPage);
		ArrayList list = new ArrayList();
		try {
			// Each read takes up to 50 blocks of 512 bytes (25600 bytes), and a shorter read ends
			// the scan.
			int readBlocks = 50;
			byte[] buff = new byte[readBlocks * 512];
			int offset = 512;   // reading starts after the first block
			int recLen = 45;
			int amtLen = 4;
			int keyLen = 6;
			byte[] nullKey = new byte[keyLen];
			for(;;) {
				int bytes = FileManager.getInstance().readBinary("SUSPCTLB", buff, offset, buff.length);
				if(bytes > 0) {
					for(int blockIni=0; blockIni<bytes; blockIni+=512) {
						// Records are 45 bytes long and start at byte 4 of each block, so recIni
						// runs 4, 49, ..., 454, which gives eleven records per block.
						for(int recIni=4; recIni<=512-recLen; recIni+=recLen) {
							int ptr = blockIni+recIni;
							// A record counts only if its 6-byte key is not all zeros, its first
							// byte is 55, and its bytes 34 and 35 are both zero.
							if(!Utils.buffCompare(buff, ptr, nullKey, 0, keyLen) && buff[ptr] == 55 && buff[ptr+35] == 0 && buff[ptr+34] == 0) {
								SuspendedTransaction trx = new SuspendedTransaction();
								// For a key value such as "000120000345", characters 2 to 4 give
								// terminal 12 and the characters from 8 on give transaction 345.
								String key = new PackedDecimal(buff, ptr, keyLen).getValue();
								trx.setTransactionNumber(new Integer(key.substring(8)));
								trx.setCodTerminal(new Integer(key.substring(2, 5)).toString());
								DecimalNumber total = Utils.getAmt(Utils.getInt(buff, ptr+6, amtLen));
								trx.setRetailTransactionTotal(total);
								byte[] dateTime = new byte[10];
								System.arraycopy(buff, ptr+14, dateTime, 0, 10);
								synchronized (dateFormat) {
									trx.setBusinessDayDate(dateFormat.parse(new String(dateTime)));
								}
								// Those of the terminal and the transaction number asked (0 or
								// none: any).
								if ((terminal == null || Integer.parseInt(terminal.trim()) == Integer.parseInt(trx.getCodTerminal()))
										&& (trxNbr == null || trxNbr.intValue() == 0 || trxNbr.intValue() == trx.getTransactionNumber())) {
									list.add(trx);
								}
							}
						}
					}
				}
				if(bytes < buff.length) {
					break;
				}
				offset += bytes;
			}
			// Sort transactions descending
			for(int i=0; i<list.size()-1; i++) {
				SuspendedTransaction trxi = (SuspendedTransaction)list.get(i);
				for(int j=i+1; j<list.size(); j++) {
					SuspendedTransaction trxj = (SuspendedTransaction)list.get(j);
					// Each swap keeps the latest date seen so far at position i, which leaves the
					// list newest first.
					if(trxi.getBusinessDayDate().getTime() < trxj.getBusinessDayDate().getTime()) {
						list.set(i, trxj);
						list.set(j, trxi);
						trxi = trxj;
					}
				}
			}
		}catch(Exception e) {
			// Any failure, such as a bad date or key, discards everything and returns null rather
			// than an empty page, and the finally block still closes the file.
			logger.info("Error getting suspended transactions", e);
			return null;
		}finally {
			FileManager.getInstance().close("SUSPCTLB");
		}
		// The page asked (counted from 0) of rowsPerPage transactions (none: all of them), and the
		// count of pages.
		int rows = rowsPerPage == null || rowsPerPage.intValue() < 1 ? Math.max(1, list.size()) : rowsPerPage.intValue();
		int first = Math.min(list.size(), (page == null ? 0 : page.intValue()) * rows);
		Object[] obj = new Object[2];
		obj[0] = new ArrayList(list.subList(first, Math.min(list.size(), first + rows)));
		obj[1] = new Integer((list.size() + rows - 1) / rows);
		return obj;
	}


}
