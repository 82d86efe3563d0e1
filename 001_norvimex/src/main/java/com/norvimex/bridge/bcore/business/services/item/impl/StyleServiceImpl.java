/*
 * Creates or updates a batch of styles keyed by code. Each StyleData is checked for a code, looked
 * up by that code, and written with its code, name and description inside its own
 * begin/commit/rollback transaction. Errors for each record are logged with the record's received
 * text from the context's "originalValues" map and collected, so the whole list is processed
 * before the collected failure is thrown. A null or empty list is logged and thrown at once.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.StyleData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.StyleService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStyleDAO;
import com.norvimex.bridge.bcore.entities.Style;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class StyleServiceImpl extends AbstractBCSTSService implements
		StyleService {
	public void createOrUpdate(ArrayList stylesList) throws Exception {
		if (stylesList != null && !stylesList.isEmpty()) {
			// The context must hold this map, because every record reads its received text from
			// it, and that text may be null.
			Map originalValues = (Map)this.getContext().get("originalValues");
			IStyleDAO styleDAO = (IStyleDAO)DaoFactory.create(IStyleDAO.class);
			BcExceptions exceptions = new BcExceptions();
			Iterator iterator = stylesList.iterator();
			while (iterator.hasNext()) {
				StyleData styleData = (StyleData)iterator.next();
				String receivedValue = (String)originalValues.get(styleData);
				try {
					if (styleData != null) {
						// A blank code throws here and is logged and collected by the catch below,
						// so the record is skipped.
						this.validateRequiredField(receivedValue, styleData);
						Style style = styleDAO.findByCode(styleData.getCode());
						// The transaction begins only after the lookup, so a lookup failure needs
						// no rollback.
						PersistenceComponent.getPersistenceManager().begin();
						try {
							if (style != null) {
								this.setStyleValues(styleData, style);
								styleDAO.update(style);
							} else {
								style = new Style();
								this.setStyleValues(styleData, style);
								styleDAO.create(style);
							}
							PersistenceComponent.getPersistenceManager().commit();
						} catch (Exception e) {
							PersistenceComponent.getPersistenceManager().rollback();
							throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
						}
					} else {
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
					}
				} catch (PersistenceException pe) {
					BcException newBcException = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
					this.saveServiceError(newBcException, receivedValue);
					exceptions.capture(newBcException);
				} catch (BcException be) {
					this.saveServiceError(be, receivedValue);
					exceptions.capture(be);
				}
			}
			// Records processed before a failing one remain committed, and the collected failure
			// is thrown only after the loop ends.
			if (exceptions.thrown()) {
				throw exceptions.get();
			}
		} else {
			throw this.saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
		} 
	}

	/**
	 * Logs under the style service's process ID, process name and method constants, and returns
	 * the exception so callers can throw it directly.
	 */
	private BcException saveServiceError(BcException be, String receivedValue) {
		receivedValue = ErrorsManager.getDetailedMessage(be, receivedValue);
		ErrorsManager.getInstance().createForServerRest(
				new Integer(be.getCode()), be.getMessage(), null,
				ServiceConstant.STYLE_SERVICE_PROCESS_ID,
				ServiceConstant.STYLE_SERVICE_PROCESS_NAME,
				ServiceConstant.STYLE_SERVICE_CREATE_OR_UPDATE_METHOD, 
				null, 
				null, 
				Boolean.TRUE,
				receivedValue,
				be.getStackTrace());
		return be;
	}

	/**
	 * Only the code is required, because it is the lookup key. A value that trims to "" fails as
	 * if it were missing.
	 */
	private void validateRequiredField(String receivedValue,
			StyleData styleData) {
		if (styleData.getCode() == null || styleData.getCode().trim().equals("")) {
			throw BcBusinessExceptionFactory
			.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
			.arg("code");
		}
	}
	
	/**
	 * On update the code written back is the same one the style was found by, so only the name and
	 * description actually change.
	 */
	private void setStyleValues(StyleData styleData, Style style) {
		style.setCode(styleData.getCode());
		style.setName(styleData.getName());
		style.setDescription(styleData.getDescription());
	}
}
