/*
 * Holds a terminal's connection settings on top of the base terminal options: three server groups
 * (even, odd and main), each with a primary and an alternative host and port, SSL settings for the
 * even and odd groups, response ports, validation timeouts, ECI server settings and a refund
 * limit. Beyond the accessors, it finds an allowed tender by its GSA id and hands out a rolling
 * message sequence number from 1 to 127. That number lives in a static field, so every instance in
 * the JVM draws from one shared sequence.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Terminal Configuration.
 */
public class TerminalLiverpoolOptions extends TerminalOptions{
	
	private static final long serialVersionUID = 1L;
	static final Logger logger = Logger.getLogger(TerminalLiverpoolOptions.class);
	
	/**
	 * Even group: primary and alternative endpoints plus SSL settings. Ports are boxed, so an
	 * unset port reads as null rather than 0 and callers that unbox it must check first.
	 */
	private String vtolStoreEvenTerminalServerIp;
	private Integer vtolStoreEvenTerminalServerPort;
	private String vtolStoreEvenTerminalAlternativeServerIp;
	private Integer vtolStoreEvenTerminalAlternativeServerPort;
	private Boolean vtolStoreEvenTerminalConnectionSSL;
	private String vtolStoreEvenTerminalPathSSLkeystore;
	private String vtolStoreEvenTerminalPasswordSSL;
	
	/**
	 * Same layout as the even group, for the odd group.
	 */
	private String vtolStoreOddTerminalServerIp;
	private Integer vtolStoreOddTerminalServerPort;
	private String vtolStoreOddTerminalAlternativeServerIp;
	private Integer vtolStoreOddTerminalAlternativeServerPort;
	private Boolean vtolStoreOddTerminalConnectionSSL;
	private String vtolStoreOddTerminalPathSSLkeystore;
	private String vtolStoreOddTerminalPasswordSSL;
	
	/**
	 * The main group has endpoints only; this class has no SSL fields for it.
	 */
	private String vtolStoreMainTerminalServerIp;
	private Integer vtolStoreMainTerminalServerPort;
	private String vtolStoreMainTerminalAlternativeServerIp;
	private Integer vtolStoreMainTerminalAlternativeServerPort;
	
	/**
	 * The response port is kept both as an int (0 when never set) and as a separate String in
	 * vtolStoreServerPortResponse. The two are independent, so setting one leaves the other
	 * unchanged.
	 */
	private int vtolStorePortResponse;
	/**
	 * Both validation timeouts start at 22000 and are plain longs; the code that reads them
	 * decides the unit.
	 */
	private long vtolStoreReqValidationTO = 22000L;
	private long vtolStoreBackValidationTO = 22000L;
	private String vtolStoreServerPortResponse;
	
	//Parámetros ECI
	private String eciServerIP = "127.0.0.1";
	/**
	 * The ECI defaults (loopback address, port 19999, timeout 32000) stay in force until a setter
	 * replaces them.
	 */
	private int eicServerPort = 19999;
	private int eicReqValidationTO = 32000;
	
	/**
	 * Static, so all instances share it. Null means no number has been issued or read yet.
	 */
	private static Integer messageConsecutive = null;
	
	/** Monto limite para devoluciones */
	private DecimalNumber refundLimit;
	
	/**
	 * Runs after the base constructor, so this relative promo path replaces any value the base
	 * constructor set.
	 */
	public TerminalLiverpoolOptions(){
		super();
		setPromoConfigurationPath("../standalone/configuration/promo/");
	}

	/**
	 * Returns the first allowed tender whose GSA id equals the argument, or null when there is
	 * none.
	 */
	public TerminalTenderConfigLiverpool getTenderByGsaId(Integer id) {
		// Each element is cast to TerminalTenderConfigLiverpool, so an allowed tender of any other
		// type ends the search with a ClassCastException.
		for(Iterator it = getAllowedTenders().iterator(); it.hasNext();){
			TerminalTenderConfigLiverpool tdr = (TerminalTenderConfigLiverpool) it.next();
			// Tenders with a null id or a null GSA id are skipped, and the first match in list
			// order wins. A null argument never matches, because equals(null) is false.
			if(tdr.getId() != null && tdr.getGsaId() != null && tdr.getGsaId().equals(id)){
				return tdr;
			}
		}
		
		// Null means no allowed tender carries this GSA id, and callers must handle it.
		return null;
	}
	
	
	/** Incrementa y regresa el consecutivo del mensaje (1 a 127, cíclico) */
	public synchronized Integer incrementMessageConsecutive(){
		
		// Starting from 0 makes the first number issued 1.
		if(messageConsecutive==null)
			messageConsecutive=new Integer(0);
		
		int current = messageConsecutive;
		
		// The sequence wraps to 1, not 0, so 0 is never issued: 126 becomes 127, then 127 becomes
		// 1.
		if(current == 127)
			messageConsecutive=new Integer(1);
		else
			messageConsecutive=new Integer(current+1);
		
		// Returns the value after the step, which is the number the caller should use.
		return messageConsecutive;
	}


