/*
 * Keeps suspended sales in two files. create appends a transaction's item lines to the SUSPLOG log
 * and writes a 45-byte control record, keyed by terminal and transaction number, to SUSPCTLK.
 * getTransactionByNumber finds that record by the same key, reads the log slice it points to, and
 * parses it back into a Ticket of ItemTicket lines. It then flags the record as taken so it is not
 * returned again. Both paths share the packed key at bytes 1 to 5 and the little-endian offset and
 * length at bytes 26 and 30, and both close the two files in their finally blocks.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ISerializedTransactionDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionId;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.os4690.FileManager;
import com.norvimex.fwk.os4690.tools.PackedDecimal;
import com.norvimex.fwk.os4690.tools.Utils;
import com.norvimex.fwk.persistence.PersistenceException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerializedTransactionDAO extends GenericDAO implements ISerializedTransactionDAO {
    
    private static final Logger logger =
            LoggerFactory.getLogger(SerializedTransactionDAO.class);

    /**
     * Only logs the id; no lookup by id is made, so the result is always null.
     */
    public Object findById(Integer id) {
        logger.debug("findById: " + id);
        return null;
    }

    /**
     * Returns null in several cases: the control record is missing, byte 34 or byte 35 is set, the
     * log slice comes back short, an item code is unknown, or a line that announces a follow-up
     * string has no type-2 string after it. Any exception is logged at debug level and also gives
     * null.
     */
    public SerializedTransaction getTransactionByNumber(String terminal, Integer trxNbr) {
        logger.debug("getTransactionByNumber term: "+terminal+" trx:"+trxNbr);
        
        try {
            // Read
            byte[] ctlRec = new byte[45];
            // status
            ctlRec[0] = (byte)0x37;
            
            // The key is 10 digits: the terminal padded to 3, three zeros, and the transaction
            // number padded to 4. Packed two digits a byte, it fills exactly bytes 1 to 5, the
            // same layout create writes.
            PackedDecimal key = new PackedDecimal(
                    Utils.pad0(terminal, 3)
                +   "000"
                +   Utils.pad0(String.valueOf(trxNbr), 4));
            
            key.load(ctlRec, 1, 5);
            
            // The record counts as found only when readKeyed returns the full 45 bytes.
            int rc = FileManager.getInstance().readKeyed("SUSPCTLK", ctlRec);
            
            // No found?
            if ( rc != ctlRec.length ) {
                return null;
            }
            
            // Not in DB?
            if ( ctlRec[34] != 0 ) {
                return null;
            }
            
            // Already done?
            if ( ctlRec[35] != 0 ) {
                return null;
            }
            
            int offset = Utils.getInt(ctlRec, 26, 4);
            // The stored length covers the data only; 4 is added for the length prefix that create
            // writes in front of it. For example, offset 200 with stored length 50 reads 54 bytes
            // starting at 200.
            int len = Utils.getInt(ctlRec, 30, 4) + 4;
            byte[] rec = new byte[len];
            
            rc = FileManager.getInstance().readBinary("SUSPLOG", rec, offset, len);
            
            // No data?
            if ( rc != rec.length ) {
                return null;
            }

            // Utils.getStrings splits the slice into its strings, each held in a
            // ByteArrayOutputStream; a null result aborts the read.
            List strs = Utils.getStrings(rec);
            
            if ( strs == null ) {
                return null;
            }
            
            Ticket tck = new Ticket();
            List items = new ArrayList ();
            ItemDAO dao = new ItemDAO();
            int seq = 0;
            
            // strNbr is also advanced inside the loop when a type-1 string announces a type-2
            // string. The follow-up is therefore consumed together with its item line and is not
            // visited again as a string of its own.
            for ( int strNbr = 0; strNbr < strs.size(); strNbr++ ) {
                
                byte[] st = ((ByteArrayOutputStream)strs.get(strNbr)).toByteArray();
                
                logger.debug("st:"+Utils.buffToHex(st, 0, st.length));
                
                // Only strings whose first byte is 1 start an item line; strings with any other
                // leading byte are passed over. In these strings, field 1 is the item code, field
                // 2 the amount and field 6 the indicator.
                if ( st[0] == 1 ) {
                    List flds = Utils.getFields(st);
                    
                    // Logs each field in hex and changes nothing.
                    for ( int i=0; i<flds.size(); i++ ) {
                        byte[] fld = ((ByteArrayOutputStream)flds.get(i)).toByteArray();
                        logger.debug("fld "+i+" :"+Utils.buffToHex(fld, 0, fld.length));
                        
                    }
                    
                    byte[] fld = ((ByteArrayOutputStream)flds.get(1)).toByteArray();
                    
                    PackedDecimal itmCode = new PackedDecimal(fld);
                    
                    // An unknown code makes the whole transaction unreadable, not just this line.
                    IItem item = dao.findByCode(itmCode.getValue());
                    
                    if ( item == null ) {
                        return null;
                    }
                    
                    logger.debug("item "+item);
                    logger.debug("item descr"+item.getDescription());
                    
                    ItemTicket it = new ItemTicket();
                    // seq numbers the item lines from 0 in the order read, voiding lines included.
                    it.setSequenceNumber(new Integer(seq));
                    seq++;
                    it.setItem(item);
                    it.setDescription(item.getDescription());
                    it.setActualUnitPrice(item.getPrice());
                    
                    fld = ((ByteArrayOutputStream)flds.get(2)).toByteArray();
                    PackedDecimal amt = new PackedDecimal(fld);

                    // create writes the amount without its sign, so a voiding line carries the
                    // same positive extended price as the line it cancels. procVoidItem relies on
                    // this when comparing prices.
                    it.setExtendedPrice(Utils.getAmt(new Integer(amt.getValue())));
                    it.setOriginalExtendedPrice(it.getExtendedPrice());
                    

                    it.setMerchandiseHierarchy(item.getHierarchyGroup().getCode());
                    // The quantity defaults to 1 and is replaced only by a following type-2
                    // string.
                    it.setQuantity(new DecimalNumber(1));
                    it.setUnitOfMeasureCode(item.getUnitOfMeasure().getCode());
                    
                    fld = ((ByteArrayOutputStream)flds.get(6)).toByteArray();
                    PackedDecimal indicat = new PackedDecimal(fld);
                    
                    // Bit 0x02 announces a type-2 string right after this one, and bit 0x80 marks
                    // the line as voiding. create writes 2, 128 or 130 for these cases.
                    int ind2 = indicat.getNumber();
                    
                    // Check if next is data 2
                    if ( (ind2 & 0x02) == 0x02 ) {
                        strNbr++;
                        // A missing follow-up string, or one of the wrong type, makes the whole
                        // read return null.
                        if ( strNbr >= strs.size() ) {
                            return null;
                        }
                        st = ((ByteArrayOutputStream)strs.get(strNbr)).toByteArray();
                        logger.debug("st:"+Utils.buffToHex(st, 0, st.length));
                        if ( st[0] != 2 ) {
                            return null;
                        }
                        
                        flds = Utils.getFields(st);
                        
                        fld = ((ByteArrayOutputStream)flds.get(6)).toByteArray();
                        
                        // Field 6 of the type-2 string holds the quantity or weight as an integer,
                        // and field 7 holds its own indicator.
                        int qty = new Integer(new PackedDecimal(fld).getValue());
                        
                        fld = ((ByteArrayOutputStream)flds.get(7)).toByteArray();
                        
                        indicat = new PackedDecimal(fld);
                        
                        int ind1 = new Integer(indicat.getValue());
                        
                        // weighted
                        if ( (ind1 & 0x48) != 0 ) {
                            // If WGT_DEC is missing, unboxing it throws; the catch then turns the
                            // read into null.
                            int decimals = (Integer)Cache.getInstance().getDefaultProperty("WGT_DEC");
                            it.setMagnitude(Utils.getNumber(qty, decimals));
                        }
                        else {
                            it.setQuantity(new DecimalNumber(qty)); 
                        }
                    }
                    
                    // Check if is voiding
                    if ( (ind2 & 0x80) == 0x80 ) {
                        procVoidItem(it, items);
                    }
                    
                    items.add(it);
                }
            }
            
            for ( int i=0; i<items.size(); i++ ) {
                ItemTicket it = (ItemTicket)items.get(i);
                logger.debug("it "+it.getItem().getInternalCode()+
                             "void:"+it.isVoidFlag()+
                             " voiding:"+it.isVoiding()+
                             " qty:"+it.getQuantity()+
                             " amt:"+it.getExtendedPrice()
                    );
            }

            // The header is fixed as type SALE and status 4, with the id rebuilt from the
            // arguments. A non-numeric terminal makes new Integer throw, and the catch turns that
            // into null.
            tck.setItems(items);
            tck.setTerminalCode(terminal);
            // The transaction is of this controller's store.
            tck.setStoreCode(Utils.storeID());
            tck.setType(TransactionSubtype.SALE);
            TransactionId trxId = new TransactionId();
            trxId.setIdTerminal(new Integer(terminal));
            trxId.setTransactionNumber(trxNbr);
            tck.setTransactionID(trxId);
            tck.setStatus(4);
            // TODO Set tenders
            SerializedTransaction st = new SerializedTransaction();
            st.setTransaction(tck);
            
            // Mark as completed, only once its lines are read back
            ctlRec[35] = (byte)0xFF;
            // The record goes back under the key still held in bytes 1 to 5. If this write throws,
            // the catch returns null instead of the parsed transaction.
            FileManager.getInstance().writeKeyed("SUSPCTLK", ctlRec);    
            
            return st;
            
        } catch(Exception e) {
            // Every exception ends here, including index and cast errors from a malformed log, and
            // is only logged at debug level.
            logger.debug("Process error", e);
        }
        finally {
            // Both files are closed even after an early return or an exception.
            FileManager.getInstance().close("SUSPCTLK");
            FileManager.getInstance().close("SUSPLOG");
        }
        
        return null;
    }

    /**
     * Always a new empty list; no session lookup is made.
     */
    public List getTransactions(Integer sessionId) {
        logger.debug("getTransactions: "+sessionId);
        return new ArrayList();
    }

    /**
     * Always a new empty list, whatever the status or session.
     */
    public List getTransactionsByStatus(Integer transactionStatus, Integer sessionId) {
        logger.debug("getTransactionsByStatus: "+transactionStatus+"/"+sessionId);
        return new ArrayList();
    }

    /**
     * Only logs; nothing is removed from either file.
     */
    public void delete(Object o) throws PersistenceException {
        logger.debug("delete: "+o);
    }

    /**
     * Stores a suspended transaction as getTransactionByNumber reads it: its item strings appended to
     * SUSPLOG (a 4-byte length, then "<01>:<code>:<amount>::::<indicator>" and, for a quantity or a
     * weight, "<02>::::::<quantity>:<indicator>"), and its control record (key, total, date, place
     * in the log) in SUSPCTL.
     */
    public void create(Object o) throws PersistenceException {
        SerializedTransaction st = (SerializedTransaction) o;
        Ticket tck = (Ticket) st.getTransaction();
        logger.debug("create term: "+st.getIdTerminal()+" trx:"+st.getTransactionNumber());
        try {
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            for ( int i=0; i<tck.getItems().size(); i++ ) {
                ItemTicket it = (ItemTicket)tck.getItems().get(i);
                // A second string is needed when a weight is set or the quantity differs from 1,
                // for example quantity 3 or a weighed item. A plain single unit takes one string.
                boolean qty = it.getMagnitude() != null || !new DecimalNumber(1).equals(it.getQuantity());
                // Strings are quoted and comma-separated; only the first one has no leading comma.
                log.write((log.size() == 0 ? "\"" : ",\"").getBytes());
                log.write(packed("1"));
                log.write(':');
                // every digit of the code (a 13-digit one has a filler nibble first, which the read skips)
                String code = it.getItem().getInternalCode();
                log.write(packed(code.length() % 2 == 0 ? code : "F" + code));
                log.write(':');
                // The amount is stored unsigned: it is set to two decimals and its unscaled digits
                // are written, so both -12.34 and 12.34 give 1234. Voiding is carried by the
                // indicator instead.
                log.write(packed(String.valueOf(it.getExtendedPrice().abs().newScale(2).toBigDecimal().unscaledValue())));
                log.write("::::".getBytes());
                // The indicator adds 0x80 for a voiding line and 0x02 when a type-2 string
                // follows. It is written as the decimal digits of the sum, for example 130 when
                // both apply.
                log.write(packed(String.valueOf((it.isVoiding() ? 0x80 : 0) | (qty ? 0x02 : 0))));
                log.write('"');
                if ( qty ) {
                    // A quantity is written with no decimals and a weight with WGT_DEC decimals;
                    // for example, 1.235 with WGT_DEC 3 gives 1235. When both are set, the
                    // magnitude is used.
                    int decimals = it.getMagnitude() == null ? 0 : ((Integer)Cache.getInstance().getDefaultProperty("WGT_DEC")).intValue();
                    DecimalNumber amount = it.getMagnitude() == null ? it.getQuantity() : it.getMagnitude();
                    log.write(",\"".getBytes());
                    log.write(packed("2"));
                    log.write("::::::".getBytes());
                    log.write(packed(String.valueOf(amount.abs().newScale(decimals).toBigDecimal().unscaledValue())));
                    log.write(':');
                    // 8 marks a weight, because the read tests bits 0x48; 0 means a plain
                    // quantity.
                    log.write(packed(it.getMagnitude() == null ? "0" : "8"));
                    log.write('"');
                }
            }
            byte[] data = log.toByteArray();
            File logFile = FileManager.getInstance().getFile("SUSPLOG");
            // The new record is taken to start at the log's current end, and a missing log gives
            // offset 0. The int cast limits offsets to logs below 2^31 bytes.
            int offset = (int) (logFile.isFile() ? logFile.length() : 0);
            // The record is a 4-byte little-endian data length followed by the data. The control
            // record stores only the data length, and the read adds the 4 back.
            byte[] rec = new byte[data.length + 4];
            putInt(rec, 0, data.length);
            System.arraycopy(data, 0, rec, 4, data.length);
            FileManager.getInstance().writeLogFile("SUSPLOG", rec);

            byte[] ctlRec = new byte[45];
            ctlRec[0] = (byte)0x37;
            // This is the same 10-digit key the read builds, taken from the transaction's own
            // terminal and number.
            new PackedDecimal(Utils.pad0(String.valueOf(st.getIdTerminal()), 3) + "000"
                + Utils.pad0(String.valueOf(st.getTransactionNumber()), 4)).load(ctlRec, 1, 5);
            // The total is stored at two decimals as an int of its unscaled digits, so 45.60
            // becomes 4560.
            putInt(ctlRec, 6, tck.getTotal().newScale(2).toBigDecimal().unscaledValue().intValue());
            // The ten characters yyMMddHHmm of the end time fill bytes 14 to 23; the current time
            // is used when no end time is set.
            byte[] date = new SimpleDateFormat("yyMMddHHmm").format(tck.getEndDateTime() != null ? tck.getEndDateTime() : new Date()).getBytes();
            System.arraycopy(date, 0, ctlRec, 14, 10);
            putInt(ctlRec, 26, offset);
            putInt(ctlRec, 30, data.length);
            // A negative result from writeKeyed counts as a failure to store the record.
            if ( FileManager.getInstance().writeKeyed("SUSPCTLK", ctlRec) < 0 ) {
                throw new PersistenceException("Cannot write suspended transaction "+st.getIdTerminal()+"/"+st.getTransactionNumber());
            }
        } catch(IOException e) {
            // IOExceptions from the buffer or the log write are rethrown as PersistenceException,
            // and the finally block still closes both files.
            throw new PersistenceException("Cannot write suspended transaction", e);
        } finally {
            FileManager.getInstance().close("SUSPCTLK");
            FileManager.getInstance().close("SUSPLOG");
        }
    }

    /** The digits packed two a byte (an odd count gets a leading zero). */
    private static byte[] packed(String digits) {
        // For example, "130" and "1234" each take 2 bytes, and "1" takes 1.
        byte[] b = new byte[(digits.length() + 1) / 2];
        new PackedDecimal(digits).load(b, 0, b.length);
        return b;
    }

    /** A 4-byte little-endian integer, as Utils.getInt reads it. */
    private static void putInt(byte[] buff, int offset, int value) {
        for ( int i=0; i<4; i++ ) {
            // Byte i takes bits 8i to 8i+7, so 300 is written as 2C 01 00 00.
            buff[offset+i] = (byte)(value >> (8*i));
        }
    }

    /**
     * Marks vItem as voiding the latest earlier line with the same internal code that is neither
     * voiding nor voided, with equal quantity and extended price and, if that line has a weight,
     * an equal weight. The matched line gets its whole quantity as voided quantity and a
     * one-element voided-by list holding vItem. If nothing matches, neither line is changed.
     */
    void procVoidItem(ItemTicket vItem, List items) {

        String code = vItem.getItem().getInternalCode();
        
        // Scanning from the end pairs the void with the most recent matching sale.
        for ( int i=items.size()-1; i>=0; i-- ) {
            ItemTicket item = (ItemTicket)items.get(i);
            if ( item.getItem().getInternalCode().equals(code) ) {
                // Not already voided or voiding
                if ( !item.isVoiding() && !item.isVoidFlag() ) {
                    // A candidate without a weight matches on quantity and price alone, whatever
                    // weight vItem has.
                    if ( item.getQuantity().equals(vItem.getQuantity()) &&
                         (
                          ( item.getMagnitude() == null ) ||
                          ( item.getMagnitude().equals(vItem.getMagnitude()) )
                         ) &&
                         item.getExtendedPrice().equals(vItem.getExtendedPrice()) )
                    {
                        vItem.setVoiding(true);
                        item.setVoidedQuantity(item.getQuantity());
                        
                        ArrayList list = new ArrayList();
                        list.add(vItem);
                        item.setVoidedBy(list);
                        // A void cancels only one matching line
                        break;
                    }
                }
            }
        }
        
    }
    
}
