package com.norvimex.liverpool.files;

/**
 * Error accessing a controller file. The code is the operating system's return code, or
 * FileManager.IO_ERROR when it comes from a local I/O error.
 */
public class FileException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int code;

	public FileException(String message) {
		// Code 0 with no cause, so neither an operating system return code nor IO_ERROR.
		this(message, 0, null);
	}

	public FileException(String message, Throwable cause) {
		// A wrapped local exception always reports IO_ERROR (-1).
		this(message, FileManager.IO_ERROR, cause);
	}

	public FileException(String message, int code, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
