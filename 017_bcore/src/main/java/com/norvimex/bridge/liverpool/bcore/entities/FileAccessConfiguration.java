/*
 * Describes how one file is opened: its id, name, type, mode, owning application, class name, path
 * settings, timeout, and flags for keeping it open, ASCII keys and local access. Values are only
 * stored; nothing here opens a file.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * How one store file is reached: its id, name, kind and open options.
 */
public class FileAccessConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored apart from the useBposPath flag; this class does not combine the path with the name.
	 */
	private String bposPath;
	private String id;
	private String name;
	private String type;
	private String mode;
	private String application;
	/**
	 * Holds a name as text only; nothing here loads or checks it.
	 */
	private String clazz;
	/**
	 * Boolean wrapper, so besides true and false it can be null when unset, while the other flags
	 * default to false.
	 */
	private Boolean useBposPath;
	/**
	 * Primitive int with no unit fixed here; it reads 0 until set.
	 */
	private int timeOut;
	private boolean keepOpen;
	private boolean keyTypeAscii;
	private boolean localFile;

	public String getBposPath() {
		return bposPath;
	}

	public void setBposPath(String bposPath) {
		this.bposPath = bposPath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public Boolean getUseBposPath() {
		return useBposPath;
	}

	public void setUseBposPath(Boolean useBposPath) {
		this.useBposPath = useBposPath;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public boolean isKeepOpen() {
		return keepOpen;
	}

	public void setKeepOpen(boolean keepOpen) {
		this.keepOpen = keepOpen;
	}

	public boolean isKeyTypeAscii() {
		return keyTypeAscii;
	}

	public void setKeyTypeAscii(boolean keyTypeAscii) {
		this.keyTypeAscii = keyTypeAscii;
	}

	public boolean isLocalFile() {
		return localFile;
	}

	public void setLocalFile(boolean localFile) {
		this.localFile = localFile;
	}
}
