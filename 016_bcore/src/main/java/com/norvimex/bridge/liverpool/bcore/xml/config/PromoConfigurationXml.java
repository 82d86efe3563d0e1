package com.norvimex.bridge.liverpool.bcore.xml.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Promos configuration xml.
 * 
 *
 */
public class PromoConfigurationXml {

	private boolean initPromo;
	private int port;
	private String ip;
	/**
	 * The units of timeOut are not defined by this class; they depend on the consumer that reads
	 * it.
	 */
	private int timeOut;
	private int conectionRetries;
	private String configurationPath;
	private String mapUpdateMode;
	
	private String store;
	private String terminal;
	private String logFilename;	
	private boolean logInfoLevelEnabled;
	
	/**
	 * The logger is not used by any method shown here.
	 */
	final static Logger logger = LoggerFactory.getLogger(PromoConfigurationXml.class);
	
	public PromoConfigurationXml(){
		
	}
	/**
	 * Gets the conection retries.
	 * 
	 * @return the conectionRetries
	 */
	public int getConectionRetries() {
		return conectionRetries;
	}

	/**
	 * Sets the conection retries.
	 * 
	 * @param conectionRetries the conectionRetries to set
	 */
	public void setConectionRetries(int conectionRetries) {
		this.conectionRetries = conectionRetries;
	}

	/**
	 * Gets the configuration path.
	 * 
	 * @return the configurationPath
	 */
	public String getConfigurationPath() {
		return configurationPath;
	}

	/**
	 * Sets the configuration path.
	 * 
	 * @param configurationPath the configurationPath to set
	 */
	public void setConfigurationPath(String configurationPath) {
		this.configurationPath = configurationPath;
	}

	/**
	 * Is init promo.
	 * 
	 * @return the initPromo
	 */
	public boolean isInitPromo() {
		return initPromo;
	}

	/**
	 * Sets the inits the promo.
	 * 
	 * @param initPromo the initPromo to set
	 */
	public void setInitPromo(boolean initPromo) {
		this.initPromo = initPromo;
	}

	/**
	 * Gets the ip.
	 * 
	 * @return the ip
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * Sets the ip.
	 * 
	 * @param ip the ip to set
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * Gets the map update mode.
	 * 
	 * @return the mapUpdateMode
	 */
	public String getMapUpdateMode() {
		return mapUpdateMode;
	}

	/**
	 * Sets the map update mode.
	 * 
	 * @param mapUpdateMode the mapUpdateMode to set
	 */
	public void setMapUpdateMode(String mapUpdateMode) {
		this.mapUpdateMode = mapUpdateMode;
	}

	/**
	 * Gets the port.
	 * 
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Sets the port.
	 * 
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Gets the store.
	 * 
	 * @return the store
	 */
	public String getStore() {
		return store;
	}

	/**
	 * Sets the store.
	 * 
	 * @param store the store to set
	 */
	public void setStore(String store) {
		this.store = store;
	}

	/**
	 * Gets the terminal.
	 * 
	 * @return the terminal
	 */
	public String getTerminal() {
		return terminal;
	}

	/**
	 * Sets the terminal.
	 * 
	 * @param terminal the terminal to set
	 */
	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	/**
	 * Gets the time out.
	 * 
	 * @return the timeOut
	 */
	public int getTimeOut() {
		return timeOut;
	}

	/**
	 * Sets the time out.
	 * 
	 * @param timeOut the timeOut to set
	 */
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
	
	/**
	 * Gets the log filename.
	 * 
	 * @return the logFilename
	 */
	public String getLogFilename() {
		return logFilename;
	}

	/**
	 * Sets the log filename.
	 * 
	 * @param logFilename the logFilename to set
	 */
	public void setLogFilename(String logFilename) {
		this.logFilename = logFilename;
	}
	/**
	 * Gets the log info level enabled.     
	 * @return the logInfoLevelEnabled
	 */
	public boolean isLogInfoLevelEnabled() {
		return logInfoLevelEnabled;
	}
	/**
	 * Sets the log info enabled level.
	 * @param logInfoLevelEnabled the logInfoLevelEnabled to set
	 */
	public void setLogInfoLevelEnabled(boolean logInfoLevelEnabled) {
		this.logInfoLevelEnabled = logInfoLevelEnabled;
	}
	
	/**
	 * Sets the log info enabled level; null is taken as false.
	 * @param logInfoLevelEnabled the logInfoLevelEnabled to set
	 */
	public void setLogInfoLevelEnabled(Boolean logInfoLevelEnabled) {
		// This overload lets a Boolean from the XML binder be passed; null and false both disable
		// info logging, which avoids an unboxing NullPointerException.
		this.setLogInfoLevelEnabled(logInfoLevelEnabled != null && logInfoLevelEnabled);
	}

	public String toString() {
		return "PromoConfiguration [initPromo=" + initPromo + ", port=" + port + ", ip=" + ip + ", timeOut=" + timeOut
				+ ", conectionRetries=" + conectionRetries + ", configurationPath=" + configurationPath
				+ ", mapUpdateMode=" + mapUpdateMode + ", store=" + store + ", terminal=" + terminal + ", logFilename="
				+ logFilename + ", logInfoLevelEnabled=" + logInfoLevelEnabled + "]";
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// store and terminal are left out of the hash even though equals compares them; objects
		// that are equal still hash equally, which keeps the contract, though it gives more
		// collisions.
		final int prime = 31;
		int result = 1;
		result = prime * result + conectionRetries;
		result = prime * result + ((configurationPath == null) ? 0 : configurationPath.hashCode());
		// 1231 and 1237 are the same constants Boolean.hashCode uses for true and false.
		result = prime * result + (initPromo ? 1231 : 1237);
		result = prime * result + ((ip == null) ? 0 : ip.hashCode());
		result = prime * result + ((logFilename == null) ? 0 : logFilename.hashCode());
		result = prime * result + (logInfoLevelEnabled ? 1231 : 1237);
		result = prime * result + ((mapUpdateMode == null) ? 0 : mapUpdateMode.hashCode());
		result = prime * result + port;
		result = prime * result + timeOut;
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An instanceof check lets subclasses compare equal to this class; equality stays
		// symmetric only if no subclass overrides equals.
		if (!(obj instanceof PromoConfigurationXml))
			return false;
		PromoConfigurationXml other = (PromoConfigurationXml) obj;
		if (conectionRetries != other.conectionRetries)
			return false;
		if (configurationPath == null) {
			if (other.configurationPath != null)
				return false;
		} else if (!configurationPath.equals(other.configurationPath))
			return false;
		if (initPromo != other.initPromo)
			return false;
		if (ip == null) {
			if (other.ip != null)
				return false;
		} else if (!ip.equals(other.ip))
			return false;
		if (logFilename == null) {
			if (other.logFilename != null)
				return false;
		} else if (!logFilename.equals(other.logFilename))
			return false;
		if (logInfoLevelEnabled != other.logInfoLevelEnabled)
			return false;
		if (mapUpdateMode == null) {
			if (other.mapUpdateMode != null)
				return false;
		} else if (!mapUpdateMode.equals(other.mapUpdateMode))
			return false;
		if (port != other.port)
			return false;
		// The equality check includes store and terminal, so two configurations that differ only
		// in those fields are not equal, even though they may share a hash code.
		if (store == null) {
			if (other.store != null)
				return false;
		} else if (!store.equals(other.store))
			return false;
		if (terminal == null) {
			if (other.terminal != null)
				return false;
		} else if (!terminal.equals(other.terminal))
			return false;
		if (timeOut != other.timeOut)
			return false;
		return true;
	}
	
	
	
	
}
