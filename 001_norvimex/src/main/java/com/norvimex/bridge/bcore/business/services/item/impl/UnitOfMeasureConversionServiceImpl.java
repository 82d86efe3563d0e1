/*
 * Creates or updates unit-of-measure conversions by handing each list item to the operation named
 * "createOrUpdateUomConversionOperation" through the service context. Failures for an item are
 * logged with that item's raw input from the context's "originalValues" map and then collected, so
 * later items still run. All collected errors are thrown after the loop.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.UnitOfMeasureConversionData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.UnitOfMeasureConversionService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class UnitOfMeasureConversionServiceImpl extends AbstractBCSTSService implements UnitOfMeasureConversionService {

	@Override
	public void createOrUpdate(ArrayList unitOfMeasuresConversionList) throws Exception {
		if (unitOfMeasuresConversionList == null || unitOfMeasuresConversionList.isEmpty()) {
			throw saveServiceError(BcBusinessExceptionFactory.create(
					ErrorCodes.SERVICE_EMPTY_LIST), null);
		}
		UnitOfMeasureConversionData uomConversionData;
		final Map<UnitOfMeasureConversionData,String> originalValues = (Map<UnitOfMeasureConversionData,String>) this.getContext().get("originalValues");
        String originalValue;
		Context context;
		BcExceptions bcExceptions = new BcExceptions();


		for (Iterator it = unitOfMeasuresConversionList.iterator(); it.hasNext();) {
			uomConversionData = (UnitOfMeasureConversionData) it.next();
			originalValue = originalValues.get(uomConversionData);
			try {


				context = getContext();

				// The same context object serves every item, so this key is overwritten on each
				// pass and the operation sees only the current item.
				context.put("uomConversionData",uomConversionData);

				// Persistence and business failures from the operation are recorded against this
				// item; other exception types are not caught here and end the method.
				Operations.doit("createOrUpdateUomConversionOperation", context);

			}catch (PersistenceException pe){
				BcException be = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
				saveServiceError(be, originalValue);
				bcExceptions.capture(be);
			} catch (BcException exc) {
				saveServiceError(exc, originalValue);
				bcExceptions.capture(exc);
			}
		}
		// Thrown only after every item has been attempted.
		if(bcExceptions.thrown() ){
			throw bcExceptions.get();
		}
	}

    /**
     * Logs under the conversion service's process identifiers and returns the exception unchanged,
     * so the empty-list path can throw it inline.
     */
    private BcException saveServiceError(BcException bcEx, String originalValue){
        String originalValueFormatted = ErrorsManager.getDetailedMessage(bcEx, originalValue);

		ErrorsManager.getInstance().createForServerRest(new Integer(bcEx.getCode()), bcEx.getMessage(),
                null,ServiceConstant.UNITOFMEASURECONVERSION_SERVICE_PROCESS_ID, ServiceConstant.UNITOFMEASURECONVERSION_SERVICE_PROCESS_NAME, ServiceConstant.UNITOFMEASURECONVERSION_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE,
                originalValueFormatted, bcEx.getStackTrace()) ;
        return bcEx ;
    }

}
