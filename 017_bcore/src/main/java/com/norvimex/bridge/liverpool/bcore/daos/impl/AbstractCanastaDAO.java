/*
 * Reads basket records from the keyed CANASTAS file through FilesAccessHelper. findCanastacomFile
 * returns one record as text via Pack. getCanasta probes numbered keys for a SKU, parses each
 * record it finds into an ItemCanasta and sums their amounts into one Canasta.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.ICanastaDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Canasta;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.Pack;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class AbstractCanastaDAO extends GenericDAO implements ICanastaDAO{

    protected Logger logger = Logger.getLogger(this.getClass());

    /**
     * Returns null for a missing or empty record; otherwise the raw bytes are handed to Pack and
     * read back as its string value.
     */
    public String findCanastacomFile(Context context, String key){

        byte[] buffer = readCanastaFile(key);
        if(buffer==null || buffer.length ==0)
            return null;
        Pack packRegistro = new Pack();
        packRegistro.setStringValue(buffer);
        return packRegistro.getStringValue();
    }

    private byte[] readCanastaFile(final String key) {
        return FilesAccessHelper.getInstance().readKeyed(
                "CANASTAS", key);
    }

    public Canasta getCanasta(String key) {

        // Stays null until the first record is found, so a SKU with no basket yields null rather
        // than an empty Canasta.
        Canasta canastas = null;
        Canasta.ItemCanasta canasta;

        // Loop stops at the first gap, so a missing id hides any later ones. canastaID runs 1..99,
        // so ids probed are 01..99.
        for (int canastaID = 1; canastaID <= 99 ; canastaID++) {
            // The key is 12 characters for SKUs of up to 10 characters: id 3 and SKU 12345 give
            // 030000012345. leftPad never truncates a longer SKU.
            String clave =  StringUtils.leftPad(Integer.toString(canastaID),2, "0")  //Identificador de canasta
                             + StringUtils.leftPad(key, 10, "0");//SKU
            byte[] registro = readCanastaFile(clave);
            if(registro ==null || registro.length ==0)
                break;

            if(canastas==null){
                canastas = new Canasta();
                canastas.setTotalAmount(DecimalNumber.ZERO);
            }

            canasta = canastas.new ItemCanasta();
            parseCanasta(canasta, registro);
            logger.debug(new StringBuffer().append("Nuevo item de canasta:").append(clave)
                    .append(" cantidad:").append(canasta.getCantidad())
                    .append(" precio:").append(canasta.getPrice()).toString());

            canastas.addCanasta(canasta);
            // The running total starts at DecimalNumber.ZERO and adds each item's amount in the
            // order the ids are probed.
            canastas.addTotalAmount(canasta.getAmount());

        }

        return canastas;
    }

    private void parseCanasta(Canasta.ItemCanasta canasta, byte[] registro) {
          String unpacked;

          //SKU
          unpacked = PackUtil.getValueUnPack(registro, 6, 11);
          canasta.setSku(unpacked);

          //Cantidad de articulos: Implied precision  2
          unpacked = PackUtil.getValueUnPack(registro, 11, 13);
          // Quantity carries two implied decimals, so an unpacked 150 becomes 1.5.
          canasta.setCantidad(Double.parseDouble(unpacked)/100);

          //Precio del articulo: Implied Precision 2
          unpacked = PackUtil.getValueUnPack(registro, 13, 18);
          // Price is scaled the same way, divided by DecimalNumber.HUNDRED.
          canasta.setPrice(new DecimalNumber(unpacked, 2).div(DecimalNumber.HUNDRED));
    }
}
