package com.norvimex.testFramework.recorder.impl.dto;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds one recorded command and its ordered parameters for serialization.
 */
public class CommandDTO {

	private String id;
	private String performer;
	private String resultBuffer;
	private String errorBuffer;

	/**
	 * Parameters keep insertion order, which matches the sequence numbers given in setParameters.
	 */
	private Collection parameters = new ArrayList();

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return Returns the performer.
	 */
	public String getPerformer() {
		return performer;
	}

	/**
	 * @param performer
	 *            The performer to set.
	 */
	public void setPerformer(String performer) {
		this.performer = performer;
	}

	/**
	 * @return Returns the resultBuffer.
	 */
	public String getResultBuffer() {
		return resultBuffer;
	}

	/**
	 * @param resultBuffer
	 *            The resultBuffer to set.
	 */
	public void setResultBuffer(String resultBuffer) {
		this.resultBuffer = resultBuffer;
	}

	/**
	 * @return Returns the errorBuffer.
	 */
	public String getErrorBuffer() {
		return errorBuffer;
	}

	/**
	 * @param errorBuffer
	 *            The errorBuffer to set.
	 */
	public void setErrorBuffer(String errorBuffer) {
		this.errorBuffer = errorBuffer;
	}

	public void addCommandParameter(String paramSeq, String paramName, String paramValue) {
		// Re-creates the list if a deserializer or setter left it null.
		if (null == parameters) {
			parameters = new ArrayList();
			
		}
		parameters.add(new ParameterDTO(paramSeq, paramName, paramValue));
	}

	/**
	 * Adds parameters without clearing existing ones, so calling this twice duplicates them. A
	 * null bean adds nothing.
	 */
	public void setParameters(MessageBean mb) {
		
		if (mb != null) {
			// Requires the native message to be a POSKeyboardEventBean, otherwise a
			// ClassCastException is thrown.
			KeySequence[] keySeqList= ((POSKeyboardEventBean) mb.getNativeMessage()).getKeySequenceList();
			
			for (int i = 0; i < keySeqList.length; i++) {
				// Sequence numbers are 1-based; for three keys they are "1", "2", "3". The key
				// code becomes the parameter name.
				addCommandParameter(String.valueOf(i+1), String.valueOf(keySeqList[i].getCode()), keySeqList[i].getData());
			}
			
		}
	}
}
