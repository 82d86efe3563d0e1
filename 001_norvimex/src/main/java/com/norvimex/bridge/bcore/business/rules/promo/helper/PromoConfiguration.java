/*
 * Holds the settings for one promotion engine client. A remote engine uses host, port, timeout and
 * retry count; an embedded engine uses a configuration path, map update mode, store and terminal;
 * initPromo chooses between them. Instances are filled through setters and compared by value.
 * PromoHelper turns the hash of one into the key for its per-configuration helpers.
 */
package com.norvimex.bridge.bcore.business.rules.promo.helper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PromoConfiguration
{
    static final Logger logger = LoggerFactory.getLogger(PromoConfiguration.class);

    /**
     * When true, PromoHelper initializes the embedded engine from configurationPath,
     * mapUpdateMode, store and terminal; when false it uses ip, port, timeOut and
     * conectionRetries.
     */
    private boolean initPromo;
    private int port;
    private String ip;
    private int timeOut;
    /**
     * Passed unchanged as the retry count to the remote client; no range is checked here.
     */
    private int conectionRetries;
    /**
     * PromoHelper.getConfiguration replaces a relative value with installationDir plus
     * "/config/promo/" when that system property is set.
     */
    private String configurationPath;
    private String mapUpdateMode;
    private String store;
    private String terminal;
    private String logFilename;
    private boolean logInfoLevelEnabled;

    public int getConectionRetries()
    {
        return this.conectionRetries;
    }
    public void setConectionRetries(int conectionRetries) {
        this.conectionRetries = conectionRetries;
    }
    public String getConfigurationPath() {
        return this.configurationPath;
    }

    public void setConfigurationPath(String configurationPath)
    {
        this.configurationPath = configurationPath;
    }

    public boolean isInitPromo() {
        return this.initPromo;
    }
    public void setInitPromo(boolean initPromo) {
        this.initPromo = initPromo;
    }
    public String getIp() {
        return this.ip;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }
    public String getMapUpdateMode() {
        return this.mapUpdateMode;
    }
    public void setMapUpdateMode(String mapUpdateMode) {
        this.mapUpdateMode = mapUpdateMode;
    }
    public int getPort() {
        return this.port;
    }
    public void setPort(int port) {
        this.port = port;
    }

    public String getStore() {
        return this.store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getTerminal() {
        return this.terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public int getTimeOut() {
        return this.timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getLogFilename() {
        return this.logFilename;
    }

    public void setLogFilename(String logFilename) {
        this.logFilename = logFilename;
    }

    public boolean isLogInfoLevelEnabled() {
        return this.logInfoLevelEnabled;
    }

    public void setLogInfoLevelEnabled(boolean logInfoLevelEnabled) {
        this.logInfoLevelEnabled = logInfoLevelEnabled;
    }

    /**
     * Overload for a possibly null Boolean: null is stored as false, so a missing value turns info
     * logging off instead of failing on unboxing.
     */
    public void setLogInfoLevelEnabled(Boolean logInfoLevelEnabled) {
        setLogInfoLevelEnabled((logInfoLevelEnabled != null) && (logInfoLevelEnabled.booleanValue()));
    }

    public String toString()
    {
        return "PromoConfiguration [initPromo=" + this.initPromo + ", port=" + this.port + ", ip=" + this.ip + ", timeOut=" + this.timeOut + ", conectionRetries=" + this.conectionRetries + ", configurationPath=" + this.configurationPath + ", mapUpdateMode=" + this.mapUpdateMode + ", store=" + this.store + ", terminal=" + this.terminal + ", logFilename=" + this.logFilename + ", logInfoLevelEnabled=" + this.logInfoLevelEnabled + "]";
    }
    /**
     * Uses the usual multiply-by-31 chaining, with 1231 and 1237 for true and false as
     * Boolean.hashCode does. Store and terminal are left out, so configurations that differ only
     * there hash alike; for example, terminals "01" and "02" with the same engine settings give
     * the same value. This still agrees with equals, because objects that are equal always produce
     * equal hashes.
     */
    public int hashCode()
    {
        int prime = 31;
        int result = 1;
        result = 31 * result + this.conectionRetries;
        result = 31 * result + (this.configurationPath == null ? 0 : this.configurationPath.hashCode());
        result = 31 * result + (this.initPromo ? 1231 : 1237);
        result = 31 * result + (this.ip == null ? 0 : this.ip.hashCode());
        result = 31 * result + (this.logFilename == null ? 0 : this.logFilename.hashCode());
        result = 31 * result + (this.logInfoLevelEnabled ? 1231 : 1237);
        result = 31 * result + (this.mapUpdateMode == null ? 0 : this.mapUpdateMode.hashCode());
        result = 31 * result + this.port;
        result = 31 * result + this.timeOut;
        return result;
    }

    /**
     * Compares every field, including store and terminal, and treats a null string as equal only
     * to null. Because it tests with instanceof rather than getClass, a subclass instance can
     * equal a plain PromoConfiguration.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof PromoConfiguration))
            return false;
        PromoConfiguration other = (PromoConfiguration)obj;
        if (this.conectionRetries != other.conectionRetries)
            return false;
        if (this.configurationPath == null) {
            if (other.configurationPath != null)
                return false;
        } else if (!this.configurationPath.equals(other.configurationPath))
            return false;
        if (this.initPromo != other.initPromo)
            return false;
        if (this.ip == null) {
            if (other.ip != null)
                return false;
        } else if (!this.ip.equals(other.ip))
            return false;
        if (this.logFilename == null) {
            if (other.logFilename != null)
                return false;
        } else if (!this.logFilename.equals(other.logFilename))
            return false;
        if (this.logInfoLevelEnabled != other.logInfoLevelEnabled)
            return false;
        if (this.mapUpdateMode == null) {
            if (other.mapUpdateMode != null)
                return false;
        } else if (!this.mapUpdateMode.equals(other.mapUpdateMode))
            return false;
        if (this.port != other.port)
            return false;
        if (this.store == null) {
            if (other.store != null)
                return false;
        } else if (!this.store.equals(other.store))
            return false;
        if (this.terminal == null) {
            if (other.terminal != null)
                return false;
        } else if (!this.terminal.equals(other.terminal))
            return false;
        if (this.timeOut != other.timeOut)
            return false;
        return true;
    }
}
