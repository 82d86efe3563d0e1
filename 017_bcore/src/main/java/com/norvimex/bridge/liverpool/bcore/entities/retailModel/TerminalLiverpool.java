/*
 * Terminal specialisation that adds an NVRAM data object and five Boolean flags: aperturaTerminal,
 * mundoGourmet, permiteDesayunoEmpleado, permiteVentaVW and tecleaTarjeta. The flags are Boolean
 * objects, so each has three states: null until set, then true or false.
 */
package com.norvimex.bridge.liverpool.bcore.entities.retailModel;

import com.norvimex.bridge.liverpool.bcore.entities.business.NvRamTerminalLiverpool;
import com.norvimex.fwk.retailmodel.impl.Terminal;

/**
 * Terminal with its NVRAM data and the store options enabled for it.
 */
public class TerminalLiverpool extends Terminal {

	private static final long serialVersionUID = 1L;

	/**
	 * Its getter is named isAperturaTerminal but returns a Boolean, so callers that unbox it must
	 * check for null first. The APERTURA constant below is the value meaning the terminal has been
	 * opened.
	 */
	private Boolean aperturaTerminal;
	private Boolean mundoGourmet;
	/**
	 * NVRAM object held by reference, not copied.
	 */
	private NvRamTerminalLiverpool nvram;
	private Boolean permiteDesayunoEmpleado;
	private Boolean permiteVentaVW;
	private Boolean tecleaTarjeta;

	public Boolean isAperturaTerminal() {
		return aperturaTerminal;
	}

	public void setAperturaTerminal(Boolean aperturaTerminal) {
		this.aperturaTerminal = aperturaTerminal;
	}

	public Boolean getMundoGourmet() {
		return mundoGourmet;
	}

	public void setMundoGourmet(Boolean mundoGourmet) {
		this.mundoGourmet = mundoGourmet;
	}

	public NvRamTerminalLiverpool getNvram() {
		return nvram;
	}

	public void setNvram(NvRamTerminalLiverpool nvram) {
		this.nvram = nvram;
	}

	public Boolean getPermiteDesayunoEmpleado() {
		return permiteDesayunoEmpleado;
	}

	public void setPermiteDesayunoEmpleado(Boolean permiteDesayunoEmpleado) {
		this.permiteDesayunoEmpleado = permiteDesayunoEmpleado;
	}

	public Boolean getPermiteVentaVW() {
		return permiteVentaVW;
	}

	public void setPermiteVentaVW(Boolean permiteVentaVW) {
		this.permiteVentaVW = permiteVentaVW;
	}

	public Boolean getTecleaTarjeta() {
		return tecleaTarjeta;
	}

	public void setTecleaTarjeta(Boolean tecleaTarjeta) {
		this.tecleaTarjeta = tecleaTarjeta;
	}

	/**
	 * Value of aperturaTerminal once the terminal has been opened.
	 */
	public static final Boolean APERTURA = Boolean.TRUE;
}
