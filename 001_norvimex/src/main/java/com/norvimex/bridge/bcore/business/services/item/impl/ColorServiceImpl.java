/*
 * Writes a batch of color records to storage, inserting or updating each one by its code. Every
 * entry runs in its own transaction, so entries saved before a failure stay committed. Each
 * failure is logged through saveServiceError with the entry's original text from the context's
 * originalValues map, then captured in a BcExceptions. All captured errors are thrown together
 * once the whole list has been processed.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.ColorData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.ColorService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IColorDAO;
import com.norvimex.bridge.bcore.entities.Color;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ColorServiceImpl extends AbstractBCSTSService implements ColorService {

	@Override
	public void createOrUpdate(ArrayList colorDataList) throws Exception{
		// A null or empty list is logged with no original value and thrown at once, before any
		// lookup.
		if (colorDataList == null || colorDataList.isEmpty()){
			throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
		}
		
		Map <ColorData, String> originalValues = (Map<ColorData, String>) getContext().get("originalValues");
		
		IColorDAO colorDAO = (IColorDAO)DaoFactory.create(IColorDAO.class);
		
		BcExceptions exceptions = new BcExceptions();
		
		for (Iterator iterator = colorDataList.iterator(); iterator.hasNext();) {
			ColorData colorData = (ColorData) iterator.next();
			// The raw input text for this entry, attached to any error it raises.
			String original = originalValues.get(colorData);
			try {
				if (colorData == null)
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);

				validateRequiredField(original, colorData);
				
				// This lookup picks the branch below: a found color is overwritten, otherwise a
				// new one is created with the same code.
				Color color = colorDAO.findByCode(colorData.getCode());
				
				PersistenceComponent.getPersistenceManager().begin();
				
				try {
					if (color != null) {	
						setColorValues(colorData, color);
						colorDAO.update(color);
					} else {
						color = new Color();
						setColorValues(colorData, color);
						colorDAO.create(color);
					}
					
					PersistenceComponent.getPersistenceManager().commit();
				} catch (Exception e) {
					// Any failure inside the transaction is rolled back and rethrown as a
					// persistence-failed BcException, which the outer catch then logs and
					// captures.
					PersistenceComponent.getPersistenceManager().rollback();
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				}
				
			} catch (PersistenceException ex) {
				// A PersistenceException raised outside the transaction block gets the same
				// persistence-failed code.
				BcException bcex = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
				saveServiceError(bcex, original);
				exceptions.capture(bcex);
			} catch (BcException ex) {
				saveServiceError(ex, original);
				exceptions.capture(ex);
			}
		}
		// This is checked only after the loop, so one bad entry does not stop the remaining
		// entries from being saved.
		if (exceptions.thrown()) 
			throw exceptions.get();
	}

    /**
     * Logs the error with the color service's process identifiers and returns the same exception,
     * so callers can write throw saveServiceError(...).
     */
    private BcException saveServiceError(BcException bcex, String valueAsTypedObject) {
        valueAsTypedObject = ErrorsManager.getDetailedMessage(bcex, valueAsTypedObject);
        ErrorsManager.getInstance().createForServerRest(
                new Integer(bcex.getCode()), bcex.getMessage(), null,
                ServiceConstant.COLOR_SERVICE_PROCESS_ID, ServiceConstant.COLOR_SERVICE_PROCESS_NAME,
                ServiceConstant.COLOR_SERVICE_CREATE_OR_UPDATE_METHOD, null, null,
                Boolean.TRUE, valueAsTypedObject, bcex.getStackTrace());
        return bcex;
    }

	private void validateRequiredField(String object, ColorData colorData){
		// Whitespace counts as missing: a code of "  " trims to empty and fails with the field
		// name code.
		if (colorData.getCode() == null || colorData.getCode().trim().equals(""))
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code");
    }
	
	private void setColorValues(ColorData colorData, Color color){
		color.setCode(colorData.getCode());
		color.setName(colorData.getName());
		color.setDescription(colorData.getDescription());
	}
}
