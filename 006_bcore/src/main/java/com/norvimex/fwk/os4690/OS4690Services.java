package com.norvimex.fwk.os4690;

/**
 * Requests of the controller operating system that FileManager.process serves.
 */
public interface OS4690Services {

	/**
	 * Encrypts an operator password. Argument 0 of the list is the typed password; on success it
	 * is replaced by the encrypted value, as it is kept in the operator file.
	 */
	int REQ_ENCRIPT = 1;
}
