package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.fwk.os4690.FileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's party tables (access name PARTYREF): one "table,id,code,name" line a row, for the
 * tables IDTYPE (identification types), ROLE (party roles), METHOD (contact method types), PURPOSE
 * (contact purposes), COUNTRY, STATE and CITY. A STATE row names its country's code, a CITY row its
 * state's code, as a fifth column.
 */
class PartyTables {

    static final String AccessName = "PARTYREF";

    /** The rows of a table whose column (1 id, 2 code, 3 name, 4 parent code) holds the value; null value: all. */
    static List rows(String table, int column, String value) {
        List rows = new ArrayList();
        List fields = new ArrayList();
        // Records are read from 1 until readRandom returns non-zero. Every lookup rereads the
        // whole file.
        for (int rec = 1; FileManager.getInstance().readRandom(AccessName, rec, fields) == 0; rec++) {
            // Rows with fewer than four fields are skipped. The table name must match exactly, and
            // the value ignoring case after trimming. A row too short for the column never
            // matches.
            if (fields.size() > 3 && table.equals(((String) fields.get(0)).trim())
                    && (value == null || (fields.size() > column && value.equalsIgnoreCase(((String) fields.get(column)).trim())))) {
                // The row is copied out of fields, trimmed column by column.
                String[] row = new String[fields.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = ((String) fields.get(i)).trim();
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row of a table whose column holds the value, or null. */
    static String[] row(String table, int column, Object value) {
        // A null value gives null rather than the first row, which rows() would list along with
        // all the others.
        List rows = value == null ? new ArrayList() : rows(table, column, String.valueOf(value));
        return rows.isEmpty() ? null : (String[]) rows.get(0);
    }
}
