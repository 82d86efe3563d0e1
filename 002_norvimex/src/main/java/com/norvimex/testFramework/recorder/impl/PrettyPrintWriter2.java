package com.norvimex.testFramework.recorder.impl;

import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;

/**
 * Pretty print writer that writes the nodes named in commentedNodes, with all they hold, inside
 * an XML comment.
 */
public class PrettyPrintWriter2 extends PrettyPrintWriter {

	private final Writer out;
	private final Collection commentedNodes;

	/**
	 * Depth inside the commented node now being written; 0 outside any.
	 */
	private int commentDepth = 0;

	public PrettyPrintWriter2(Writer out, Collection commentedNodes) {
		super(out);
		this.out = out;
		this.commentedNodes = commentedNodes;
	}

	/**
	 * startNode(String, Class) of the parent class comes here too.
	 */
	public void startNode(String name) {
		// Checked before the parent writes the start tag, so the comment opens ahead of it.
		beforeNode(name);
		super.startNode(name);
	}

	private void beforeNode(String name) {
		// Inner nodes only deepen the count, since XML comments cannot nest.
		if (commentDepth > 0) {
			commentDepth++;
		} else if (commentedNodes != null && commentedNodes.contains(name)) {
			if (depth > 0) {
				// closes the start tag of the parent before the comment opens
				super.setValue("");
			}
			writeRaw("\n<!--");
			commentDepth = 1;
		}
	}

	public void endNode() {
		// The end tag is written first, so "-->" follows it.
		super.endNode();
		if (commentDepth > 0) {
			commentDepth--;
			if (commentDepth == 0) {
				writeRaw("-->");
			}
		}
	}

	private void writeRaw(String text) {
		// Flushes the parent's pending output so the raw text comes after it, in order.
		super.flush();
		try {
			out.write(text);
		} catch (IOException e) {
			throw new com.thoughtworks.xstream.io.StreamException(e);
		}
	}
}
