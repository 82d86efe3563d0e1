package com.norvimex.testFramework.recorder.impl.dto;

/**
 * One GUI-to-POS message: its sequence plus an optional command and buffers, each null until set.
 */
public class MessageFromGuiToPosDTO {

	private String sequence;

	private BufferDTO resultBuffer = null;
	private BufferDTO errorBuffer = null;
	private CommandDTO command = null;

	/**
	 * The sequence is kept as a string and written as the message's sequence attribute.
	 */
	public MessageFromGuiToPosDTO(String seq) {
		this.sequence = seq;
	}

	/**
	 * @return Returns the resultBuffer.
	 */
	public BufferDTO getResultBuffer() {
		return resultBuffer;
	}

	/**
	 * @param resultBuffer
	 *            The resultBuffer to set.
	 */
	public void setResultBuffer(BufferDTO resultBuffer) {
		this.resultBuffer = resultBuffer;
	}

	/**
	 * @return Returns the errorBuffer.
	 */
	public BufferDTO getErrorBuffer() {
		return errorBuffer;
	}

	/**
	 * @param errorBuffer
	 *            The errorBuffer to set.
	 */
	public void setErrorBuffer(BufferDTO errorBuffer) {
		this.errorBuffer = errorBuffer;
	}

	/**
	 * @return Returns the command.
	 */
	public CommandDTO getCommand() {
		return command;
	}

	/**
	 * @param command
	 *            The command to set.
	 */
	public void setCommand(CommandDTO command) {
		this.command = command;
	}

	/**
	 * @return Returns the sequence.
	 */
	public String getSequence() {
		return sequence;
	}

	/**
	 * @param sequence
	 *            The sequence to set.
	 */
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
}
