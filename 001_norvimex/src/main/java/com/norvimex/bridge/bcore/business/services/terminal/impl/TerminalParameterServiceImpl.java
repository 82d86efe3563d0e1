/*
 * Bulk create-or-update of terminal parameters, stored as ConfigurationValue entities. Each
 * TerminalParameterData must name a system property key that already exists; the configuration
 * value for that key whose retail object is null is then updated, or a new one created, in a
 * transaction of its own. Per-item failures are logged through ErrorsManager and collected in a
 * BcExceptions, so later items still run and committed ones stay. All collected errors are thrown
 * together at the end. An item's received text, looked up in the context's "originalValues" map,
 * only feeds the error detail.
 */
package com.norvimex.bridge.bcore.business.services.terminal.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.TerminalParameterData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.terminal.TerminalParameterService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.ISystemPropertyDAO;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.config.systemProperties.impl.SystemProperty;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Implementation of {@link TerminalParameterService}.
 */
public class TerminalParameterServiceImpl extends AbstractBCSTSService implements TerminalParameterService
{
	/**
	 * Create or update a list of terminal parameters (bulk create)
	 * 
	 * @param terminalParameterList TerminalParameterData list
	 * @throws Exception If can not create the entity.
	 * 
	 */
	public void createOrUpdate(ArrayList terminalParameterList) throws Exception
	{
		// A null or empty list is rejected at once with SERVICE_EMPTY_LIST, logged with no
		// received value.
		if (terminalParameterList != null && !terminalParameterList.isEmpty())
		{
			Map originalValues = (Map) getContext().get("originalValues");

			// System properties are only read here; configuration values are both read and
			// written.
			ISystemPropertyDAO systemPropertyDAO = (ISystemPropertyDAO) DaoFactory.create(ISystemPropertyDAO.class);
			
			IConfigurationValueDAO configurationValueDAO = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);
			
			// Holds one error per failed item; nothing is thrown until the whole list has been
			// tried.
			BcExceptions exceptions = new BcExceptions();
			
			Iterator iterator = terminalParameterList.iterator();
			TerminalParameterData terminalParameterData = null;
			
			while (iterator.hasNext())
			{
				terminalParameterData = (TerminalParameterData) iterator.next();
				// Keyed by the data object itself, so the lookup depends on
				// TerminalParameterData's equals and hashCode; read before the try so the catch
				// blocks can use it.
				String received = (String) originalValues.get(terminalParameterData);
				
				try
				{
					// A null element yields SERVICE_NULL_ENTITY for that item only.
					if (terminalParameterData != null)
					{
						// validate required fields
						validateRequiredField(received, terminalParameterData);
	
						// The key must resolve to an existing SystemProperty; no property is
						// created when it is absent.
						SystemProperty foundSystemProperty = systemPropertyDAO.findPropertiesByKey(terminalParameterData.getSystemProperty());
						
						if(foundSystemProperty != null)
						{
							// Only a value not bound to a retail object is matched, so values of
							// the same key tied to retail objects are not found by this lookup.
							// Both lookups run before begin(), outside the transaction.
							ConfigurationValue foundTerminalParameter = configurationValueDAO.findBySystemPropertyKeyAndNullRetailObject(
									terminalParameterData.getSystemProperty());
							
							// One transaction per item; writes go through the DAO while begin,
							// commit and rollback use the shared persistence manager.
							PersistenceComponent.getPersistenceManager().begin();
							
							try
							{
								if(foundTerminalParameter != null)
								{
									setTerminalParameterValues(terminalParameterData, foundSystemProperty, foundTerminalParameter);
									configurationValueDAO.update(foundTerminalParameter);
								}
								else
								{
									foundTerminalParameter = new ConfigurationValue();
									setTerminalParameterValues(terminalParameterData, foundSystemProperty, foundTerminalParameter);
									configurationValueDAO.create(foundTerminalParameter);
								}
								
								PersistenceComponent.getPersistenceManager().commit();
							}
							catch (Exception e)
							{
								// Any exception during the write rolls back this item only and is
								// rethrown as SERVICE_PERSISTENCE_FAILED for the BcException catch
								// below.
								PersistenceComponent.getPersistenceManager().rollback();
								BcException be = BcBusinessExceptionFactory.create(
										ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
			
								throw be;
							}
						}
						else
						{
							// The error takes two arguments in order: the localized entity label,
							// then the key that matched no system property.
							BcException be = BcBusinessExceptionFactory
									.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
									.arg(Messages.get("error.service.entity.SYSTEMPROPERTY"))
									.arg(terminalParameterData.getSystemProperty());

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
					// Reached by persistence failures of the two lookups, which sit outside the
					// inner try.
					BcException be = BcBusinessExceptionFactory.create(
							ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
					saveServiceError(be, received);
					exceptions.capture(be);
				}
				catch (BcException e)
				{
					// Validation, missing-property, null-item and wrapped write errors land here;
					// exceptions of other types leave the loop uncaught.
					saveServiceError(e, received);
					exceptions.capture(e);
				}
			}
			
			if(exceptions.thrown())
			{
				// Example: with three items where only the second names an unknown key, items one
				// and three are committed and the one captured error is thrown here.
				throw exceptions.get();
			}
		}
		else
		{
			BcException be = BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_EMPTY_LIST);
			// saveServiceError returns its argument, so logging and throwing are one statement.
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
		// ErrorsManager merges the exception with the received text, null for an empty list, into
		// the detail stored with the error record.
		detailedMessage = ErrorsManager.getDetailedMessage(e, detailedMessage);
		ErrorsManager
				.getInstance()
				.createForServerRest(new Integer(e.getCode()), e.getMessage(), null,
						ServiceConstant.TERMINAL_PARAMETER_SERVICE_PROCESS_ID,
						ServiceConstant.TERMINAL_PARAMETER_SERVICE_PROCESS_NAME,
						ServiceConstant.TERMINAL_PARAMETER_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, detailedMessage,
						e.getStackTrace());

		return e;
	}
	
	/**
	 * Validate <code>TerminalParameterData </code>
	 * 
	 * @param result Contains the received original value
	 * 
	 * @param terminalParameterData Contains the data to validate
	 * 
	 */
	private void validateRequiredField(String result, TerminalParameterData terminalParameterData)
	{
		// Only the key is required; a key of only spaces counts as missing, while null new or old
		// values pass and are stored as given.
		if(terminalParameterData.getSystemProperty() == null || terminalParameterData.getSystemProperty().trim().equals(""))
		{
			BcException be = BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING);
			throw be.arg("systemProperty");
		}
	}
	
	/**
	 * set TerminalParameterData values into ConfigurationValue
	 * 
	 * @param terminalParameterData Contains the data
	 * 
	 * @param foundSystemProperty Contains the valid system property
	 * 
	 * @param foundTerminalParameter destination container
	 * 
	 */
	private void setTerminalParameterValues(TerminalParameterData terminalParameterData, 
			SystemProperty foundSystemProperty, ConfigurationValue foundTerminalParameter)
	{
		// Both values come straight from the request, so on update the stored old value is
		// replaced by the request's, not by the previous new value.
		foundTerminalParameter.setNewValue(terminalParameterData.getNewValue());
		foundTerminalParameter.setOldValue(terminalParameterData.getOldValue());
		// Reference and id are set from the same found property, so the two cannot disagree.
		foundTerminalParameter.setSystemProperty(foundSystemProperty);
		foundTerminalParameter.setSystemPropertyId(foundSystemProperty.getId());
	}
}
