package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.core.Context;

/**
 * Interface for restaurante - KDS.
 * 
 */
public interface IRestauranteDAO {

  /**
   * Method to get the file of order to be send to the KDS.
   * 
   * @param contextParam
   * @param path
   * @return
   */
  public String findVidkycomFile(Context contextParam, String path);

  /**
 * Method to updated the status of the order to be sent.
 * 
 * @param contextParam
 * @param nameFile
 * @param statusFile
 */
 public void updateEstatusVidkycomFile(Context contextParam, String nameFile, String statusFile);
  /**
   * Write the information about the order to be send to the KDS.
   * @param context
   * @param record
   */
  void writeComandaFile(Context context, byte[] record);
}
