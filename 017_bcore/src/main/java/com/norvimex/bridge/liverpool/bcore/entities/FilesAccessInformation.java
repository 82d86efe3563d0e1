package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;
import java.util.List;

public class FilesAccessInformation implements Serializable {

    /**
     * Changing this value breaks reading of instances serialized with the current value.
     */
    private static final long serialVersionUID = 8230564111874857094L;
	
	/**
	 * A list that contains the file access configuration objects.
	 */
	private List fileAccessConfigurations;
	
	/**
	 * The BPOS path of the script file.
	 */
	private String bposPath;
	
	/**
	 * Return the fileAccessConfiguration.
	 *
	 * @return the fileAccessConfiguration.
	 */
	public List getFileAccessConfigurations(){
		return fileAccessConfigurations;
	}

	/**
	 * Sets the fileAccessConfiguration.
	 *
	 * @param fileAccessConfigurations
	 * 					The fileAccessConfiguration.
	 */
	public void setFileAccessConfigurations(List fileAccessConfigurations){
		// The list is stored by reference, so later changes by the caller show through this
		// object.
		this.fileAccessConfigurations = fileAccessConfigurations;		
	}

    /**
     * Returns the bposPath.
     * 
     * @return the bposPath.
     */
    public String getBposPath() {
        return bposPath;
    }

    /**
     * Sets the bposPath.
     * 
     * @param bposPath
     *             The BPOS path of the script file.
     */
    public void setBposPath(String bposPath) {
        this.bposPath = bposPath;
    }

}
