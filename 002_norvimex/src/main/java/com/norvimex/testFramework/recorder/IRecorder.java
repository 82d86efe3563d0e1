package com.norvimex.testFramework.recorder;

/**
 * Contract for recorders; callers must call initialize before record, and record may be called
 * from several threads at once.
 */
public interface IRecorder {

	/**
	 * Initialize this recorder with the given initializationObjects.
	 * 
	 * @param initializationObjects
	 *            The objects that are required by this recorder to be properly
	 *            initialized.
	 */
	public void initialize(Object[] initializationObjects);

	/**
	 * Records the given objectToRecord. <br>
	 * 
	 * The implementation of this method should be <strong>thread safe</strong>
	 * 
	 * @param objectToRecord
	 *            The object to record.
	 */
	public void record(Object objectToRecord);
}