	/**
	 * Null until setRefundLimit is called; nothing here gives it a default.
	 */
	public DecimalNumber getRefundLimit() {
		return refundLimit;
	}

	public void setRefundLimit(DecimalNumber refundLimit) {
		this.refundLimit = refundLimit;
	}


	public String getVtolStoreEvenTerminalServerIp() {
		return vtolStoreEvenTerminalServerIp;
	}


	public void setVtolStoreEvenTerminalServerIp(String vtolStoreEvenTerminalServerIp) {
		this.vtolStoreEvenTerminalServerIp = vtolStoreEvenTerminalServerIp;
	}


	public String getVtolStoreEvenTerminalAlternativeServerIp() {
		return vtolStoreEvenTerminalAlternativeServerIp;
	}


	public void setVtolStoreEvenTerminalAlternativeServerIp(String vtolStoreEvenTerminalAlternativeServerIp) {
		this.vtolStoreEvenTerminalAlternativeServerIp = vtolStoreEvenTerminalAlternativeServerIp;
	}


	public String getVtolStoreOddTerminalServerIp() {
		return vtolStoreOddTerminalServerIp;
	}


	public void setVtolStoreOddTerminalServerIp(String vtolStoreOddTerminalServerIp) {
		this.vtolStoreOddTerminalServerIp = vtolStoreOddTerminalServerIp;
	}


	public String getVtolStoreOddTerminalAlternativeServerIp() {
		return vtolStoreOddTerminalAlternativeServerIp;
	}


	public void setVtolStoreOddTerminalAlternativeServerIp(String vtolStoreOddTerminalAlternativeServerIp) {
		this.vtolStoreOddTerminalAlternativeServerIp = vtolStoreOddTerminalAlternativeServerIp;
	}


	public String getVtolStoreServerPortResponse() {
		return vtolStoreServerPortResponse;
	}


	public void setVtolStoreServerPortResponse(String vtolStoreServerPortResponse) {
		this.vtolStoreServerPortResponse = vtolStoreServerPortResponse;
	}


	/**
	 * Reading before any increment stores 1 in the shared field, so the next increment then
	 * returns 2 rather than 1.
	 */
	public Integer getMessageConsecutive() {
		if(messageConsecutive==null)
			messageConsecutive=new Integer(1);
		return messageConsecutive;
	}

	public int getVtolStorePortResponse() {
		return vtolStorePortResponse;
	}

	public void setVtolStorePortResponse(int vtolStorePortResponse) {
		this.vtolStorePortResponse = vtolStorePortResponse;
	}

	public long getVtolStoreReqValidationTO() {
		return vtolStoreReqValidationTO;
	}

	public void setVtolStoreReqValidationTO(long vtolStoreReqValidationTO) {
		this.vtolStoreReqValidationTO = vtolStoreReqValidationTO;
	}

	public long getVtolStoreBackValidationTO() {
		return vtolStoreBackValidationTO;
	}

	public Integer getVtolStoreEvenTerminalServerPort() {
		return vtolStoreEvenTerminalServerPort;
	}

	public void setVtolStoreEvenTerminalServerPort(
			Integer vtolStoreEvenTerminalServerPort) {
		this.vtolStoreEvenTerminalServerPort = vtolStoreEvenTerminalServerPort;
	}

	public Integer getVtolStoreEvenTerminalAlternativeServerPort() {
		return vtolStoreEvenTerminalAlternativeServerPort;
	}

	public void setVtolStoreEvenTerminalAlternativeServerPort(
			Integer vtolStoreEvenTerminalAlternativeServerPort) {
		this.vtolStoreEvenTerminalAlternativeServerPort = vtolStoreEvenTerminalAlternativeServerPort;
	}

	public Integer getVtolStoreOddTerminalServerPort() {
		return vtolStoreOddTerminalServerPort;
	}

	public void setVtolStoreOddTerminalServerPort(
			Integer vtolStoreOddTerminalServerPort) {
		this.vtolStoreOddTerminalServerPort = vtolStoreOddTerminalServerPort;
	}

	public Integer getVtolStoreOddTerminalAlternativeServerPort() {
		return vtolStoreOddTerminalAlternativeServerPort;
	}

	public void setVtolStoreOddTerminalAlternativeServerPort(
			Integer vtolStoreOddTerminalAlternativeServerPort) {
		this.vtolStoreOddTerminalAlternativeServerPort = vtolStoreOddTerminalAlternativeServerPort;
	}

	public void setVtolStoreBackValidationTO(long vtolStoreBackValidationTO) {
		this.vtolStoreBackValidationTO = vtolStoreBackValidationTO;
	}

