/*
 * Gathers a terminal's status for a report as a mutable bean: application name, version and date,
 * server and alternative server addresses, boolean flags, memory and battery readings, and two
 * Integer numbers. Each accessor only reads or writes its field, with no checks or conversions, so
 * values arrive in whatever form the caller gives them. Object fields start null and primitive
 * flags start false; the tax list is the only field with a starting value, an empty list.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TerminalReportData {

	private String reportTerminalType;
	private String aplicationName;
	private String aplicationVersion;
	/**
	 * Held as free text, unlike fechaTerminal which is a Date; nothing here parses or checks its
	 * format.
	 */
	private String aplicationDate;
	private String terminalCode;
	private String controladorId;
	private String lineAutorization;
	/**
	 * Server addresses and ports are both Strings, so a port is not checked as a number here; any
	 * parsing is left to whoever reads it.
	 */
	private String serverIp;
	private String serverPort;
	private String alternativeServerIp;
	private String alternativeServerPort;
	/**
	 * Boxed Boolean, so it has three states: null when never set, then true or false; unboxing a
	 * null into a boolean throws NullPointerException.
	 */
	private Boolean aplicaTarjetaIntel; // PIF Tarjeta Intel
	/**
	 * Primitive flag that reads false until set, so unset and false look the same, unlike the
	 * Boolean fields.
	 */
	private boolean bascula;
	private Boolean permiteTeclearTajeta; // PIF Menu Devolucion Mkp
	/**
	 * Starts as an empty list so getTaxLiverpool gives a non-null list before any setter call; it
	 * is a raw List, so elements need a cast on read.
	 */
	private List taxLiverpool = new ArrayList(); // Centro de impuestos.
	private boolean cajon1;
	private boolean cajon2;
	private String motorPromo;
	private String motorPromoMapa;
	/**
	 * These readings are stored as text exactly as given; this class imposes no unit or number
	 * format on them.
	 */
	private String freeMemory; // Tablet, Total Memoria del Sistema
	private String allocateMemory; // Tablet, Memoria Utilizada
	private String assignedMemory; // Tablet, Memoria Asignada
	private String maxAvailableMemoryJVM; // JVM, Maximo espacio que tratara de utilizar
	private String levelBateryCurrentIpad;// Tablet, Valor Actual de la Bateria
	private String levelBateryCurrentPinPad; // PinPad, Valor Actual de la Bateria
	private String versionOperatingSystem; // Tablet, Version del Sistema Operativo
	private String versionFirmWarePinPad; // PinPad, Version del FIRMWARE
	private String printerCurrentUsedIpad;
	/**
	 * Date is mutable and both accessors pass the same instance through, so changing the returned
	 * Date changes this report's value.
	 */
	private Date fechaTerminal;
	/**
	 * Integer rather than int: null until set, so a caller unboxing getNvramTrxNumber or
	 * getEalTrxNumber before a set gets a NullPointerException.
	 */
	private Integer nvramTrxNumber;
	private Integer ealTrxNumber;

	public Integer getNvramTrxNumber() {
		return nvramTrxNumber;
	}

	public void setNvramTrxNumber( Integer nvramTrxNumber ) {
		this.nvramTrxNumber = nvramTrxNumber;
	}

	public Integer getEalTrxNumber() {
		return ealTrxNumber;
	}

	public void setEalTrxNumber( Integer ealTrxNumber ) {
		this.ealTrxNumber = ealTrxNumber;
	}

	public String getReportTerminalType() {
		return reportTerminalType;
	}

	public void setReportTerminalType( String reportTerminalType ) {
		this.reportTerminalType = reportTerminalType;
	}

	public String getAplicationName() {
		return aplicationName;
	}

	public void setAplicationName( String aplicationName ) {
		this.aplicationName = aplicationName;
	}

	public String getAplicationVersion() {
		return aplicationVersion;
	}

	public void setAplicationVersion( String aplicationVersion ) {
		this.aplicationVersion = aplicationVersion;
	}

	public String getAplicationDate() {
		return aplicationDate;
	}

	public void setAplicationDate( String aplicationDate ) {
		this.aplicationDate = aplicationDate;
	}

	public String getTerminalCode() {
		return terminalCode;
	}

	public void setTerminalCode( String terminalCode ) {
		this.terminalCode = terminalCode;
	}

	public String getControladorId() {
		return controladorId;
	}

	public void setControladorId( String controladorId ) {
		this.controladorId = controladorId;
	}

	public String getLineAutorization() {
		return lineAutorization;
	}

	public void setLineAutorization( String lineAutorization ) {
		this.lineAutorization = lineAutorization;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp( String serverIp ) {
		this.serverIp = serverIp;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort( String serverPort ) {
		this.serverPort = serverPort;
	}

	public String getAlternativeServerIp() {
		return alternativeServerIp;
	}

	public void setAlternativeServerIp( String alternativeServerIp ) {
		this.alternativeServerIp = alternativeServerIp;
	}

	public String getAlternativeServerPort() {
		return alternativeServerPort;
	}

	public void setAlternativeServerPort( String alternativeServerPort ) {
		this.alternativeServerPort = alternativeServerPort;
	}

	/**
	 * PIF Tarjeta Intel.
	 * @return aplicaTarjetaIntel
	 */
	public Boolean getAplicaTarjetaIntel() {
		return aplicaTarjetaIntel;
	}

	/**
	 * PIF Tarjeta Intel.
	 * @param aplicaTarjetaIntel the aplicaTarjetaIntel to set
	 */
	public void setAplicaTarjetaIntel( Boolean aplicaTarjetaIntel ) {
		this.aplicaTarjetaIntel = aplicaTarjetaIntel;
	}

	/**
	 * PIF Menu Devolucion Mkp
	 */
	public Boolean getPermiteTeclearTajeta() {
		return permiteTeclearTajeta;
	}

	/**
	 * PIF Menu Devolucion Mkp
	 */
	public void setPermiteTeclearTajeta( Boolean permiteTeclearTajeta ) {
		this.permiteTeclearTajeta = permiteTeclearTajeta;
	}

	/**
	 * Centro de impuestos.
	 */
	public List getTaxLiverpool() {
		// Returns the live list, so adding through it changes this object.
		return taxLiverpool;
	}

	/**
	 * Centro de impuestos.
	 */
	public void setTaxLiverpool( List taxLiverpool ) {
		// Replaces the starting empty list; passing null makes the getter return null from then
		// on.
		this.taxLiverpool = taxLiverpool;
	}

	public String getMotorPromo() {
		return motorPromo;
	}

	public void setMotorPromo( String motorPromo ) {
		this.motorPromo = motorPromo;
	}

	public String getMotorPromoMapa() {
		return motorPromoMapa;
	}

	public void setMotorPromoMapa( String motorPromoMapa ) {
		this.motorPromoMapa = motorPromoMapa;
	}

	public String getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory( String freeMemory ) {
		this.freeMemory = freeMemory;
	}

	public String getAllocateMemory() {
		return allocateMemory;
	}

	public void setAllocateMemory( String allocateMemory ) {
		this.allocateMemory = allocateMemory;
	}

	public String getAssignedMemory() {
		return assignedMemory;
	}

	public void setAssignedMemory( String assignedMemory ) {
		this.assignedMemory = assignedMemory;
	}

	public String getMaxAvailableMemoryJVM() {
		return maxAvailableMemoryJVM;
	}

	public void setMaxAvailableMemoryJVM( String maxAvailableMemoryJVM ) {
		this.maxAvailableMemoryJVM = maxAvailableMemoryJVM;
	}

	public Date getFechaTerminal() {
		return fechaTerminal;
	}

	public void setFechaTerminal( Date fechaTerminal ) {
		this.fechaTerminal = fechaTerminal;
	}

	public String getLevelBateryCurrentIpad() {
		return levelBateryCurrentIpad;
	}

	public void setLevelBateryCurrentIpad( String levelBateryCurrentIpad ) {
		this.levelBateryCurrentIpad = levelBateryCurrentIpad;
	}

	public String getLevelBateryCurrentPinPad() {
		return levelBateryCurrentPinPad;
	}

	public void setLevelBateryCurrentPinPad( String levelBateryCurrentPinPad ) {
		this.levelBateryCurrentPinPad = levelBateryCurrentPinPad;
	}

	public String getVersionOperatingSystem() {
		return versionOperatingSystem;
	}

	public void setVersionOperatingSystem( String versionOperatingSystem ) {
		this.versionOperatingSystem = versionOperatingSystem;
	}

	public String getVersionFirmWarePinPad() {
		return versionFirmWarePinPad;
	}

	public void setVersionFirmWarePinPad( String versionFirmWarePinPad ) {
		this.versionFirmWarePinPad = versionFirmWarePinPad;
	}

	public String getPrinterCurrentUsedIpad() {
		return printerCurrentUsedIpad;
	}

	public void setPrinterCurrentUsedIpad( String printerCurrentUsedIpad ) {
		this.printerCurrentUsedIpad = printerCurrentUsedIpad;
	}

	/**
	 * Like cajon1 and cajon2 below, returns false when never set.
	 */
	public boolean isBascula() {
		return bascula;
	}

	public void setBascula( boolean bascula ) {
		this.bascula = bascula;
	}

	public boolean isCajon1() {
		return cajon1;
	}

	public void setCajon1( boolean cajon1 ) {
		this.cajon1 = cajon1;
	}

	public boolean isCajon2() {
		return cajon2;
	}

	public void setCajon2( boolean cajon2 ) {
		this.cajon2 = cajon2;
	}

}
