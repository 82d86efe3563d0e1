package com.norvimex.liverpool.files;

import java.io.File;

/**
 * Gives access to the files of the controller, which here are ordinary files: a name with a drive
 * ("c:\PT\X", "f:/temp") lies in the folder of that drive letter under the folder set by the
 * system property liverpool.files.root (the working folder by default). Keyed files are found by
 * their access name through the controller file manager (os4690.properties).
 */
public class FileManager {

	/** File types. */
	public static final int KEYED = 1;
	public static final int SEQUENTIAL = 3;
	public static final int BINARY = 4;

	/** Error codes of FileException. */
	public static final int IO_ERROR = -1;
	public static final int FILE_NOT_FOUND = -5;

	private FileManager() {
	}

	public static IFile createFile(String fileName, int fileType, String openMode, int recLength) {
		// Keys of a keyed file are packed decimal here, and the session is 0.
		return createFile(fileName, fileType, openMode, recLength, false, 0);
	}

	/**
	 * @param keyTypeAscii keys of a keyed file are kept as text (else packed decimal)
	 * @param sessionId session of the agent that asks for the file
	 */
	public static IFile createFile(String fileName, int fileType, String openMode, int recLength,
			boolean keyTypeAscii, int sessionId) {
		return new ControllerFile(fileName, fileType, openMode, recLength, keyTypeAscii);
	}

	/**
	 * The ordinary file behind a controller file name.
	 */
	public static File toLocalFile(String fileName) {
		// Backslashes become slashes first, so "c:\PT\X" and "c:/PT/X" name the same file.
		String name = fileName.replace('\\', '/');
		// Only a letter followed by a colon is a drive; any other name is used as a path as it
		// stands.
		if (name.length() >= 2 && name.charAt(1) == ':' && Character.isLetter(name.charAt(0))) {
			String rest = name.substring(2);
			if (rest.startsWith("/")) {
				// One leading slash is dropped so the rest stays relative to the drive folder.
				rest = rest.substring(1);
			}
			// The drive letter is lowercased: "C:\PT\X" with root /data gives /data/c/PT/X.
			File drive = new File(System.getProperty("liverpool.files.root", "."), name.substring(0, 1).toLowerCase());
			// An empty rest ("c:" or "c:/") is the drive folder itself.
			return rest.length() == 0 ? drive : new File(drive, rest);
		}
		return new File(name);
	}
}
