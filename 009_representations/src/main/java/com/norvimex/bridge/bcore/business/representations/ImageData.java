/*
 * Holds only the file name of an image, as text, with no check on its form.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class ImageData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
