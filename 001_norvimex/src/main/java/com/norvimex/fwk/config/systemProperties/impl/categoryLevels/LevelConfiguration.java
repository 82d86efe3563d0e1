/*
 * Reads property values from the database as key/value pairs, filtered by retail object, level and
 * category. Both query methods start from the configured base query and append " and <column> = ?"
 * filters, so that query must already end in a where clause. Column names are joined into the SQL
 * text, while filter values are bound as statement parameters. readProperties runs the statement
 * and fills a Properties object, and close releases the JDBC resources. Every setter used by the
 * queries must be called before either query method; systemPropertyDAO is only stored and
 * returned.
 */
package com.norvimex.fwk.config.systemProperties.impl.categoryLevels;

import com.norvimex.fwk.config.ConfigurationException;
import com.norvimex.fwk.config.systemProperties.dao.SystemPropertyDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Where the levels read their values: the query of every property value with its key, and the
 * columns that tell its category, its retail object and the level of its category.
 */
public class LevelConfiguration {

	private DataSource datasource;
	/**
	 * Must contain " from " in lower or upper case, with one space on each side, because
	 * findLevelOfCategory cuts the query there; without it, indexOf returns -1 and substring
	 * throws.
	 */
	private String query;
	private String idCategoryColumn;
	private String idRetailObjectColumn;
	private String idRetailObjectLevelColumn;
	private String objectKeyColumn;
	private String objectValueColumn;
	private SystemPropertyDAO systemPropertyDAO;

	/**
	 * The values set on one retail object, optionally only those of one level of categories and
	 * one category.
	 */
	public Properties loadValues(Integer retailObjectId, String level, Integer category) {
		// A copy of the base query, so the configured query text is never changed.
		StringBuffer sql = new StringBuffer(query);
		List params = new ArrayList();
		// The retail object filter is always added; the level and category filters are added only
		// when those arguments are non-null, and params is filled in the same order as the
		// placeholders.
		sql.append(" and ").append(idRetailObjectColumn).append(" = ?");
		params.add(retailObjectId);
		if (level != null) {
			sql.append(" and ").append(idRetailObjectLevelColumn).append(" = ?");
			params.add(level);
		}
		if (category != null) {
			sql.append(" and ").append(idCategoryColumn).append(" = ?");
			params.add(category);
		}
		// The key and value columns are fixed by configuration; the filters only choose the rows.
		return readProperties(datasource, sql.toString(), params, objectKeyColumn, objectValueColumn);
	}

	/**
	 * The level (node, store, terminal...) of a category, or null when it has no values.
	 */
	public String findLevelOfCategory(Integer category) {
		// Example: "select k, v from props where 1=1" becomes "select distinct LVL from props
		// where 1=1 and CAT = ?", since substring keeps the space before "from".
		int from = query.toLowerCase().indexOf(" from ");
		String sql = "select distinct " + idRetailObjectLevelColumn + query.substring(from) + " and "
				+ idCategoryColumn + " = ?";
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = datasource.getConnection();
			ps = con.prepareStatement(sql);
			ps.setObject(1, category);
			rs = ps.executeQuery();
			// Only the first row is read; if the category has rows on several levels, which one
			// comes first is left to the database.
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			throw new ConfigurationException("Cannot read the level of category " + category, e);
		} finally {
			// Runs on success, on a normal return and on a SQLException alike.
			close(con, ps, rs);
		}
	}

	/**
	 * Runs a query and returns its rows as key and value.
	 */
	public static Properties readProperties(DataSource datasource, String sql, List params, String keyColumn,
			String valueColumn) {
		Properties result = new Properties();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = datasource.getConnection();
			ps = con.prepareStatement(sql);
			// JDBC parameters are 1-based, so list index 0 binds to placeholder 1.
			for (int i = 0; i < params.size(); i++) {
				ps.setObject(i + 1, params.get(i));
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				String key = rs.getString(keyColumn);
				String value = rs.getString(valueColumn);
				// Rows with a null key or value are skipped. A repeated key keeps the value of the
				// last row read.
				if (key != null && value != null) {
					result.setProperty(key, value);
				}
			}
		} catch (SQLException e) {
			// Wraps the SQLException with the SQL text so the failing statement can be traced.
			throw new ConfigurationException("Cannot read the configuration: " + sql, e);
		} finally {
			close(con, ps, rs);
		}
		return result;
	}

	/**
	 * Closes in reverse order of opening (result set, statement, connection) and skips any that
	 * are still null because opening failed earlier.
	 */
	private static void close(Connection con, PreparedStatement ps, ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
			if (con != null) {
				con.close();
			}
		} catch (SQLException e) {
			// nothing more to release
		}
	}

	public DataSource getDatasource() {
		return datasource;
	}

	public void setDatasource(DataSource datasource) {
		this.datasource = datasource;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getIdCategoryColumn() {
		return idCategoryColumn;
	}

	public void setIdCategoryColumn(String idCategoryColumn) {
		this.idCategoryColumn = idCategoryColumn;
	}

	public String getIdRetailObjectColumn() {
		return idRetailObjectColumn;
	}

	public void setIdRetailObjectColumn(String idRetailObjectColumn) {
		this.idRetailObjectColumn = idRetailObjectColumn;
	}

	public String getIdRetailObjectLevelColumn() {
		return idRetailObjectLevelColumn;
	}

	public void setIdRetailObjectLevelColumn(String idRetailObjectLevelColumn) {
		this.idRetailObjectLevelColumn = idRetailObjectLevelColumn;
	}

	public String getObjectKeyColumn() {
		return objectKeyColumn;
	}

	public void setObjectKeyColumn(String objectKeyColumn) {
		this.objectKeyColumn = objectKeyColumn;
	}

	public String getObjectValueColumn() {
		return objectValueColumn;
	}

	public void setObjectValueColumn(String objectValueColumn) {
		this.objectValueColumn = objectValueColumn;
	}

	public SystemPropertyDAO getSystemPropertyDAO() {
		return systemPropertyDAO;
	}

	public void setSystemPropertyDAO(SystemPropertyDAO systemPropertyDAO) {
		this.systemPropertyDAO = systemPropertyDAO;
	}
}
