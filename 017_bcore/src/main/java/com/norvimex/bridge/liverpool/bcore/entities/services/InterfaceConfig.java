package com.norvimex.bridge.liverpool.bcore.entities.services;

import com.norvimex.liverpool.files.IFile;

import java.io.Serializable;

/**
 * An interface file of the importation directory, or the configuration it is matched against.
 * The name is split in prefix and extention (EALPMI012 and NOV in EALPMI012.NOV). A numbered
 * interface carries its sequence right after the configured prefix.
 */
public class InterfaceConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String prefix;
	private String extention;
	/**
	 * When true, the name must carry a sequence after the configured prefix.
	 */
	private boolean numeration;
	/** Record from which the file is processed; earlier records were already applied. */
	private long startToProcess;
	/** Lower values are imported first. */
	private int priority;
	/**
	 * Set only by setSeq. It stays 0 until then, which isValid rejects for numbered interfaces.
	 */
	private long seq;
	/**
	 * Null until set.
	 */
	private Integer ctrlIndex;
	private String renameName;
	private IFile file;

	/**
	 * The sequence starts at 0. Call setSeq before isValid for numbered interfaces.
	 */
	public InterfaceConfig(String prefix, String extention, boolean numeration, long startToProcess, int priority) {
		this.prefix = prefix;
		this.extention = extention;
		this.numeration = numeration;
		this.startToProcess = startToProcess;
		this.priority = priority;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getExtention() {
		return extention;
	}

	/**
	 * The file name as found in the directory: prefix, and the extention after a dot when there is
	 * one.
	 */
	public String getRealName() {
		// Without an extention the name is the prefix alone, with no trailing dot, e.g. "FINAL".
		if (extention == null || extention.length() == 0) {
			return prefix;
		}
		return prefix + "." + extention;
	}

	public boolean isNumeration() {
		return numeration;
	}

	public void setNumeration(boolean numeration) {
		this.numeration = numeration;
	}

	public long getStartToProcess() {
		return startToProcess;
	}

	public void setStartToProcess(long startToProcess) {
		this.startToProcess = startToProcess;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getSeq() {
		return seq;
	}

	/**
	 * Reads the sequence that follows the configured prefix in this name, e.g. 12 for EALPMI012
	 * and EALPMI. A numbered interface without digits there fails; an interface without numbering
	 * keeps sequence 0.
	 */
	public boolean setSeq(String configPrefix) {
		// Reset first, so a failed parse leaves 0 and isValid then rejects the name.
		seq = 0;
		if (!numeration) {
			return true;
		}
		// The name must be longer than the configured prefix. "EALPMI" against "EALPMI" fails
		// because no digits remain.
		if (prefix == null || configPrefix == null || prefix.length() <= configPrefix.length()) {
			return false;
		}
		try {
			// Surrounding spaces are tolerated. A negative number parses, but isValid then rejects
			// it because seq is not greater than 0.
			seq = Long.parseLong(prefix.substring(configPrefix.length()).trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public Integer getCtrlIndex() {
		return ctrlIndex;
	}

	public void setCtrlIndex(Integer ctrlIndex) {
		this.ctrlIndex = ctrlIndex;
	}

	public String getRenameName() {
		return renameName;
	}

	public void setRenameName(String renameName) {
		this.renameName = renameName;
	}

	public IFile getFile() {
		return file;
	}

	public void setFile(IFile file) {
		this.file = file;
	}

	/**
	 * A name is worth importing when it has a prefix and, if numbered, a sequence.
	 */
	public boolean isValid() {
		// Unnumbered interfaces only need a non-empty prefix. Numbered ones also need seq greater
		// than 0.
		return prefix != null && prefix.length() > 0 && (!numeration || seq > 0);
	}

	private boolean isType(String type) {
		// The match ignores case and only checks the start, so "EALPMI012" counts as EALPMI.
		return prefix != null && prefix.toUpperCase().startsWith(type);
	}

	public boolean isINDEXCTRL() {
		return isType("INDEXCTRL");
	}

	public boolean isFINAL() {
		return isType("FINAL");
	}

	public boolean isEALPMI() {
		return isType("EALPMI");
	}

	public boolean isEALAUTH() {
		return isType("EALAUTH");
	}

	public boolean isLIVPREFK() {
		return isType("LIVPREFK");
	}

	public boolean isEALEXCHG() {
		return isType("EALEXCHG");
	}

	public boolean isSUBBINEK() {
		return isType("SUBBINEK");
	}

	/**
	 * Gives the same text as getRealName.
	 */
	public String toString() {
		return getRealName();
	}
}
