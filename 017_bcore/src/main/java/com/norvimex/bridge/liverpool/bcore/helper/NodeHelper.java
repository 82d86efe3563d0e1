/*
 * Keeps the agent, multi-store and server node lists read from XML configuration files, and runs a
 * background thread that pings agents to keep their active flags current. getInstance builds the
 * single instance, loads the lists into static fields, starts that thread and waits for its first
 * pass. Callers then pick an agent index with getNextAgentIndex and turn it into an IP with
 * getAgentIp; getNextAgentIndex pins a store and terminal to one agent and otherwise scans
 * round-robin for an active one. Server lookups pick the local configuration, a lightly loaded
 * active server, or one by IP. The lists are static and shared by every instance, while the
 * round-robin position and the fallback cache belong to one instance.
 */
package com.norvimex.bridge.liverpool.bcore.helper;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreAgentConfig;
import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreServerConfig;
import com.norvimex.bridge.liverpool.bcore.entities.FileAccessConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.business.Store;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLMultiStoreConfigurator;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLNodesConfigurator;
import com.norvimex.bridge.liverpool.bcore.util.BcMessageCreator;
import com.norvimex.bridge.liverpool.bcore.util.FileAccessUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeHelper {

	private final static Logger logger = LoggerFactory.getLogger(NodeHelper.class);
	/**
	 * Filtered agent list shared by all instances; the positions in it are what getNextAgentIndex
	 * returns and what getAgentIp and updateAgentStatus take.
	 */
	private static List agentNodes = new ArrayList();
	private static List agentNodesMultiStore = new ArrayList();
	private static List serverNodes = new ArrayList();
	private static Integer minTerminalsBalanceQty;
	private static Integer activeTerminalTime;
	private static Integer activeServerTime;
	private static String agentVersion;
	public static boolean isActiveAgent = true;
	/**
	 * Per-instance cache from the store/terminal key built in getNextAgentIndex to a fallback
	 * agent index; a new instance starts with it empty.
	 */
	private Map agentByStoreAndTerminal = new HashMap();

	/**
	 * Position the round-robin scan in getNextAgentIndex starts after; it moves only when that
	 * scan finds an active agent.
	 */
	private int lastAgentIndex = 0;

	private static volatile NodeHelper instance = null;
	/**
	 * Volatile because the review thread writes it while getInstance polls it from the caller's
	 * thread.
	 */
	private volatile boolean hasBeenProcessed;
	private Integer portClientRest;
	/**
	 * Agent IP to the System.currentTimeMillis value of its last recorded contact, filled by
	 * putTimeAgent and read during each review pass.
	 */
	private Map timeAgent = new HashMap();

	/**
	 * The first call does all the loading while it holds the class lock, so concurrent callers
	 * wait until it returns. In the test environment it returns null and loads nothing. When
	 * Util.isImplGsaFiles() is true it returns the bare instance without reading files or starting
	 * the review thread.
	 */
	public synchronized static NodeHelper getInstance() {
		if (instance == null) {
			instance = new NodeHelper();

			if (System.getProperty("appEnvType", "null").equals("test")) {
				return null;
			}
			
			if (Util.isImplGsaFiles()) {
				return instance;
			}
			
			XMLNodesConfigurator config = new XMLNodesConfigurator();
			FileAccessConfiguration configFile = FilesAccessHelper.getInstance().getFileAccessConfig("AGENT_CONFIG");
			String configName = configFile.getName();
			// The bcPath property, empty when unset, is prepended by plain concatenation, so it
			// must end with a separator if the configured name is relative.
			configName = System.getProperty("bcPath", "") + configName;
			logger.error(new StringBuffer().append("Config name for agentConfig.xml ").append(configName).toString());
			config.setAgentConfigPath(configName);
			config.initialized();
			instance.setAgentNodes(config.getNodesConfig().getAgentNodes());
			// This replaces the static multi-store list with the stores read from the file. It
			// returns null when no multi-store file access entry exists.
			instance.setAgentNodesMultiStore(getDataFileMultiStore());
			instance.setServerNodes(config.getNodesConfig().getServerNodes());
			instance.setAgentVersion(config.getNodesConfig().getFileVersion());
			instance.setMinTerminalsBalanceQty(config.getNodesConfig().getMinTerminalsBalanceQty());
			instance.setActiveTerminalTime(config.getNodesConfig().getActiveTerminalTime());
			instance.setActiveServerTime(config.getNodesConfig().getActiveServerTime());
			instance.setMinTerminalsBalanceQty(config.getNodesConfig().getMinTerminalsBalanceQty());
			// The file's timeout becomes the pause between passes, in milliseconds; the wait below
			// depends on this thread's first pass.
			instance.reviewActiveAgentsThread(configFile.getTimeOut());
			instance.setPortClientRest(config.getNodesConfig().getPortClientRest());

			try {
				// Thread.sleep keeps the class lock, so every other getInstance caller is blocked
				// for these five seconds.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				logger.warn(new StringBuffer().append("Error Sleep:").append(e).toString(), e);
			}
			boolean stop = false;
			long start = System.currentTimeMillis();
			// Waits until the review thread sets the flag, and gives up after sixty seconds. The
			// wait lets go of the class lock, which the ping of the review thread takes to record
			// the agent's time.
			while (!instance.isHasBeenProcessed() && !stop) {
				// The deadline is checked before each 100 ms wait, so the loop ends roughly 60.1
				// seconds after start if the flag never turns true.
				stop = ((start + 60000 < System.currentTimeMillis()));
				try {
					NodeHelper.class.wait(100);
				} catch (InterruptedException e) {
					stop = true;
				}
			}

			// This only logs; the instance is still returned, and its agents' active flags may not
			// have been set by a ping yet.
			if (stop) {
				logger.error("Error iniciando NodeHelper");
			}
		}
		return instance;
	}

	/**
	 * Reads the multi-store file named by the MULTISTORE entry, with the bcPath system property as
	 * a prefix, and replaces the static list with its stores.
	 */
	private static List getDataFileMultiStore() {

		XMLMultiStoreConfigurator config = new XMLMultiStoreConfigurator();
		FileAccessConfiguration configFile = FilesAccessHelper.getInstance().getFileAccessConfig("MULTISTORE");
		String configName;
		if (configFile == null) {
			logger.error("No se tiene configuraci\u00f3n para multi tienda ");
			return null;
		} else {
			configName = configFile.getName();
		}

		configName = System.getProperty("bcPath", "") + configName;
		config.setConfiguratorPath(configName);
		config.initialize();

		// When the file yields no stores, the static list is left as it was and that earlier list
		// is returned, not null.
		if (config.multiStoreConfiguration != null && config.multiStoreConfiguration.getMultiStores() != null) {
			agentNodesMultiStore = new ArrayList(config.multiStoreConfiguration.getMultiStores());
		} else {
			logger.info("No se tiene configuraci\u00f3n de multi tienda");
		}

		return agentNodesMultiStore;
	}

	/**
	 * Increments the index for asking for the next agent and returns its
	 * index.
	 * 
	 * @return The next available agent index, if there isn't it returns -1
	 */
	public int getNextAgentIndex() {
		return getNextAgentIndex(null);
	}

	/**
	 * Increments the index for asking for the next agent
	 * 
	 * @return The next available agent index, if there isn't it returns -1
	 */
	public synchronized int getNextAgentIndex(BcMessageCreator bcMessage) {
		if (!agentNodes.isEmpty()) {
			int current = lastAgentIndex;

			// A message with both codes always maps to the same agent while the list size stays
			// the same. Example: store 12, terminal 3 and three agents give key 120003 and index
			// 120003 % 3 = 0.
			if (bcMessage != null && bcMessage.getTerminalCode() != null && bcMessage.getStoreCode() != null) {
				try {
					int key = Integer.valueOf(bcMessage.getStoreCode()).intValue() * 10000
							+ Integer.valueOf(bcMessage.getTerminalCode()).intValue();
					int index = key % agentNodes.size(); // Obtiene el agente de la lista
					BridgeCoreAgentConfig agent = (BridgeCoreAgentConfig) agentNodes.get(index);
					if (agent.isActive()) { // Revisa que este activo
						// This return leaves lastAgentIndex unchanged, so round-robin callers are
						// unaffected.
						return index; // Lo regresa para que lo use
					} else {
						// Recupera el agente del cache para ese terminal
						Integer mappedIndex = (Integer) this.agentByStoreAndTerminal.get(Integer.valueOf(key));
						if (mappedIndex != null) {
							index = mappedIndex.intValue();
							agent = (BridgeCoreAgentConfig) agentNodes.get(index);
							if (agent.isActive()) { // Revisa si ese agente no se ha caido
								return index; // Regresa ese agente
							}
						}
						// Si no esta el agente lo almacena en el cache con
						// un agente consecutivo como un respaldo
						this.agentByStoreAndTerminal.put(Integer.valueOf(key), Integer.valueOf(incrementAgent(index)));
						current = index;
					}
				} catch (Exception e) {
					logger.warn("Problemas obteniendo agente.");
				}
			}

			// Al menos revisa la lista de agentes en caso de que todos sigan
			// muertos revisando cada uno de sus estado.
			for (int i = 0; i < NodeHelper.agentNodes.size(); i++) {
				current = incrementAgent(current);
				BridgeCoreAgentConfig agent = (BridgeCoreAgentConfig) agentNodes.get(current);
				if (agent.isActive()) {
					lastAgentIndex = current;
					return current;
				}
			}

		}
		return -1; // Regresa -1 si ni hay agentes o estan todos muertos
	}

	/**
	 * Next position with wrap-around: with three agents, 0 goes to 1, 1 to 2, and 2 to 0.
	 */
	private int incrementAgent(int value) {
		value++;
		if (value >= agentNodes.size()) {
			// Ajusta el index
			value = 0;
		}
		return value;
	}

	/**
	 * Out-of-range indexes, including the -1 that getNextAgentIndex returns when no agent is
	 * active, raise BcException.
	 */
	public String getAgentIp(int index) {
		if (index >= 0 && index < NodeHelper.agentNodes.size()) {
			return ((BridgeCoreAgentConfig) NodeHelper.agentNodes.get(index)).getIp();
		} else {
			throw new BcException("error.ERROR_READ_FILE_IN_CONTROLER", null, -1);
		}

	}

	/**
	 * Compares the code and store ids as integers, so "007" matches id "7". The first matching
	 * store that is active wins, and inactive matches are skipped. Returns null for a null or
	 * non-numeric code, or when nothing matches.
	 */
	public String getAgentIpMultiStore(String storeCode) {

		String ip = null;
		if (storeCode == null || !StringUtils.isNumeric(storeCode)) {
			return ip;
		}

		if (agentNodesMultiStore != null && agentNodesMultiStore.size() > 0) {
			Iterator it = agentNodesMultiStore.iterator();
			int storeCodeInt = Integer.parseInt(storeCode);
			while (it.hasNext()) {
				Store store = (Store) it.next();

				if (StringUtils.isNumeric(store.getId())) {
					int storeAux = Integer.parseInt(store.getId());
					logger.error(new StringBuffer().append("store.isActive(): ").append(store.isActive())
							.append(" store agent IP : ").append(store.getIpAgent()).toString());
					if (storeCodeInt == storeAux && store.isActive()) {
						ip = store.getIpAgent();
						break;
					}
				}

			}

		}

		return ip;
	}

	/**
	 * Unlike the IP lookup, it ignores the active flag and returns the port of the first store
	 * whose numeric id matches; that port may itself be null.
	 */
	public Integer getAgentPortMultiStore(String storeCode) {

		Integer port = null;
		if (storeCode == null || !StringUtils.isNumeric(storeCode)) {
			return port;
		}

		if (agentNodesMultiStore != null && agentNodesMultiStore.size() > 0) {
			Iterator it = agentNodesMultiStore.iterator();
			int storeCodeInt = Integer.parseInt(storeCode);
			while (it.hasNext()) {
				Store store = (Store) it.next();
				if (StringUtils.isNumeric(store.getId())) {
					int storeAux = Integer.parseInt(store.getId());
					if (storeCodeInt == storeAux) {
						port = store.getPortAgent();
						break;
					}
				}
			}

		}

		return port;
	}

	/**
	 * Synchronized on the instance, like getNextAgentIndex; the index must lie within agentNodes
	 * or List.get throws.
	 */
	public synchronized void updateAgentStatus(int index, boolean active) {
		BridgeCoreAgentConfig agent = (BridgeCoreAgentConfig) agentNodes.get(index);
		agent.setActive(active);
	}

	/**
	 * Runs until this instance is replaced. On each pass it sets every agent and multi-store entry active or inactive,
	 * then sleeps segs milliseconds. The global isActiveAgent flag ends up reflecting only the
	 * last agent in the list. An exception stops the pass early, but the first-pass flag is still
	 * set.
	 */
	private void reviewActiveAgentsThread(final int segs) {
		Thread reviewActive = new Thread(new Runnable() {

			public void run() {
				// Compared by reference, and only after each sleep, so a replaced thread can
				// finish the pass it is in before it exits.
				while (instance == NodeHelper.this) {
					String ipAddress = null;
					boolean active = false;

					try {

						if (!(agentNodes.isEmpty())) {

							Iterator it = agentNodes.iterator();
							while (it.hasNext()) {
								BridgeCoreAgentConfig agent = (BridgeCoreAgentConfig) it.next();
								ipAddress = agent.getIp();
								// An IP made only of spaces counts as missing and marks the agent
								// inactive without a ping.
								if (ipAddress != null && StringUtils.isNotEmpty(ipAddress.replaceAll(" ", ""))) {
									active = NodeHelper.this.isAgentActive(ipAddress, segs);
									if (active) {
										agent.setActive(true);
										NodeHelper.isActiveAgent = true;
									} else {
										agent.setActive(false);
										NodeHelper.isActiveAgent = false;
									}
								} else {
									agent.setActive(false);
									NodeHelper.isActiveAgent = false;
								}
							}
						}

						if (!(agentNodesMultiStore == null || agentNodesMultiStore.isEmpty())) {

							Iterator it = agentNodesMultiStore.iterator();
							while (it.hasNext()) {
								Store agent = (Store) it.next();
								ipAddress = agent.getIpAgent();
								Integer port = agent.getPortAgent();
								if (ipAddress != null && StringUtils.isNotEmpty(ipAddress.replaceAll(" ", ""))) {
									// Multi-store agents are pinged on their own port each pass,
									// with no recent-contact shortcut.
									active = NodeHelper.this.isAgentActive(ipAddress, port);
									if (active) {
										agent.setActive(true);
									} else {
										agent.setActive(false);
									}
								} else {
									agent.setActive(false);
								}
							}
						}

					} catch (Exception e) {
						logger.error(new StringBuffer().append("Error en NodeHelper: ").append(e).toString(), e);
					}
					// Set after every pass, whether it succeeded or not; the first time, it lets
					// the waiting loop in getInstance finish.
					setHasBeenProcessed(true);
					try {
						// segs serves as milliseconds both for this pause and for the freshness
						// window in isAgentActive.
						Thread.sleep(segs);
					} catch (InterruptedException e) {
						logger.warn(new StringBuffer().append("Error Sleep:").append(e).toString(), e);
					}
				}
			}
		});
		reviewActive.start();
	}

	/**
	 * Skips the ping when putTimeAgent recorded this IP within segs minus 2000 ms. Example: with
	 * segs 30000, a contact 20 s ago gives 20000 ≤ 28000, so the agent counts as active; at 29 s
	 * the method pings on portClientRest.
	 */
	private boolean isAgentActive(String ipAgent, int segs) {
		Long lastTime = (Long) this.timeAgent.get(ipAgent);
		if (lastTime != null && lastTime.longValue() + segs - 2000L >= System.currentTimeMillis()) {
			return true;
		}
		return FileAccessUtil.sendSimpleMessage(new BcMessageCreator("ping", ipAgent, this.portClientRest));
	}

	/**
	 * Overwrites any earlier time for this IP, so later review passes can skip pinging it for a
	 * while.
	 */
	public void putTimeAgent(String ipAgent) {
		this.timeAgent.put(ipAgent, new Long(System.currentTimeMillis()));
	}

	private boolean isAgentActive(String ipAgent, Integer portClientRest) {
		return FileAccessUtil.sendSimpleMessage(new BcMessageCreator("ping", ipAgent, portClientRest));
	}

	public List getAgentNodes() {
		return agentNodes;
	}

	/**
	 * A null argument keeps the current list; otherwise a new list replaces it with only the
	 * agents whose IP is non-empty, so indexes refer to the filtered order.
	 */
	public void setAgentNodes(List agentNodes) {
		if (agentNodes != null) {
			NodeHelper.agentNodes = new ArrayList();
			for (int i = 0; i < agentNodes.size(); i++) {
				BridgeCoreAgentConfig agent = (BridgeCoreAgentConfig) agentNodes.get(i);
				if (agent.getIp() == null || agent.getIp().equals("")) {
					continue;
				}
				NodeHelper.agentNodes.add(agent);
			}
		}
	}

	/**
	 * Returns an empty string when the local host can't be resolved.
	 */
	public static String getLocalIp() {
		String ip = "";
		try {
			InetAddress addr = InetAddress.getLocalHost();
			ip = addr.getHostAddress();
		} catch (UnknownHostException localUnknownHostException) {
		}
		return ip;
	}

	/**
	 * Keeps the last server whose IP equals the local address or "localhost", ignoring case;
	 * returns null when nothing matches or the local IP is empty.
	 */
	public static BridgeCoreServerConfig getLocalConfig() {
		BridgeCoreServerConfig cfg = null;
		String ip = getLocalIp();
		if (!ip.equalsIgnoreCase("")) {
			Iterator i = serverNodes.iterator();
			while (i.hasNext()) {
				BridgeCoreServerConfig server = (BridgeCoreServerConfig) i.next();
				if ((server.getIp().equalsIgnoreCase(ip)) || (server.getIp().equalsIgnoreCase("localhost"))) {
					cfg = server;
				}
			}
		}
		return cfg;
	}

	public boolean isHasBeenProcessed() {
		return this.hasBeenProcessed;
	}

	public void setHasBeenProcessed(boolean hasBeenProcessed) {
		this.hasBeenProcessed = hasBeenProcessed;
	}

	public List getServerNodes() {
		return serverNodes;
	}

	public void setServerNodes(List serverNodes) {
		NodeHelper.serverNodes = serverNodes;
	}

	/**
	 * Returns the last server, in list order, that has fewer active terminals than
	 * minTerminalsBalanceQty and connected recently. Example: with a threshold of 10 and
	 * activeServerTime 30000, a server with 4 terminals last seen 5 s ago qualifies. Returns null
	 * when none does.
	 */
	public BridgeCoreServerConfig getLowerActivityServer() {
		BridgeCoreServerConfig cfg = null;
		Iterator i = serverNodes.iterator();
		while (i.hasNext()) {
			BridgeCoreServerConfig server = (BridgeCoreServerConfig) i.next();
			if ((minTerminalsBalanceQty.intValue() > server.getActiveTerminals()) && (isActiveServer(server))) {
				cfg = server;
			}
		}
		return cfg;
	}

	/**
	 * Active means the last connection is less than activeServerTime milliseconds old; a null
	 * setting makes every server inactive.
	 */
	private boolean isActiveServer(BridgeCoreServerConfig server) {
		if ((activeServerTime != null)
				&& (System.currentTimeMillis() - server.getLastConnection() < activeServerTime.intValue())) {
			return true;
		}
		return false;
	}

	public Integer getActiveTerminalTime() {
		return activeTerminalTime;
	}

	public void setActiveTerminalTime(Integer activeTerminalTime) {
		NodeHelper.activeTerminalTime = activeTerminalTime;
	}

	public Integer getMinTerminalsBalanceQty() {
		return minTerminalsBalanceQty;
	}

	public void setMinTerminalsBalanceQty(Integer minTerminalsBalanceQty) {
		NodeHelper.minTerminalsBalanceQty = minTerminalsBalanceQty;
	}

	public String getAgentVersion() {
		return agentVersion;
	}

	public void setAgentVersion(String agentVersion) {
		NodeHelper.agentVersion = agentVersion;
	}

	public static Integer getActiveServerTime() {
		return activeServerTime;
	}

	public void setActiveServerTime(Integer activeServerTime) {
		NodeHelper.activeServerTime = activeServerTime;
	}

	/**
	 * Re-reads the agent file on each call and rebuilds everything through getNewInstance when the
	 * version text differs, ignoring case. Any exception, including one from a null stored
	 * version, is swallowed.
	 */
	public void checkAgentVersion() {
		XMLNodesConfigurator config = new XMLNodesConfigurator();
		FileAccessConfiguration configFile = FilesAccessHelper.getInstance().getFileAccessConfig("AGENT_CONFIG");
		String configName = configFile.getName();
		configName = System.getProperty("bcPath", "") + configName;
		config.setAgentConfigPath(configName);
		config.initialized();

		try {
			if (!agentVersion.equalsIgnoreCase(config.getNodesConfig().getFileVersion())) {
				getNewInstance();
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Joins the non-empty server IPs with commas, then splits them again. With no usable IP the
	 * result is a one-element array holding an empty string, not an empty array.
	 */
	public String[] getServersIp() {
		String resp = "";
		if (serverNodes != null) {
			Iterator it = serverNodes.iterator();
			while (it.hasNext()) {
				BridgeCoreServerConfig serverConfig = (BridgeCoreServerConfig) it.next();
				if ((serverConfig.getIp() != null) && (!serverConfig.getIp().equalsIgnoreCase(""))) {
					if (!resp.equalsIgnoreCase("")) {
						resp = new StringBuffer().append(resp).append(",").toString();
					}
					resp = new StringBuffer().append(resp).append(serverConfig.getIp()).toString();
				}
			}
		}
		return resp.split(",");
	}

	/**
	 * Not synchronized. It clears the instance, so the next getInstance reloads everything and
	 * starts a new review thread, while the previous one stops after its current pass.
	 */
	public static NodeHelper getNewInstance() {
		instance = null;
		return getInstance();
	}

	/**
	 * Case-insensitive match; when several servers share the IP, the last one is returned.
	 */
	public BridgeCoreServerConfig getServer(String serverIp) {
		if (serverIp == null) {
			return null;
		}
		Iterator i = serverNodes.iterator();
		BridgeCoreServerConfig tmpConfig = null;
		while (i.hasNext()) {
			BridgeCoreServerConfig config = (BridgeCoreServerConfig) i.next();
			if (config.getIp().equalsIgnoreCase(serverIp))
				tmpConfig = config;
		}
		return tmpConfig;
	}

	public Integer getPortClientRest() {
		return this.portClientRest;
	}

	public void setPortClientRest(Integer portClientRest) {
		this.portClientRest = portClientRest;
	}

	public List getAgentNodesMultiStore() {
		return agentNodesMultiStore;
	}

	/**
	 * Accepts null, which the multi-store lookups and the review thread treat as having no stores.
	 */
	public void setAgentNodesMultiStore(List agentNodesMultiStore) {
		NodeHelper.agentNodesMultiStore = agentNodesMultiStore;
	}

}
