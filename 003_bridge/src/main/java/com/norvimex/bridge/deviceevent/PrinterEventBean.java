package com.norvimex.bridge.deviceevent;

/**
 * Event of a general purpose (page) printer: the text and the exception of a failed job.
 */
public class PrinterEventBean extends GenericEventBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Null unless a failed job set it; the text stays in the inherited message.
	 */
	private Throwable cause = null;

	public Throwable getCause() {
		return cause;
	}

	public void setCause(Throwable cause) {
		this.cause = cause;
	}
}
