/*
 * Bundles several additional-data requests into one error with key
 * "error.ADDITIONAL_DATA_REQUIRED" and code 10152, whose additional data is built from the given
 * list by createForListException.
 */
package com.norvimex.bridge.liverpool.bcore.business.exception;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;

import java.util.List;

public class BcAdditionalListRequiredException extends BcAdditionalDataRequiredException {

    /**
     * Only the setter fills this field; the constructor does not store its argument here, so the
     * getter returns null until setAddtionalExceptions is called.
     */
    private List addtionalExceptions;

	private static final long serialVersionUID = 1L;

	public BcAdditionalListRequiredException(List additionalExceptions) {
		super("error.ADDITIONAL_DATA_REQUIRED", 10152);
		setAdditionalData(RepresentationsLiverpoolFactory.createForListException(additionalExceptions));
	}

    public List getAddtionalExceptions() {
		return addtionalExceptions;
	}
	public void setAddtionalExceptions(List addtionalExceptions) {
		this.addtionalExceptions = addtionalExceptions;
	}
}
