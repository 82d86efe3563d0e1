/*
 * Supplies a persistence manager for each thread and two shared DBCP connection pools, configured
 * from system properties and an offline properties file. Each thread's first getPersistenceManager
 * call builds a component for that thread. Its manager comes from a provider class named by a
 * system property and loaded once. getDataSource lazily builds the main pool and starts a
 * background thread that builds the offline pool. shutdown destroys the calling thread's manager
 * and clears the provider, every thread's component and the main pool, so they are rebuilt on next
 * use; the offline pool is kept.
 */
package com.norvimex.bridge.bcore.persistence;

import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.fwk.persistence.IPersistenceManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class PersistenceComponent {
	public static final String PROVIDER_KEY = "bridgecore.PersistenceComponent.provider";
	
	/**
	 * Replaced wholesale on shutdown, which drops every thread's entry and not just the caller's.
	 */
	private static ThreadLocal instance = new ThreadLocal();
	private static PersistenceManagerProvider provider;
	private static DataSource dataSource;
	private static DataSource dataSourceOffline;

	private IPersistenceManager persistenceManager;

	private PersistenceComponent(){
		persistenceManager = getProvider().getPersistenceManager();
	}

	/**
	 * Caches the provider once loaded; a failure to build or cast it becomes the 1018 error naming
	 * the class. An unset property leaves the cache null, so the property is read again on the
	 * next call.
	 */
	private synchronized static PersistenceManagerProvider getProvider(){
		if(provider == null){
			String providerClass = System.getProperty(PROVIDER_KEY);
			if(providerClass != null){
				try{
					provider = (PersistenceManagerProvider) (Class.forName(providerClass)).newInstance();
				}catch(Exception e){
					throw BcExceptionFactory.create(1018,e).arg(providerClass);
				}
			}
		}
		return provider;
	}

	private synchronized static PersistenceComponent getInstance(){
		if(instance.get() == null){
			instance.set(new PersistenceComponent());
		}
		return (PersistenceComponent)instance.get();
	}

	public synchronized static DataSource getDataSource(){
		if(dataSource == null){
			
			//Programo un segundo hilo que se conecte a la base de datos
			// offline.
			new Thread(new Runnable() {
				public void run() {
					try {
						getDataSourceOffline();
					} catch (Exception e) {
						//Si no se puede acceder al de datos offline no me
						// preocupo.
					}  
				}
			}).start();
			
			BasicDataSource ds = new BasicDataSource();
			ds.setDriverClassName(System.getProperty("connection.driver_class"));
			String initial_size = System.getProperty("connection.initial_size");
			// A pool size is set only when its property exists; a non-numeric value throws
			// NumberFormatException.
			if(initial_size != null) ds.setInitialSize(Integer.valueOf(initial_size)); 
			String max_active = System.getProperty("connection.max_active");
			if(max_active != null) ds.setMaxActive(Integer.valueOf(max_active)); 
			String max_idle = System.getProperty("connection.max_idle");
			if(max_idle != null) ds.setMaxIdle(Integer.valueOf(max_idle));
			String url = System.getProperty("connection.url");
			// The validation query is picked by a substring of the URL: for example, a URL
			// containing "oracle" gets select 1 from dual. A URL matching none of the three gets
			// no validation query. connection.url must be set, since indexOf on null throws.
			if(url.indexOf("jtds") != -1){
				ds.setValidationQuery("select 1");
			}else if(url.indexOf("oracle") != -1){
				ds.setValidationQuery("select 1 from dual");
			}else if(url.indexOf("hsqldb") != -1){
				ds.setValidationQuery("select 1 from INFORMATION_SCHEMA.SYSTEM_USERS");
			}
			ds.setUrl(url);
			ds.setUsername(System.getProperty("connection.username"));
			ds.setPassword(System.getProperty("hibernate.connection.password"));
			
			String maxWait = System.getProperty("connection.maxWait");

			// An empty maxWait counts as missing and leaves the pool default.
			if (maxWait != null && !"".equals(maxWait)) {
				ds.setMaxWait(Long.parseLong(maxWait));
			}
			
			// Connections idle for 60000 ms (one minute) become eligible for eviction, and that
			// check runs every minute. Connections are validated on borrow, on return and while
			// idle.
			ds.setMinEvictableIdleTimeMillis(60000);
			ds.setTimeBetweenEvictionRunsMillis(60000);
			ds.setTestWhileIdle(true);
			ds.setTestOnReturn(true);
			ds.setTestOnBorrow(true);
			
			// Cached only once fully built, so an exception above leaves it null. The next call
			// then starts another offline thread and tries again.
			dataSource = (DataSource)ds;
		}
		return dataSource;
	}

	/**
	 * Each thread gets its own component, and so its own manager, built on that thread's first
	 * call.
	 */
	public static IPersistenceManager getPersistenceManager(){
		return getInstance().persistenceManager;
	}
	
	/**
	 * Does nothing unless a provider has been loaded.
	 */
	public synchronized static void shutdown(){
		if(provider != null){
			if(getPersistenceManager() != null){
				getPersistenceManager().destroy();
			}
			instance = new ThreadLocal();
			provider = null;
			dataSource = null;
		}
	}

	/**
	 * Throws IOException if the offline file cannot be opened or read; the stream is closed either
	 * way. The driver, pool sizes and maxWait come from the same system properties as the main
	 * pool. The URL and credentials come from the file.
	 */
	public synchronized static DataSource getDataSourceOffline() throws IOException {
		if(dataSourceOffline == null){
			// Leo del archivo offline.cfg.properties la conexion a la base de datos offline
			Properties props = new Properties();
			FileInputStream inStream = null;
			try { 
				inStream = new FileInputStream(SystemProp.fileForAppEnvType("config/offline.cfg.properties"));
				props.load(inStream);
			} finally { 
				if (inStream != null) inStream.close();
					
			}

			BasicDataSource ds = new BasicDataSource();
			ds.setDriverClassName(System.getProperty("connection.driver_class"));
			String initial_size = System.getProperty("connection.initial_size");
			if(initial_size != null) ds.setInitialSize(Integer.valueOf(initial_size));
			String max_active = System.getProperty("connection.max_active");
			if(max_active != null) ds.setMaxActive(Integer.valueOf(max_active));
			String max_idle = System.getProperty("connection.max_idle");
			if(max_idle != null) ds.setMaxIdle(Integer.valueOf(max_idle));
			// offline.url must be in the file, since indexOf on null throws.
			String url = props.getProperty("offline.url");
			if(url.indexOf("jtds") != -1){
				ds.setValidationQuery("select 1");
			}else if(url.indexOf("oracle") != -1){
				ds.setValidationQuery("select 1 from dual");
			}else if(url.indexOf("hsqldb") != -1){
				ds.setValidationQuery("select 1 from INFORMATION_SCHEMA.SYSTEM_USERS");
			}
			ds.setUrl(url);
			ds.setUsername(props.getProperty("offline.username"));
			ds.setPassword(props.getProperty("offline.password"));
			
			String maxWait = System.getProperty("connection.maxWait");

			if (maxWait != null && !"".equals(maxWait)) {
				ds.setMaxWait(Long.parseLong(maxWait));
			}
			
			ds.setMinEvictableIdleTimeMillis(60000);
			ds.setTimeBetweenEvictionRunsMillis(60000);
			ds.setTestWhileIdle(true);
			ds.setTestOnReturn(true);
			ds.setTestOnBorrow(true);
			
			// Cached only after a full build, so a failed attempt is retried on the next call.
			dataSourceOffline = (DataSource)ds;
		}
		return dataSourceOffline;
	}
}
