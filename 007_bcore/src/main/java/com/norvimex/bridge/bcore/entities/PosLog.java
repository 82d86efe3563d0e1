/*
 * Pairs an electronic journal with an electronic audit record in one persistable entity, set
 * either through the three-argument constructor or through the setters.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class PosLog extends ExtensibleEntity implements Serializable{

	private static final long serialVersionUID = -1664894984666132587L;
	private ElectronicJournal electronicJournal;
	private ElectronicAudit audit;
	
	public PosLog(Object transaction, ElectronicJournal ej, ElectronicAudit aud) {
		electronicJournal = ej;
		audit = aud;
	}

	/**
	 * Leaves both references null, for callers that fill them through the setters.
	 */
	public PosLog() {
	}

	public ElectronicJournal getElectronicJournal() {
		return electronicJournal;
	}

	public void setElectronicJournal(ElectronicJournal electronicJournal) {
		this.electronicJournal = electronicJournal;
	}

	public ElectronicAudit getAudit() {
		return audit;
	}

	public void setAudit(ElectronicAudit audit) {
		this.audit = audit;
	}

}
