/*
 * Exposes fuel pump data by reading it through ICenturyFsDAO and copying it into
 * GasStationRepresentation objects. Unlike the other services, it does not extend AbstractService
 * and keeps no context. Each method creates its DAO from DaoFactory, calls one DAO method, and
 * fills a new representation with only the field that call concerns. Pump and dispatch entities
 * are copied field by field into PumpData and DispatchData, and dispatch names come from the item
 * catalog through IItemDAO.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.representations.GasStationRepresentation;
import com.norvimex.bridge.bcore.business.representations.gasStation.DispatchData;
import com.norvimex.bridge.bcore.business.representations.gasStation.PumpData;
import com.norvimex.bridge.bcore.business.services.GasStationService;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICenturyFsDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.gasStation.Despacho;
import com.norvimex.bridge.bcore.entities.gasStation.Pump;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GasStationServiceImpl
  implements GasStationService
{
  /**
   * Only pumpsCount is set; every other field keeps the value a new GasStationRepresentation
   * starts with.
   */
  public GasStationRepresentation getPumpsCount()
  {
    ICenturyFsDAO centuryFsDAO = (ICenturyFsDAO)DaoFactory.create(ICenturyFsDAO.class);
    
    Integer pumpsCount = centuryFsDAO.getPumpsCount();
    
    GasStationRepresentation gasStationRepresentation = new GasStationRepresentation();
    
    gasStationRepresentation.setPumpsCount(pumpsCount);
    
    return gasStationRepresentation;
  }
  
  /**
   * Turns each Pump from getPumpStatus into a PumpData that carries only the pump number and
   * status, in the DAO's order. An empty DAO list gives an empty pumpsStatus list.
   */
  public GasStationRepresentation getPumpsStatus()
  {
    ICenturyFsDAO centuryFsDAO = (ICenturyFsDAO)DaoFactory.create(ICenturyFsDAO.class);
    
    List pumpsStatusList = centuryFsDAO.getPumpStatus();
    
    Iterator pumpsStatus = pumpsStatusList.iterator();
    
    List pumpsStatusData = new ArrayList();
    while (pumpsStatus.hasNext())
    {
      // Each element of the raw list is cast, so an entry that is not a Pump throws
      // ClassCastException.
      Pump pump = (Pump)pumpsStatus.next();
      PumpData pumpData = new PumpData();
      pumpData.setPumpNumber(pump.getPumpNumber());
      pumpData.setStatus(pump.getStatus());
      
      pumpsStatusData.add(pumpData);
    }
    GasStationRepresentation gasStationRepresentation = new GasStationRepresentation();
    
    gasStationRepresentation.setPumpsStatus(pumpsStatusData);
    
    return gasStationRepresentation;
  }
  
  /**
   * Builds one DispatchData for each Despacho the DAO returns for the pump, in the DAO's order.
   * The result is a new list set as the dispatches.
   */
  public GasStationRepresentation getPumpInfoWithPumpNumber(String pumpNumber)
  {
    ICenturyFsDAO centuryFsDAO = (ICenturyFsDAO)DaoFactory.create(ICenturyFsDAO.class);
    
    IItemDAO itemDAO = (IItemDAO)DaoFactory.create(IItemDAO.class);
    
    GasStationRepresentation gasStationRepresentation = new GasStationRepresentation();
    
    List pumpInfo = centuryFsDAO.getPumpInfo(pumpNumber);
    
    Iterator pumpInfoData = pumpInfo.iterator();
    
    List dispatches = new ArrayList();
    while (pumpInfoData.hasNext())
    {
      Despacho despacho = (Despacho)pumpInfoData.next();
      DispatchData dispatchData = new DispatchData();
      dispatchData.setFuelId(despacho.getFuelId());
      dispatchData.setChargedState(despacho.getChargedState());
      dispatchData.setFuelSaleType(despacho.getFuelSaleType());
      dispatchData.setItemCode(despacho.getItemCode());
      
      // The item code is turned into text for the catalog lookup, and this lookup runs once for
      // each dispatch.
      IItem item = itemDAO.findByCode(despacho.getItemCode().toString());
      // When the code is not in the catalog, the code text itself becomes the display name, so
      // every dispatch still gets a name.
      if (item != null) {
        dispatchData.setName(item.getDescription());
      } else {
        dispatchData.setName(despacho.getItemCode().toString());
      }
      dispatchData.setPrice(despacho.getPrice());
      dispatchData.setPumpId(despacho.getPumpId());
      dispatchData.setUnitPrice(despacho.getUnitPrice());
      dispatchData.setVolume(despacho.getVolume());
      dispatchData.setWorkstationID(despacho.getWorkstationID());
      
      dispatches.add(dispatchData);
    }
    gasStationRepresentation.setDispatches(dispatches);
    return gasStationRepresentation;
  }
  
  /**
   * Stores the result of getPumpPaid for this pump and fuel id as the representation's paid value;
   * no other field is set.
   */
  public GasStationRepresentation setPaymentCompleteForPumpNumber(String pumpNumber, String fuelId)
  {
    ICenturyFsDAO centuryFsDAO = (ICenturyFsDAO)DaoFactory.create(ICenturyFsDAO.class);
    
    GasStationRepresentation gasStationRepresentation = new GasStationRepresentation();
    
    gasStationRepresentation.setPaid(centuryFsDAO.getPumpPaid(pumpNumber, fuelId));
    
    return gasStationRepresentation;
  }
  
  /**
   * Passes the pump and fuel id to clearPump and returns its result as the representation's clear
   * value.
   */
  public GasStationRepresentation clearPumpStatusForPumpNumber(String pumpNumber, String fuelId)
  {
    ICenturyFsDAO centuryFsDAO = (ICenturyFsDAO)DaoFactory.create(ICenturyFsDAO.class);
    
    GasStationRepresentation gasStationRepresentation = new GasStationRepresentation();
    
    gasStationRepresentation.setClear(centuryFsDAO.clearPump(pumpNumber, fuelId));
    
    return gasStationRepresentation;
  }
}
