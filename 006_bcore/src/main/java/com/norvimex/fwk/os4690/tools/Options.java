package com.norvimex.fwk.os4690.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Options of a terminal read by OptionsReader: named parameters and tables of rows.
 */
public class Options {

	private final Map params = new HashMap();
	private final Map tables = new HashMap();

	/**
	 * Whether an option value means "on": 1, y, yes, s, si, t, true, on (any case).
	 */
	public static boolean isEnabled(String value) {
		// Null counts as off.
		if (value == null) {
			return false;
		}
		String v = value.trim().toLowerCase();
		return v.equals("1") || v.equals("y") || v.equals("yes") || v.equals("s") || v.equals("si")
				|| v.equals("t") || v.equals("true") || v.equals("on");
	}

	public String getParam(String name) {
		return (String) params.get(name);
	}

	void setParam(String name, String value) {
		params.put(name, value);
	}

	/**
	 * Takes the parameters of other over its own.
	 */
	void merge(Options other) {
		// The terminal's own values win; tables are untouched.
		params.putAll(other.params);
	}

	void addRow(String table, String[] row) {
		List rows = (List) tables.get(table);
		if (rows == null) {
			rows = new ArrayList();
			tables.put(table, rows);
		}
		rows.add(row);
	}

	public int getTableRows(String table) {
		List rows = (List) tables.get(table);
		return rows == null ? 0 : rows.size();
	}

	/**
	 * Row row (from 0) of a table as columns values; missing columns are empty.
	 */
	public String[] getRow(String table, int row, int columns) {
		// An unknown table throws NullPointerException. Row ["1","2"] read with 3 columns gives
		// ["1","2",""].
		String[] source = (String[]) ((List) tables.get(table)).get(row);
		String[] result = new String[columns];
		for (int i = 0; i < columns; i++) {
			result[i] = i < source.length ? source[i] : "";
		}
		return result;
	}
}
