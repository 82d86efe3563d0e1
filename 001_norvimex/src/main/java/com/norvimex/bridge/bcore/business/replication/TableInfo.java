package com.norvimex.bridge.bcore.business.replication;

/**
 * Counters of the rows inserted, updated and deleted in one table of one store while replicating
 * a message.
 */
public class TableInfo {

	private String tableName;
	private String storeCode;
	/**
	 * Counters start at zero and grow by one per call; nothing in this class resets them.
	 */
	private int inserts = 0;
	private int updates = 0;
	private int deletes = 0;

	/**
	 * Table name and store code are fixed at construction and have no setters.
	 */
	public TableInfo(String tableName, String storeCode) {
		this.tableName = tableName;
		this.storeCode = storeCode;
	}

	public void incrementInserts() {
		inserts++;
	}

	public void incrementUpdates() {
		updates++;
	}

	public void incrementDeletes() {
		deletes++;
	}

	public String getTableName() {
		return tableName;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public int getInserts() {
		return inserts;
	}

	public int getUpdates() {
		return updates;
	}

	public int getDeletes() {
		return deletes;
	}
}
