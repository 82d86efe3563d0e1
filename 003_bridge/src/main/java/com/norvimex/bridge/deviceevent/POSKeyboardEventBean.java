/*
 * Keyboard event that holds the key sequences read. It has no extended error or status names of
 * its own, so both translations always give DEFAULT_DESCRIPTION.
 */
package com.norvimex.bridge.deviceevent;

import ar.com.synthesis.pos.component.KeySequence;

import java.io.Serializable;

public class POSKeyboardEventBean extends AbstractPOSDeviceEventBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private KeySequence[] keySequenceList=null;

	/**
	 * @return Returns the keySequenceList.
	 */
	public KeySequence[] getKeySequenceList() {
		return keySequenceList;
	}

	/**
	 * @param keySequenceList The keySequenceList to set.
	 */
	public void setKeySequenceList(KeySequence[] keySequenceList) {
		this.keySequenceList = keySequenceList;
	}

	
	protected String translateErrorExtendedEvent(int errorCodeExtended) {
		return DEFAULT_DESCRIPTION;
	}

	protected String translateStatusExtendedEvent(int statusCode) {
		return DEFAULT_DESCRIPTION;
	}
	
	/**
	 * Adds nothing over super, and no class in this hierarchy overrides toString. The result is
	 * therefore Object's class name and hash code, not the key sequences.
	 */
	public String toString(){
		return super.toString();
	}
}
