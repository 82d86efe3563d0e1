/*
 * Bulk create-or-update of terminal categories: each TerminalCategoryData in the list is
 * validated, matched by code against stored TerminalCategory entities, and copied onto the one
 * found or onto a new one, each item in its own transaction. Failures of single items are logged
 * through ErrorsManager and gathered in a BcExceptions, so the remaining items are still processed
 * and earlier commits stay in place. All gathered errors are thrown together after the loop. The
 * received text of each item comes from the "originalValues" map in the service context and is
 * only used to build error details.
 */
package com.norvimex.bridge.bcore.business.services.terminal.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.TerminalCategoryData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.terminal.TerminalCategoryService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalCategoryDAO;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.TerminalCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Implementation of {@link TerminalCategoryService}.
 */
public class TerminalCategoryServiceImpl extends AbstractBCSTSService implements TerminalCategoryService
{
	/**
	 * Create or update a list of terminal category (bulk create)
	 * 
	 * @param terminalCategoryList TerminalCategoryData list
	 * @throws Exception If can not create the entity.
	 * 
	 */
	public void createOrUpdate(ArrayList terminalCategoryList) throws Exception
	{
		// A null or empty list is rejected up front with SERVICE_EMPTY_LIST, logged with no
		// received value.
		if (terminalCategoryList != null && !terminalCategoryList.isEmpty())
		{
			// The map is keyed by the data objects themselves, so each lookup depends on
			// TerminalCategoryData's equals and hashCode matching the keys stored in the context.
			Map originalValues = (Map) getContext().get("originalValues");

			ITerminalCategoryDAO terminalCategoryDAO = (ITerminalCategoryDAO) DaoFactory.create(ITerminalCategoryDAO.class);

			// Collects one error per failed item; nothing is thrown until every item has been
			// tried.
			BcExceptions exceptions = new BcExceptions();
			
			Iterator iterator = terminalCategoryList.iterator();
			TerminalCategoryData terminalCategoryData = null;
			
			while (iterator.hasNext())
			{
				terminalCategoryData = (TerminalCategoryData) iterator.next();
				// Read before the try so both catch blocks can attach it to the logged error.
				String received = (String) originalValues.get(terminalCategoryData);
				
				try
				{
					// A null element is reported as SERVICE_NULL_ENTITY for that item only; the
					// loop goes on with the next one.
					if (terminalCategoryData != null)
					{
						// validate required fields
						validateRequiredField(received, terminalCategoryData);
	
						// The lookup runs before begin(), outside the transaction, so a
						// PersistenceException here reaches the outer catch directly.
						TerminalCategory foundTerminalCategory = terminalCategoryDAO.findCategoryByCode(terminalCategoryData.getCode());
						
						// One transaction per item: a failure rolls back only this category.
						PersistenceComponent.getPersistenceManager().begin();
						
						try
						{
							if(foundTerminalCategory != null)
							{
								setTerminalCategoryValues(terminalCategoryData, foundTerminalCategory);
								PersistenceComponent.getPersistenceManager().update(foundTerminalCategory);
							}
							else
							{
								foundTerminalCategory = new TerminalCategory();
								setTerminalCategoryValues(terminalCategoryData, foundTerminalCategory);
								PersistenceComponent.getPersistenceManager().create(foundTerminalCategory);
							}
							
							PersistenceComponent.getPersistenceManager().commit();
						}
						catch (Exception e)
						{
							// Any exception between begin and commit rolls back and becomes
							// SERVICE_PERSISTENCE_FAILED, which the BcException catch below then
							// logs and captures.
							PersistenceComponent.getPersistenceManager().rollback();
							BcException be = BcBusinessExceptionFactory.create(
									ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
		
							throw be;
						}
					}
					else
					{
						// throw exception
						BcException be = BcBusinessExceptionFactory
								.create(ErrorCodes.SERVICE_NULL_ENTITY);
						throw be;
					}
				}
				catch (PersistenceException e)
				{
					BcException be = BcBusinessExceptionFactory.create(
							ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
					saveServiceError(be, received);
					exceptions.capture(be);
				}
				catch (BcException e)
				{
					// Validation errors, null-item errors and wrapped write failures end up here;
					// exceptions of other types are not caught and leave the loop at once.
					saveServiceError(e, received);
					exceptions.capture(e);
				}
			}
			
			if(exceptions.thrown())
			{
				// Example: for three items where the second has a blank name, items one and three
				// are committed and the one captured error is thrown here.
				throw exceptions.get();
			}
		}
		else
		{
			BcException be = BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_EMPTY_LIST);
			// saveServiceError returns its argument, so logging and throwing fit in one statement.
			throw saveServiceError(be, null);
		}
	}

	/**
	 * Save service errors. This is used when there is a problem with the service process
	 * 
	 * @param e Contains the BAC real exception
	 * 
	 * @param detailedMessage Contains the received value used to build the detailed message
	 * 
	 * @return Return the BAC real exception passed as parameter
	 */
	private BcException saveServiceError(BcException e, String detailedMessage)
	{
		detailedMessage = ErrorsManager.getDetailedMessage(e, detailedMessage);
		ErrorsManager
				.getInstance()
				.createForServerRest(new Integer(e.getCode()), e.getMessage(), null,
						ServiceConstant.TERMINAL_CATEGORY_SERVICE_PROCESS_ID,
						ServiceConstant.TERMINAL_CATEGORY_SERVICE_PROCESS_NAME,
						ServiceConstant.TERMINAL_CATEGORY_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, detailedMessage,
						e.getStackTrace());

		return e;
	}
	
	/**
	 * Validate <code>TerminalCategoryData </code>
	 * 
	 * @param result Contains the received original value
	 * 
	 * @param terminalCategoryData Contains the data to validate
	 * 
	 */
	private void validateRequiredField(String result, TerminalCategoryData terminalCategoryData)
	{
		// A code of only spaces counts as missing; checks stop at the first gap, so a missing code
		// is reported before a missing name.
		if(terminalCategoryData.getCode() == null || terminalCategoryData.getCode().trim().equals(""))
		{
			BcException be = BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING);
			throw be.arg("code");
		}
		
		if(terminalCategoryData.getName() == null || terminalCategoryData.getName().trim().equals(""))
		{
			BcException be = BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING);
			throw be.arg("name");
		}
	}
	
	/**
	 * set TerminalCategoryData values into TerminalCategory
	 * 
	 * @param terminalCategoryData Contains the data
	 * 
	 * @param foundTerminalCategory destination container
	 * 
	 */
	private void setTerminalCategoryValues(TerminalCategoryData terminalCategoryData, TerminalCategory foundTerminalCategory)
	{
		// The code is kept in the entity's property map under "code" rather than in a field,
		// replacing any earlier entry; the name goes through its setter.
		if(foundTerminalCategory.getProperties() != null && foundTerminalCategory.getProperties().containsKey("code"))
		{
			foundTerminalCategory.getProperties().remove("code");
		}
		
		foundTerminalCategory.getProperties().put("code", terminalCategoryData.getCode());
		foundTerminalCategory.setName(terminalCategoryData.getName());
	}
}
