/*
 * Holds the counters for one replication message: total, header and erroneous lines, plus insert,
 * update and delete counts per table. Table counts are grouped by store in a two-level map of
 * store code to table name to TableInfo. Overloads without a store code record under the
 * defaultStore constant.
 */
package com.norvimex.bridge.bcore.business.replication;

import com.norvimex.bridge.bcore.business.representations.replication.ReplicationMessageData;

import java.util.HashMap;
import java.util.Map;

public class ReplicationMessageInfo {
	ReplicationMessageData replicationMessageData;
	int lineasTotales = 0;
	int lineasCabecera = 0;
	int lineasErroneas = 0;
	/**
	 * Maps each store code to a nested map from table name to TableInfo.
	 */
	Map tableMap = new HashMap();

	/**
	 * A caller passing "defaultStore" explicitly shares the same bucket as the store-less
	 * overloads.
	 */
	public static final String defaultStore = "defaultStore";

	public ReplicationMessageInfo(ReplicationMessageData replicationMessageData) {
		this.replicationMessageData = replicationMessageData;
	}

	public int getLineasTotales() {
		return lineasTotales;
	}

	public int getLineasCabecera() {
		return lineasCabecera;
	}

	public int getLineasErroneas() {
		return lineasErroneas;
	}

	public void incrementLineasTotales() {
		lineasTotales++;
	}

	public void incrementLineasCabecera() {
		lineasCabecera++;
	}

	public void incrementLineasErroneas() {
		lineasErroneas++;
	}

	public void insertTable(String tabla) {
		insertTable(tabla, defaultStore);
	}

	public void insertTable(String tabla, String storeCode) {
		TableInfo tableInfo = getTableInfo(tabla, storeCode);
		tableInfo.incrementInserts();
	}

	public void updateTable(String tabla) {
		updateTable(tabla, defaultStore);
	}

	public void updateTable(String tabla, String storeCode) {
		TableInfo tableInfo = getTableInfo(tabla, storeCode);
		tableInfo.incrementUpdates();
	}

	public void deleteTable(String tabla) {
		deleteTable(tabla, defaultStore);
	}

	public void deleteTable(String tabla, String storeCode) {
		TableInfo tableInfo = getTableInfo(tabla, storeCode);
		tableInfo.incrementDeletes();
	}

	/**
	 * Creates both map levels on demand. For example, insertTable("T") on an empty map adds
	 * "defaultStore" → {"T" → new TableInfo} and then increments that entry's insert count.
	 */
	private TableInfo getTableInfo(String tabla, String storeCode) {
		Map tableInfoMap = (Map) tableMap.get(storeCode);
		if (tableInfoMap == null) {
			tableInfoMap = new HashMap();
			tableMap.put(storeCode, tableInfoMap);
		}

		TableInfo tableInfo = (TableInfo) tableInfoMap.get(tabla);
		if (tableInfo == null) {
			tableInfo = new TableInfo(tabla, storeCode);
			tableInfoMap.put(tabla, tableInfo);
		}
		return tableInfo;
	}

	/**
	 * Returns the live nested map, so callers see later counts and any changes they make alter
	 * this object.
	 */
	public Map getTableMap() {
		return tableMap;
	}

	public ReplicationMessageData getReplicationMessageData() {
		return replicationMessageData;
	}
}
