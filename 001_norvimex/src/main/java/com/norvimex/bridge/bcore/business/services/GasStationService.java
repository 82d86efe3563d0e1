package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.representations.GasStationRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

/**
 * This interface contains the operations for Gas Station Service implementation.
 * 
 */
public interface GasStationService  extends Service {

  /**
   * Gets the amount of pumps in the Pump Controller.
   * 
   * @return the amount of pumps in the Pump Controller
   */
  GasStationRepresentation getPumpsCount();

  /**
   * Create the pumps Status tags of the pumps in the gas station.
   * 
   * @return The pumps Status tags of the pumps in the gas station.
   */
  public GasStationRepresentation getPumpsStatus();

  /**
   * Create the pumps Status tags of a single pump in the gas station.
   * 
   * @param pumpNumber
   *          : The id/order of the pump(devicie).
   * @return The pumps Status tags of a single pump in the gas station.
   */
  public GasStationRepresentation getPumpInfoWithPumpNumber(String pumpNumber);


  /**
   * Resets the device to an ignored state.
   * 
   * @param pumpIdentifier
   *          the identifier for the device to reset
   * @param ignoringReason
   *          the reason to ignore the device
   * @return The pumps Status tags of a single pump in the gas station.
   */
  public GasStationRepresentation clearPumpStatusForPumpNumber(String pumpIdentifier, String ignoringReason);

  /**
  * Mark the authorization with status of successful payment.
  * 
  * @param pumpIdentifier
  *          the identifier for the device to reset
  * @param transactionAmount
  *          current transaction amount
  * @return The pumps Status tags of a single pump in the gas station.
  */
  public GasStationRepresentation setPaymentCompleteForPumpNumber(String pumpIdentifier, String transactionAmount);

}
