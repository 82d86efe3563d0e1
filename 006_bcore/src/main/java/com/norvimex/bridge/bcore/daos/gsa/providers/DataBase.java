/*
 * Lazy singleton wrapping one embedded Derby connection and one shared Statement; the database
 * path comes from the bcserver.db system property, and the database is created if absent. exec
 * runs a query and returns the first column of each row as a string. It returns null when no
 * connection opens or the query fails, and an empty list when there are no rows. A failed init
 * leaves conn null, so the next exec retries it.
 */
package com.norvimex.bridge.bcore.daos.gsa.providers;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataBase {
	private static final Logger logger = LoggerFactory.getLogger(DataBase.class);	
	
	private static DataBase instance=null;
	
	Connection conn = null;
	Properties props;
	String dbName = System.getProperty("bcserver.db", "/cdrive/f_drive/bcserver/db");
	Statement stm;
	
	public static synchronized DataBase getInstance() {
		if (instance==null)
			instance = new DataBase();
		return instance;
	}
	
	DataBase() {
		props = new Properties();
		props.put("user","sts");
		init();
	}
	
	private void init() {
		try {
			DriverManager.setLogWriter(new PrintWriter(System.out));
			conn = DriverManager.getConnection("jdbc:derby:"+dbName+";create=true", props);
			stm = conn.createStatement();
			logger.debug("Init OK");
		} catch (Exception ex) {
			logger.warn("Init error!",ex);
			conn = null;
		}
	}
	
	/**
	 * Synchronized because every call reuses the single Statement.
	 */
	public synchronized List exec(String sql) {
		logger.debug("exec:"+sql);
		if (conn==null) {
			init();
			if (conn==null) return null;
		}
		
		try {
			ArrayList list = new ArrayList();
			ResultSet rs = null;
			rs = stm.executeQuery(sql);
			while (rs.next()) {
				// getLong returns 0 for SQL NULL, so such a row appears as "0"; a first column
				// that cannot be read as a long makes the whole call return null.
				long cod = rs.getLong(1);
				list.add(String.valueOf(cod));
			}
			logger.debug("exec ["+sql+"]:"+list);
			return list;
		} catch (Exception ex) {
			logger.warn("Exec Error!",ex);
			return null;
		}
		
	}
}
