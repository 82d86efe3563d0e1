/*
 * Holds ActionCommand entries in the order added; getActionCommands returns the live list, and
 * printBuilders writes each entry's toString to standard output.
 */
package com.norvimex.bridge.conn.core.config.digester;

import java.util.ArrayList;
import java.util.List;

public class ActionCommands {
	public ActionCommands() {
	}

	private List actionCommands = new ArrayList();

	public void addActionCommand(ActionCommand _actionCommand) {
		this.actionCommands.add(_actionCommand);
	}
	
	public List getActionCommands() {
		return this.actionCommands;
	}
	
	public void printBuilders() {
		System.out.println("-----ActionCommands-----");
		for (int i = 0; i < actionCommands.size(); i++) {
			System.out.println(actionCommands.get(i).toString());
		}
	}
}
