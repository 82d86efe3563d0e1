/*
 * Serializable container that collects ElectronicAuditDetail lines in a raw List, which starts
 * empty when the object is built.
 */
package com.norvimex.bridge.bcore.entities.electronic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ElectronicAudit implements Serializable {

	private static final long serialVersionUID = 1490406686735432693L;
	private List auditLines;
	
	public ElectronicAudit() {
		auditLines = new ArrayList();
	}

	public List getLinesAudit() {
		return auditLines;
	}

	public void setLinesAudit(List linesAudit) {
		this.auditLines = linesAudit;
	}		

	public void addLinesAudit(ElectronicAuditDetail line) {
		// setLinesAudit can store null, so the list is recreated here and the line is added rather
		// than failing.
		if (auditLines == null) {
			auditLines = new ArrayList();
		}
		auditLines.add(line);
	}
	
}
