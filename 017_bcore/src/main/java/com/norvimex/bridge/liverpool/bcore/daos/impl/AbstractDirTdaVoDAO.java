/*
 * Loads the DIRTDAVO store-address file once into a static map from state id to the list of
 * Direccion records in that state, and answers findDirTdaVo from that map. The first call reads
 * the whole file in 60000-byte blocks, decodes it with the platform default charset and parses the
 * pipe-separated lines. The map is shared by every instance and is not rebuilt once set.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.IDirTdaVoDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AbstractDirTdaVoDAO extends GenericDAO implements IDirTdaVoDAO{

    protected Logger logger = Logger.getLogger(this.getClass());
    /**
     * Stays null until a parse succeeds. An empty file leaves it null, so the read is attempted
     * again on the next call.
     */
    private static Map dirTdasMap = null;

    /**
     * Returns null both when no map was built and when the state id has no stores.
     */
    public List findDirTdaVo(final String idEstado) {
        initialize();
        if(dirTdasMap!=null){
            return (List)dirTdasMap.get(idEstado);
        }
        return null;
    }

    private void initialize(){
        if(dirTdasMap == null){
            byte[] response =readFile();
            if(response!=null){
                String record = new String(response);
                dirTdasMap = parseBytesResponse(record);
            }
            else{
                logger.debug("No tengo tiendas configuradas");
            }
        }
    }

    private byte[] readFile() {
        int offset = 0;
        int recLength = 0;
        int len = 0;
        boolean isReadFinish = false;

        // The buffer is sized once from the reported size. Each pass copies into it at offset, so
        // the size must match the bytes that readRandom returns.
        int fileSize = FilesAccessHelper.getInstance().getRecordSizeRandom("DIRTDAVO");
        final byte[] buffer = new byte[fileSize];
        // Se lee el archivo en bloques de 60000 bytes
        recLength = 60000;
        byte[] buffTemp;

        while (!isReadFinish) {

            buffTemp = FilesAccessHelper.getInstance().readRandom(
                    "DIRTDAVO", offset, recLength);

            len = 60000;

            // Only the last block is shortened. For 130000 bytes, the passes copy 60000 at 0,
            // 60000 at 60000, then 10000 at 120000. A size that is an exact multiple of 60000 ends
            // with a pass that copies zero bytes.
            if (fileSize < 60000) {
                len = recLength = fileSize;
                isReadFinish = true;
            }

            System.arraycopy(buffTemp, 0, buffer, offset, len);

            offset += 60000;
            fileSize -= 60000;
        }
        return buffer;
    }

    private Map parseBytesResponse(String record) {
        if(record.length()<=0){
            logger.debug("El archivo de tiendas esta vacio");
            return null;
        }
        String[] records = record.split("\n");
        String[] dirTdas;
        Direccion dirTdaVo;
        logger.debug(new StringBuffer().
                append("numero de registros:").append(records.length).toString());
        List dirTdasList;
        dirTdasMap = new HashMap();
        // The loop starts at 1, so the first line is treated as a header and never stored.
        for (int i= 1;i<records.length;i++){
            String registroTienda = records[i];
            logger.debug(new StringBuffer().
                    append("registroTienda:").append(registroTienda).toString());
            dirTdas = registroTienda.split("\\|");
            // Lines with fewer than 20 fields are dropped. String.split discards trailing empty
            // strings, so a line ending in empty fields also falls short. Field 0 is not read.
            if(dirTdas.length>=20){
                dirTdaVo = new Direccion();
                String s = Character.toString((char) 0);
                // Campos separados por '|', se eliminan espacios y caracteres nulos
                String idEstado = dirTdas[1].trim().replaceAll(s, "");
                dirTdaVo.setIdEstado(idEstado);
                dirTdaVo.setNumTienda(dirTdas[2].trim().replaceAll(s, ""));
                dirTdaVo.setIdTienda(dirTdas[3].trim().replaceAll(s, ""));
                dirTdaVo.setClave(dirTdas[4].trim().replaceAll(s, ""));
                dirTdaVo.setCalle(dirTdas[5].trim().replaceAll(s, ""));
                dirTdaVo.setNombre(dirTdas[6].trim().replaceAll(s, ""));
                dirTdaVo.setEntreCalle(dirTdas[7].trim().replaceAll(s, ""));
                dirTdaVo.setIdCalle(dirTdas[8].trim().replaceAll(s, ""));
                dirTdaVo.setCodigoPostal(dirTdas[9].trim().replaceAll(s, ""));
                dirTdaVo.setYcalle(dirTdas[10].trim().replaceAll(s, ""));
                dirTdaVo.setIdCiudad(dirTdas[11].trim().replaceAll(s, ""));
                dirTdaVo.setTelefono(dirTdas[12].trim().replaceAll(s, ""));
                dirTdaVo.setModuloTienda(dirTdas[13].trim().replaceAll(s, ""));
                dirTdaVo.setColonia(dirTdas[14].trim().replaceAll(s, ""));
                dirTdaVo.setCiudad(dirTdas[15].trim().replaceAll(s, ""));
                dirTdaVo.setPais(dirTdas[16].trim().replaceAll(s, ""));
                dirTdaVo.setIdColonia(dirTdas[17].trim().replaceAll(s, ""));
                dirTdaVo.setTipoAsentamiento(dirTdas[18].trim().replaceAll(s, ""));
                dirTdaVo.setNumero(dirTdas[19].trim().replaceAll(s, ""));
                // Records are grouped by state id in file order; putting the same list back into
                // the map is harmless.
                dirTdasList = (List)dirTdasMap.get(idEstado);
                if(dirTdasList==null){
                    dirTdasList = new ArrayList();
                }
                dirTdasList.add(dirTdaVo);
                dirTdasMap.put(idEstado, dirTdasList);
            }
        }
        return dirTdasMap;
    }
}
