/*
 * Declares read access to several catalogs. Most pair a method returning the whole list with one
 * that maps a single code or id to a String. The prepaid-card messages and delivery types offer
 * only the list.
 */
package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.fwk.persistence.dao.IDAO;

import java.util.List;

public interface ICdpCatalogoDAO extends IDAO {
  List getSalesChannels();

  String getChannelByCode(String chanelCode);

  List getEvenTypes();

  String getEventTypeById(Integer eventTypeId);

  List getItemTypes();

  String getItemTypeByCode(String tipoItemCode);


  List getPayments();

  /**
   * Payments are keyed by an Integer GSA id, while channels, item types, entry modes and cancel
   * types take String codes.
   */
  String getPaymentByGsaId(Integer gsaPaymentId);

  List getEntryModes();

  String getEntryModeById(String entryModeId);

  List getPrepaidCarTypeCodeMsgs();
  
  List getTypesCancel();
  
  String getTypeCancelById (String codTransCanc);

  List getCodeTypesDelivery();
  
  
 
}
