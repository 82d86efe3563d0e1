/*
 * Extends the shared terminal state with one int indicator and two flags about opening and closing
 * a store. All three are plain fields read and written through accessors without checks.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.entities.TerminalState;

public class TerminalStateLiverpool extends TerminalState {
	private static final long serialVersionUID = 1L;
	private int indicat1;
	/**
	 * Both flags start false, so a new state reports no pending open or close until set.
	 */
	private boolean newOpenStore;
	private boolean newCloseStore;
	
	public int getIndicat1() {
		return indicat1;
	}
	
	public void setIndicat1(int indicat1) {
		this.indicat1 = indicat1;
	}
	
	public boolean isNewOpenStore() {
		return newOpenStore;
	}
	
	public void setNewOpenStore(boolean newOpenStore) {
		this.newOpenStore = newOpenStore;
	}
	
	public boolean isNewCloseStore() {
		return newCloseStore;
	}
	
	public void setNewCloseStore(boolean newCloseStore) {
		this.newCloseStore = newCloseStore;
	}
}
