/*
 * Holds an event id and two raw List fields, festejadosMesa and articulosVirtuales; all three
 * start null and are set and read as whole references.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.util.List;

public class EventoMesaRegaloData
{
  private String eventId;
  /**
   * Raw List with no element type, so readers must cast its elements; the setter keeps the
   * caller's list itself.
   */
  private List festejadosMesa;
  private List articulosVirtuales;

  public String getEventId()
  {
    return this.eventId;
  }
  public void setEventId(String eventId) {
    this.eventId = eventId;
  }
  public List getFestejadosMesa() {
    return this.festejadosMesa;
  }
  public void setFestejadosMesa(List festejadosMesa) {
    this.festejadosMesa = festejadosMesa;
  }
  public List getArticulosVirtuales() {
    return this.articulosVirtuales;
  }
  public void setArticulosVirtuales(List articulosVirtuales) {
    this.articulosVirtuales = articulosVirtuales;
  }
}