	/**
	 * @return the eciServerIP
	 */
	public String getEciServerIP() {
		return eciServerIP;
	}

	/**
	 * @param eciServerIP the eciServerIP to set
	 */
	public void setEciServerIP(String eciServerIP) {
		this.eciServerIP = eciServerIP;
	}

	/**
	 * @return the eicServerPort
	 */
	public int getEicServerPort() {
		return eicServerPort;
	}

	/**
	 * @param eicServerPort the eicServerPort to set
	 */
	public void setEicServerPort(int eicServerPort) {
		this.eicServerPort = eicServerPort;
	}

	/**
	 * @return the eicReqValidationTO
	 */
	public int getEicReqValidationTO() {
		return eicReqValidationTO;
	}

	/**
	 * @param eicReqValidationTO the eicReqValidationTO to set
	 */
	public void setEicReqValidationTO(int eicReqValidationTO) {
		this.eicReqValidationTO = eicReqValidationTO;
	}

	/**
	 * A Boolean, so null (never configured) is a third state besides true and false.
	 */
	public Boolean getVtolStoreEvenTerminalConnectionSSL() {
		return vtolStoreEvenTerminalConnectionSSL;
	}

	public void setVtolStoreEvenTerminalConnectionSSL(
			Boolean vtolStoreEvenTerminalConnectionSSL) {
		this.vtolStoreEvenTerminalConnectionSSL = vtolStoreEvenTerminalConnectionSSL;
	}

	public String getVtolStoreEvenTerminalPathSSLkeystore() {
		return vtolStoreEvenTerminalPathSSLkeystore;
	}

	public void setVtolStoreEvenTerminalPathSSLkeystore(String vtolStoreEvenTerminalPathSSLkeystore) {
		this.vtolStoreEvenTerminalPathSSLkeystore = vtolStoreEvenTerminalPathSSLkeystore;
	}

	public String getVtolStoreEvenTerminalPasswordSSL() {
		return vtolStoreEvenTerminalPasswordSSL;
	}

	public void setVtolStoreEvenTerminalPasswordSSL(
			String vtolStoreEvenTerminalPasswordSSL) {
		this.vtolStoreEvenTerminalPasswordSSL = vtolStoreEvenTerminalPasswordSSL;
	}

	public Boolean getVtolStoreOddTerminalConnectionSSL() {
		return vtolStoreOddTerminalConnectionSSL;
	}

	public void setVtolStoreOddTerminalConnectionSSL(
			Boolean vtolStoreOddTerminalConnectionSSL) {
		this.vtolStoreOddTerminalConnectionSSL = vtolStoreOddTerminalConnectionSSL;
	}

	public String getVtolStoreOddTerminalPathSSLkeystore() {
		return vtolStoreOddTerminalPathSSLkeystore;
	}

	public void setVtolStoreOddTerminalPathSSLkeystore(
			String vtolStoreOddTerminalPathSSLkeystore) {
		this.vtolStoreOddTerminalPathSSLkeystore = vtolStoreOddTerminalPathSSLkeystore;
	}

	public String getVtolStoreOddTerminalPasswordSSL() {
		return vtolStoreOddTerminalPasswordSSL;
	}

	public void setVtolStoreOddTerminalPasswordSSL(
			String vtolStoreOddTerminalPasswordSSL) {
		this.vtolStoreOddTerminalPasswordSSL = vtolStoreOddTerminalPasswordSSL;
	}

	public String getVtolStoreMainTerminalServerIp() {
		return vtolStoreMainTerminalServerIp;
	}

	public void setVtolStoreMainTerminalServerIp(
			String vtolStoreMainTerminalServerIp) {
		this.vtolStoreMainTerminalServerIp = vtolStoreMainTerminalServerIp;
	}

	public Integer getVtolStoreMainTerminalServerPort() {
		return vtolStoreMainTerminalServerPort;
	}

	public void setVtolStoreMainTerminalServerPort(
			Integer vtolStoreMainTerminalServerPort) {
		this.vtolStoreMainTerminalServerPort = vtolStoreMainTerminalServerPort;
	}

	public String getVtolStoreMainTerminalAlternativeServerIp() {
		return vtolStoreMainTerminalAlternativeServerIp;
	}

	public void setVtolStoreMainTerminalAlternativeServerIp(
			String vtolStoreMainTerminalAlternativeServerIp) {
		this.vtolStoreMainTerminalAlternativeServerIp = vtolStoreMainTerminalAlternativeServerIp;
	}

	public Integer getVtolStoreMainTerminalAlternativeServerPort() {
		return vtolStoreMainTerminalAlternativeServerPort;
	}

	public void setVtolStoreMainTerminalAlternativeServerPort(
			Integer vtolStoreMainTerminalAlternativeServerPort) {
		this.vtolStoreMainTerminalAlternativeServerPort = vtolStoreMainTerminalAlternativeServerPort;
	}
	
	
}
