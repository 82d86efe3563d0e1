/*
 * Serializable container that gathers ElectronicJournalDetail lines in a raw List, which starts
 * empty when the object is built and grows one line per add call.
 */
package com.norvimex.bridge.bcore.entities.electronic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ElectronicJournal implements Serializable {
	
	private static final long serialVersionUID = 1490406701185422693L;
	private List linesElectronicJournal;

	public ElectronicJournal() {
		linesElectronicJournal = new ArrayList();
	}
	
	/**
	 * Returns the held list itself, so changes the caller makes to it change this journal.
	 */
	public List getLinesElectronicJournal() {
		return linesElectronicJournal;
	}

	public void setLinesElectronicJournal(List linesElectronicJournal) {
		this.linesElectronicJournal = linesElectronicJournal;
	}


	public void addLinesElectronicJournal(ElectronicJournalDetail line) {
		// setLinesElectronicJournal can store null, so an empty list is recreated before the add.
		if (linesElectronicJournal == null) {
			linesElectronicJournal = new ArrayList();
		}
		linesElectronicJournal.add(line);
	}


}
