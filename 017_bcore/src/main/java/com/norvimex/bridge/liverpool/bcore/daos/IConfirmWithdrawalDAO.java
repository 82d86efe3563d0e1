/*
 * Declares persistence for withdrawal confirmations. saveConfirma stores one record. The two
 * boolean queries check, within a request context, for a confirmed or pending entry matching a
 * client id, destination and event timestamp.
 */
package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.IBridgeDAO;

/**
 * Confirm Withdrawal DAO.
 */
public interface IConfirmWithdrawalDAO extends IBridgeDAO {
 
  void saveConfirma(String idWithdrawal, String tsStamp,
      String clientID, String prefijo, String tarjeta);
  
  boolean findConfirmWithdrawal(Context context, String clientId,
      String sendTo, String tsEvent);
  
  boolean findPendingithdrawal(Context context, String clientId,
      String sendTo, String tsEvent);
}
