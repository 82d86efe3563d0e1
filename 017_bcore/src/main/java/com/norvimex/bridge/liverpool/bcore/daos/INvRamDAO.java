package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.daos.IBridgeDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.NvRamTerminalLiverpool;

/**
 * NV Ram DAO.
 */
public interface INvRamDAO extends IBridgeDAO {

  /**
   * Obtain the nvRam associated with store and terminal.
   * 
   * @param storeId Store ID.
   * @param terminalId Terminal ID.
   * @return NvRamTerminalLiverpool Object.
   */
  NvRamTerminalLiverpool getNVRam(String storeId, String terminalId);

  /**
   * Get the terminal record.
   * 
   * @param storeId Store ID.
   * @param terminalId Terminal ID.
   * @return
   */
  byte[] getTerminalRecord(String storeId, String terminalId);

  /**
   * Save the NVRam Details for the store.
   * 
   * @param storeIdParam StoreID Object.
   * @param terminalIdParam terminal ID.
   * @param nvRamTerminalLiverpoolParam NVRamTerminal Object.
   * @param registroParam Terminal record.
   */
  void saveNVRAM(String storeIdParam, String terminalIdParam,
      NvRamTerminalLiverpool nvRamTerminalLiverpoolParam, byte[] registroParam);

  /**
   * Retrieve the NVRam Details for the store and terminal.
   * 
   * @param storeIdParam STore ID.
   * @param registro Terminal ID.
   * @return
   */
  NvRamTerminalLiverpool retrieveNVRAM(String storeIdParam, String registro);

  /**
   * Parse the NVRam identified by a store and terminal.
   * 
   * @param registroParam NVRam record.
   * @return NVRam TErminal Liverpool.
   */
  NvRamTerminalLiverpool parseNVRAM(byte[] registroParam);

}
