// Stand-in for the GUI runtime's table parameter: rows of text columns, filled row by row.
package ar.com.synthesis.pos.messageevent;

import java.util.ArrayList;
import java.util.List;

public class MessageEventMessageTableParameter extends MessageEventMessageAbstractParameter {

	private final List table = new ArrayList();
	private StringBuffer column;

	public void addRow() {
		table.add(new ArrayList());
	}

	/** Appends text to the open column of the last row. */
	public void addCol(StringBuffer text) {
		if (column == null) {
			column = new StringBuffer();
		}
		column.append(text);
	}

	/** Closes the open column, adding it to the last row. */
	public void closeColumn() {
		((List) table.get(table.size() - 1)).add(column == null ? "" : column.toString());
		column = null;
	}

	public List getTable() {
		return table;
	}

	public String getValue(int row, int col) {
		return (String) ((List) table.get(row)).get(col);
	}

	public String toString() {
		return table.toString();
	}
}
