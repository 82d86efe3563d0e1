package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IVtolAccountTypeDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.configuration.VtolAccountType;
import com.norvimex.fwk.os4690.tools.Options;
import com.norvimex.fwk.os4690.tools.OptionsReader;

/**
 * The account types a debit card's payment names to the VTOL switch, read from the table
 * VTOL_ACCOUNT_TYPES of the store options file (access name CONFIG): rows id,VTOL code,description.
 */
public class VtolAccountTypeDAO extends GenericDAO implements IVtolAccountTypeDAO {

	public VtolAccountType getAccountTypeByVtolId(final Integer id) {
		// Column 1 holds the VTOL code.
		return find(id, 1);
	}

	public VtolAccountType getAccountTypeById(final Integer id) {
		return find(id, 0);
	}

	/** The row whose column (0 the id, 1 the VTOL code) holds the value; null when none does. */
	private VtolAccountType find(Integer value, int column) {
		// The file is read again on every lookup, so edits take effect without a restart; opts is
		// null when it cannot be read, and then nothing is found.
		Options opts = new OptionsReader(Cache.configurationAccessName).getOptions(Cache.DEFAULT_TERMINAL);
		String table = "VTOL_ACCOUNT_TYPES";
		for (int row = 0; opts != null && row < opts.getTableRows(table); row++) {
			String data[] = opts.getRow(table, row, 3);
			// The first matching row wins. A row whose column is not an integer, or is missing
			// (read as ""), throws NumberFormatException.
			if (Integer.valueOf(data[column].trim()).equals(value)) {
				VtolAccountType type = new VtolAccountType();
				type.setId(Integer.valueOf(data[0].trim()));
				type.setCode(Integer.valueOf(data[1].trim()));
				type.setDescription(data[2].trim());
				// Order is the row's position from 1.
				type.setOrder(Integer.valueOf(row + 1));
				return type;
			}
		}
		return null;
	}
}
