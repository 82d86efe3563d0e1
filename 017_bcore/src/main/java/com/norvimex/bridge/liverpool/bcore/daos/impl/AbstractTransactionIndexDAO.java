package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.daos.ITransactionIndexDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Clase base del objeto de acceso a datos para
 * TransactionIndex.
 */
public class AbstractTransactionIndexDAO extends GenericDAO implements ITransactionIndexDAO {

    private Logger logger = Logger.getLogger( AbstractTransactionIndexDAO.class);
    /**
     * These are public and non-final, so any caller can reassign the sentinels that
     * findIndexTransaction returns.
     */
    public static int TRANSACTION_NOT_FOUND = -1;
    public static int TRANSACTION_VOIDED    = -2;

    /**
     * Constructor por default.
     */
    public AbstractTransactionIndexDAO() {
        super();
    }

    public Object findById(Integer id) {
        return null;
    }

    /**
     * Busca el indice de la transaccion en EALTLNDX.
     *
     * @param context
     * @param terminal
     * @param numTrx
     * @param fileName
     * @return el indice, TRANSACTION_NOT_FOUND o TRANSACTION_VOIDED
     */
    public int findIndexTransaction(Context context, String terminal, String numTrx, String fileName) {

        // Stays TRANSACTION_NOT_FOUND (-1) when no record exists for the key; a voided record
        // yields TRANSACTION_VOIDED (-2) instead of its index.
        int indexTrx = TRANSACTION_NOT_FOUND;
        byte[] buffTemp;

        if (terminal!=null && numTrx!=null  && fileName!=null ){
                logger.error("Terminal: " + terminal + " numero de transaccion " + numTrx+" grabando en "+fileName);
        }

        byte[] recordBuffer=readKeyedFile(terminal, numTrx);
        if (recordBuffer!=null){

            // Bytes 4..7 of the record are copied in reverse order into buffTemp, so byte 7
            // becomes buffTemp[0]; the record must hold at least 9 bytes.
            int ii=7;
            buffTemp= new byte[4];
            for(int i=0;i<buffTemp.length;i++){
                buffTemp[i]=recordBuffer[ii];
                ii--;
            }
            indexTrx= Util.byteArrayToInt(buffTemp);

            buffTemp= new byte[1];
            // Byte 8 is the cancel flag; a value of 1 overrides the index read above.
            buffTemp[0]=recordBuffer[8];
            //analizo si la trx esta cancelada
            int indicatCancel=Util.byteArrayToIntOne(buffTemp);
            if (indicatCancel == 1){
                logger.error("Transaccion cancelada");
                indexTrx= TRANSACTION_VOIDED;
            }
        }
        logger.error("Transaccion: " + indexTrx);
        return indexTrx;
    }

    /**
     *
     * @param context
     * @param terminal
     * @param numTrx
     * @param fileName
     */
    public void addIndexTransaction(Context context,String terminal, String numTrx, String fileName) {

        byte[] recordBuffer=readKeyedFile(terminal, numTrx);
        if (recordBuffer!=null){
            //escribo trx con indicador cancelada.
            writeRecord(recordBuffer);
        }
    }

    /**
     *
     * @param terminal
     * @param numTrx
     * @return el registro leido de EALTLNDX
     */
    private byte[] readKeyedFile(String terminal, String numTrx){

        if (terminal!=null && numTrx!=null){
            logger.error("leyendo transaccion: " + numTrx+" de la terminal "+terminal);
        }

        // The key is terminal and transaction number each left-padded with '0' to 4 characters,
        // e.g. "12" and "345" give "00120345"; longer values are not truncated.
        return FilesAccessHelper.getInstance().readKeyed("EALTLNDX", StringUtils.leftPad(terminal, 4, '0')+ StringUtils.leftPad(numTrx, 4, '0'));

    }

    /**
     *
     * @param record
     */
    private void writeRecord(byte[] record){

        if (record!=null && record.length>0){
            logger.error("escribiendo transaccion en EALTLNDX");
            // Sets byte 8 to 1, the same flag findIndexTransaction reads as voided.
            record[8]= Util.intToByteArray(1, 1)[0];
            FilesAccessHelper.getInstance().writeKeyed("EALTLNDX", record);
        }
    }
}
