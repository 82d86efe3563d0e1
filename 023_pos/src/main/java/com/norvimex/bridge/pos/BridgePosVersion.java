package com.norvimex.bridge.pos;

import java.io.Serializable;

/**
 * Wrapper class which contains the Major, Minor and Patch points of the Bridge POS version.
 */
public class BridgePosVersion implements Serializable, Comparable {
	/**
	 * Comparable is raw, so compareTo takes any Object and throws ClassCastException for anything
	 * that is not a BridgePosVersion.
	 */
	private static final long serialVersionUID = 1L;
	private Integer major;
	private Integer minor;
	private Integer patch;
	private String description;
	
	public BridgePosVersion(int major, int minor) {
		this(major, minor, 0, null);
	}
	
	public BridgePosVersion(int major, int minor, String description) {
		this(major, minor, 0, description);
	}
	
	public BridgePosVersion(int major, int minor, int patch) {
		this(major, minor, patch, null);
	}
	
	public BridgePosVersion(int major, int minor, int patch, String description) {
		// Fields are boxed Integers so compareTo can use Integer.compareTo; they are never null
		// after construction.
		this.major = new Integer(major);
		this.minor = new Integer(minor);
		this.patch = new Integer(patch);
		this.description = description;
	}
	
	/**
	 * Compares 2 versions by major, then minor, then patch.
	 * @param version {@link BridgePosVersion}
	 * @return an {@code int} value of comparison.
	 */
	@Override
	public int compareTo(Object version) {
		// A null argument throws NullPointerException when its fields are read.
		BridgePosVersion bpv = (BridgePosVersion) version;
		int majorComp = this.major.compareTo(bpv.major);
		int minorComp = this.minor.compareTo(bpv.minor);
		int patchComp = this.patch.compareTo(bpv.patch);
		
		// Only the first nonzero part decides the result, for example 2.1.9 sorts before 2.2.0
		// because minor 1 is less than 2.
		if (majorComp == 0) {
			if (minorComp == 0) {
				if (patchComp == 0) {
					return 0;
				} else {
					return patchComp;
				}				
			} else {
				return minorComp;
			}
		} else {
			return majorComp;
		}
	}
	
	@Override
	public String toString() {
		// A description replaces the numbers entirely, so two different versions can print the
		// same text.
		if (this.description != null) {
			return this.description;
		} else {
			// With no description the result is "major.minor.patch", for example 3.2.0 from the
			// two-argument constructor.
			return major.toString()
			.concat(".")
			.concat(minor.toString())
			.concat(".")
			.concat(patch.toString());
		}
	}
}
