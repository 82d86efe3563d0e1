package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ISequenceDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import ar.com.retailsolutions.common.util.IntegerUtilities;

import org.apache.log4j.Logger;

/**
 * Each counter in SECUENC is a 4-byte int that is read, incremented and written back in place.
 */
public class SequenceDAO extends GenericDAO implements ISequenceDAO{

    private static final Logger logger = Logger.getLogger(SequenceDAO.class);

    // Posiciones dentro del archivo SECUENC donde se guardan el vale y la paqueteriaSequence
    private static int OFFSET_VALE = 0;
    private static int LENGTH = 4; // 4 bytes
    /**
     * The vale counter sits at bytes 0-3 of SECUENC and the paqueteria counter at bytes 8-11,
     * leaving 4-7 untouched by this class.
     */
    private static int OFFSET_PAQUETERIA = LENGTH*2; // 8 bytes      

    // Variable para evitar la repeticion de secuencias
    private int valeSequenceGlobal = 0;

    public SequenceDAO() {
        super();
    }

    /**
     * Reads exactly LENGTH (4) bytes of SECUENC starting at offset.
     */
    private byte[] getSequence(int offset) {
        FilesAccessHelper fah = FilesAccessHelper.getInstance();
        byte[] secuenceBytes = fah.readRandom("SECUENC", offset, LENGTH, true);
        return secuenceBytes;
    }
    
    /**
     * Funcion para traer el valeSequence, tiene un mecanismo defensivo para evitar repetir secuencias en el mismo proceso
     */
    public int getValeSequence(Context ctx, String fileName) {
        // Variable defensiva para evitar repetir secuencias
        int valeSequenceRetorno = 0;
        // The value returned is always the value stored, also when the guard below fires.
        int valeSequenceActual = 0;

        byte[] valeSequenceBytes = this.getSequence(OFFSET_VALE);
        // Recuperar la secuencia original
        valeSequenceRetorno = IntegerUtilities.getBytesAsInt(valeSequenceBytes, 0, 4);
        // Incrementar el registro en 1
        valeSequenceRetorno++;
        // Mecanismo defensivo para no modificar dos veces la misma secuencia
        valeSequenceActual = valeSequenceRetorno;
        // If the file still holds what this instance last wrote, the stored value is moved one
        // further ahead. Example: with 41 on file and valeSequenceGlobal already 42, 43 is
        // returned and stored. The guard is per instance, so separate instances or processes
        // do not share it.
        if (this.valeSequenceGlobal == valeSequenceRetorno) {
            logger.error("Defensiva ValeSecuence, retornoActual++: " + valeSequenceActual + ", valeSequenceGlobal: " + this.valeSequenceGlobal);
            valeSequenceActual++;
        }
        // Remembers the value stored, not the value returned, for the next call's comparison.
        this.valeSequenceGlobal = valeSequenceActual;
        // Obtengo el arreglo de bytes correspondiente a la secuencia
        IntegerUtilities.toArrayByte(valeSequenceBytes, 0, valeSequenceActual);
        // Guardo la secuencia actual
        FilesAccessHelper.getInstance().writeRandom("SECUENC", OFFSET_VALE, valeSequenceBytes);
        // Returns the stored value, so callers see exactly what the file now holds.
        return valeSequenceActual;
    }
    
    
    /**
     * ctx and fileName are unused; it always writes to the vale slot of SECUENC.
     */
    public void updateValeSequence(Context ctx, int valeSequence, String fileName) {
        this.updateSequence(OFFSET_VALE, valeSequence);
    }

    /**
     * Actualizar la secuencia de una posicion especifica en el archivo SECUENC
     * @param offset Posicion
     * @param valeSequence La nueva secuencia
     */
    private void updateSequence(int offset, int valeSequence) {
        // Obtengo el arreglo de bytes correspondiente a la secuencia
        byte[] valeSequenceBytes = new byte[4];
        // Overwrites the slot with the given value directly, without reading it first or updating
        // valeSequenceGlobal.
        IntegerUtilities.toArrayByte(valeSequenceBytes, 0, valeSequence);
        // Guardo la secuencia actual
        FilesAccessHelper fah = FilesAccessHelper.getInstance();
        fah.writeRandom("SECUENC", offset, valeSequenceBytes);
    }

    /**
     * Obtener e incrementar la secuencia de paqueteria
     * @return la secuencia antes de incrementarla
     */
    public int getAndUpdatePaqueteriaSequence(Context ctx, String paqueteria) {
        // Recupero la paqueteriaSequence del archivo SECUENC
        int paqueteriaSequenceRetorno = 0;
        FilesAccessHelper fah = FilesAccessHelper.getInstance();
        // Read and write are separate calls with nothing held in between, so two concurrent
        // callers can get the same value.
        byte[] paqueteriaSequenceBytes = fah.readRandom("SECUENC", OFFSET_PAQUETERIA, LENGTH, true);
        // Recuperar la secuencia original
        paqueteriaSequenceRetorno = IntegerUtilities.getBytesAsInt(paqueteriaSequenceBytes, 0, 4);
        logger.error("Secuenc actual: " + paqueteriaSequenceRetorno);
        // Incrementar el registro en 1 y guardarlo en el archivo binario
        int paqueteriaSequenceActual = paqueteriaSequenceRetorno + 1;
        // Obtengo el arreglo de bytes correspondiente a la secuencia
        IntegerUtilities.toArrayByte(paqueteriaSequenceBytes, 0, paqueteriaSequenceActual);
        // Guardo la secuencia actual
        fah.writeRandom("SECUENC", OFFSET_PAQUETERIA, paqueteriaSequenceBytes, true);
        // The trailing "1" is appended as text, so 7 is logged as "71".
        logger.error("Secuenc retorno: " + paqueteriaSequenceRetorno + "1");
        // Returns the value before the increment: with 7 on file, 7 is returned and 8 is stored.
        return paqueteriaSequenceRetorno;
    } 
}
