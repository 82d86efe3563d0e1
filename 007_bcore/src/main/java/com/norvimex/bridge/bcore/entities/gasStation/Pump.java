/*
 * Serializable pair of Strings, a pump number and a status, with plain accessors. It declares no
 * serialVersionUID, so the serialization runtime computes one from the class's shape.
 */
package com.norvimex.bridge.bcore.entities.gasStation;

import java.io.Serializable;

public class Pump implements Serializable {
  protected String pumpNumber;
  protected String status;

  public Pump() {
    super();
  }

  public String getPumpNumber() {
    return pumpNumber;
  }

  public void setPumpNumber(String pumpNumber) {
    this.pumpNumber = pumpNumber;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
