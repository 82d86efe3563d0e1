/*
 * Extends XStream's XppDriver so that each writer it creates is a PrettyPrintWriter2 over the
 * given output.
 */
package com.norvimex.testFramework.recorder.impl;

import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.Writer;
import java.util.Collection;

public class XppDriver2 extends XppDriver{

	private Collection commentedNodes;
	
	public XppDriver2(Collection commentedNodes) {
		super();
		// Only the reference is kept, and that same collection instance goes to every writer
		// created.
		this.commentedNodes= commentedNodes;
	}

	/**
	 * @see com.thoughtworks.xstream.io.xml.XppDriver#createWriter(java.io.Writer)
	 */
	public HierarchicalStreamWriter createWriter(Writer out) {
	    return new PrettyPrintWriter2(out, this.commentedNodes);
	}
}
