/*
 * Base of the file-backed DAOs: every IDAO operation except setPersistenceManager throws
 * NotImplementedMethodException, so a subclass supports only what it overrides. It adds two
 * protected helpers that move a whole small text file between disk and a String, with FileManager
 * turning the access name into a File. It also gives subclasses access to the Cache singleton.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.os4690.FileManager;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.persistence.dao.IDAO;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;

public class GenericDAO implements IDAO {

	public void setPersistenceManager(IPersistenceManager _persisntenceManager) {
		
	}

	public Collection findAll() throws PersistenceException {
		// getClass() gives the runtime class, so the message names the subclass that lacks the
		// operation.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
		
	}

	public Object findByPrimaryKey(Object key) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");

	}

	public void create(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
		
	}

	public void update(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
		
	}

	public void delete(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
		
	}

	public Object load(Class clase, Object pk) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");

	}

	public Object merge(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");

	}
	
	protected Cache getCacheInstance(){
		return Cache.getInstance();
	}

	/**
	 * The text of a small file of the store's folder (access name NAME:terminal id), shared by the tills
	 * that run on the same store files; null when there is none.
	 */
	protected String readShared(String accessName) {
		File file = FileManager.getInstance().getFile(accessName);
		try {
			// A missing path or a directory gives null; the whole file is read at once and decoded
			// as UTF-8, the charset writeShared uses.
			return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : null;
		} catch (IOException e) {
			// readShared declares no throws clause, so PersistenceException is unchecked; the
			// message carries the file path.
			throw new PersistenceException("Cannot read " + file, e);
		}
	}

	/** Writes the small shared file of the access name, or removes it when text is null. */
	protected void writeShared(String accessName, String text) {
		File file = FileManager.getInstance().getFile(accessName);
		try {
			if (text == null) {
				// deleteIfExists makes removing an absent file no error, and a later readShared
				// then returns null.
				Files.deleteIfExists(file.toPath());
			} else {
				// Files.write with no options creates the file or truncates it, so the new text
				// replaces the old whole.
				Files.write(file.toPath(), text.getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new PersistenceException("Cannot write " + file, e);
		}
	}

}
