/*
 * Upserts a batch of terminal tender configurations. Each TerminalTenderData element is first
 * checked for required flags and an allowed payment verification method. Its tender, optional
 * terminals group, optional surcharge item and optional franking format are then resolved, and a
 * TerminalTenderConfig found by external id and group is updated or created in a transaction of
 * its own. A reference that is supplied but not found raises
 * SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND naming that entity. Errors are logged per element
 * with its raw input text, collected, and thrown together after the list; a null or empty list is
 * logged and thrown immediately.
 */
package com.norvimex.bridge.bcore.business.services.tender.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.TerminalTenderData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tender.TerminalTenderService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IFrankingFormatDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IRetailObjectDAO;
import com.norvimex.bridge.bcore.daos.ITenderDAO;
import com.norvimex.bridge.bcore.daos.ITerminalTenderConfigDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.configuration.FrankingFormat;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.TerminalsGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Terminal Tender Service implementation class
 */
public class TerminalTenderServiceImpl extends AbstractBCSTSService implements TerminalTenderService {

	/** Valid <tt>Payment verification methods</tt> **/ 
	private static final int[] VERIF_METHODS = {0, 3};

	/** Terminal Tender Config DAO. **/
	private ITerminalTenderConfigDAO terminalTenderConfigDAO = 
			(ITerminalTenderConfigDAO) DaoFactory.create(ITerminalTenderConfigDAO.class);

	/**
	 * {@inheritDoc }
	 */
	public void createOrUpdate(ArrayList terminalTendersList) throws Exception {
		// Null and empty lists are not a no-op; the else branch logs and throws
		// SERVICE_EMPTY_LIST.
		if (terminalTendersList != null && !terminalTendersList.isEmpty()) {
			// Raw input text for each element, keyed by the data object itself, used only for
			// error logging.
			Map originalValues = (Map) this.getContext().get("originalValues");
			IFrankingFormatDAO frankingFormatDAO = (IFrankingFormatDAO) DaoFactory.create(IFrankingFormatDAO.class);
			IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
			ITenderDAO tenderDAO = (ITenderDAO) DaoFactory.create(ITenderDAO.class);
			IRetailObjectDAO retailObjectDAO = (IRetailObjectDAO) DaoFactory.create(IRetailObjectDAO.class);
			// Collects errors so that the loop continues past failing elements.
			BcExceptions exceptions = new BcExceptions();
			Iterator it = terminalTendersList.iterator();
			while (it.hasNext()) {
				TerminalTenderData terminalTenderData = (TerminalTenderData) it.next();
				// Read outside the try so both catch blocks can log it.
				String originalObject = (String) originalValues.get(terminalTenderData);
				try {
					if (terminalTenderData != null) {
						validateRequiredField(originalObject,terminalTenderData);
						// The tender is looked up with the element's type value through the
						// tender-code finder; a miss ends this element with a TENDER not-found
						// error.
						Tender tender = tenderDAO.findTenderByTenderCode(terminalTenderData.getType());
						if (tender != null) {
							// The lookup runs even when no group id is supplied, but its result
							// only matters when one was.
							TerminalsGroup terminalsGroup =(TerminalsGroup) retailObjectDAO.findById(terminalTenderData.getTerminalsGroup());
							// True when no group was requested, or when one was requested and
							// found. For example, group id 7 with no matching object gives false
							// and a TERMINALSGROUP error.
							boolean checkBehaviour = ((terminalTenderData.getTerminalsGroup() == null) || (terminalTenderData
											.getTerminalsGroup() != null && terminalsGroup != null));
							if (checkBehaviour) {
								//Check Item Data
								IItem item = itemDAO.findByCode(terminalTenderData.getSurchargeItemCode());
								// Same rule for the surcharge item: an absent code passes, and a
								// code that resolves to nothing fails with an ITEM error.
								checkBehaviour = (terminalTenderData.getSurchargeItemCode() == null || (terminalTenderData.getSurchargeItemCode() != null && item != null));
								if (checkBehaviour) {
									// Stays null unless franking is required and a format id is
									// given, so in every other case the config is saved without a
									// franking format.
									FrankingFormat frankingFormat = null;
									// check franking format
									if (terminalTenderData.isFrankingRequired() == Boolean.TRUE
											&& terminalTenderData.getFrankingFormatId() != null) {
										// The numeric id is passed as a string code, with null for
										// the terminal argument.
										frankingFormat = frankingFormatDAO.findFrankingFormatByCodeAndTerminal(terminalTenderData.getFrankingFormatId().toString(), null);
										// Inside this branch the id is already known to be
										// non-null, so the result depends only on whether a format
										// was found.
										checkBehaviour = ((terminalTenderData.getFrankingFormatId() == null)
												|| (terminalTenderData.getFrankingFormatId() != null && frankingFormat != null));
									}
									// Can be false here only through the franking branch above,
									// which is why the else branch reports FRANKINGFORMAT.
									if (checkBehaviour) {
										// save entity data
										TerminalTenderConfig terminalTenderConfig = terminalTenderConfigDAO
												.findConfByExternalId(terminalTenderData.getTerminalTenderTypeCode(), (terminalsGroup != null ? terminalsGroup.getId() : null));
										// The existing config is matched by terminal tender type
										// code and group id, which is null when no group was
										// given. The write then runs in its own transaction.
										PersistenceComponent.getPersistenceManager().begin();
										try {
											if (terminalTenderConfig != null) {
												setTerminalTenderValues(terminalTenderData, terminalsGroup, tender, frankingFormat, terminalTenderConfig);
												terminalTenderConfigDAO.update(terminalTenderConfig);
											} else {
												// A new config receives the same values; its option
												// number starts at 0, which is set in
												// setTerminalTenderValues.
												terminalTenderConfig = new TerminalTenderConfig();
												setTerminalTenderValues(terminalTenderData, terminalsGroup, tender, frankingFormat, terminalTenderConfig);
												terminalTenderConfigDAO.create(terminalTenderConfig);
											}
											PersistenceComponent.getPersistenceManager().commit();
										} catch (Exception e) {
											// Rolls back only this element and rewraps the failure
											// as SERVICE_PERSISTENCE_FAILED.
											PersistenceComponent.getPersistenceManager().rollback();
											throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
										}
									} else {
										// Reached only when franking was requested with an id, so
										// getFrankingFormatId() is non-null here.
										throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
										.arg(Messages.get("error.service.entity.FRANKINGFORMAT")).arg(terminalTenderData.getFrankingFormatId().toString());
									}
								} else {
									throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
									.arg(Messages.get("error.service.entity.ITEM")).arg(terminalTenderData.getSurchargeItemCode());
								}
							} else {
								throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
								.arg(Messages.get("error.service.entity.TERMINALSGROUP")).arg(terminalTenderData.getTerminalsGroup());
							}
						} else { 
							throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
							.arg(Messages.get("error.service.entity.TENDER")).arg(terminalTenderData.getTerminalTenderTypeCode());
						}
					} else {
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
					}
				} catch (PersistenceException pex) {
					// PersistenceExceptions from the lookups outside the transaction are wrapped
					// so they are logged and collected like the other errors.
					BcException bcEx = BcBusinessExceptionFactory.create(
							ErrorCodes.SERVICE_PERSISTENCE_FAILED, pex);
					this.saveServiceError(bcEx, originalObject);
					exceptions.capture(bcEx);
				} catch (BcException bcEx) {
					this.saveServiceError(bcEx,originalObject);
					exceptions.capture(bcEx);
				}
			}
			if (exceptions.thrown()) {
				// Thrown only after every element has been attempted.
				throw exceptions.get();
			}
		} else {
			// Logged with null raw text because there is no element to attach it to.
			throw this.saveServiceError(BcBusinessExceptionFactory.create(
					ErrorCodes.SERVICE_EMPTY_LIST), null);
		}
	}

	/**
	 * Save the errors.
	 *
	 * @param bcEx
	 * @param originalObject
	 */
	private BcException saveServiceError(BcException bcEx, String originalObject) {
		// Combines the raw input text with details from the exception before storing the error
		// record.
		originalObject = ErrorsManager.getDetailedMessage(bcEx, originalObject);
		ErrorsManager.getInstance().createForServerRest(new Integer(bcEx.getCode()), bcEx.getMessage(),
				null, ServiceConstant.TERMINAL_TENDER_SERVICE_PROCESS_ID, ServiceConstant.TERMINAL_TENDER_SERVICE_PROCESS_NAME,
				ServiceConstant.TERMINAL_TENDER_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, originalObject, bcEx.getStackTrace());
		return bcEx;
	}

	/**
	 * Validate required field.
	 *
	 * @param terminalTenderData
	 * @throws BcException
	 */
	private void validateRequiredField(String originalObject, TerminalTenderData terminalTenderData) {
		// Checks stop at the first missing field. Only descriptor is also checked for blank text,
		// and the flag fields only for null. Flags that are not checked here, such as showable,
		// become false when copied if they are null.
		if (terminalTenderData.getTerminalTenderTypeCode() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("terminalTenderTypeCode");
		}
		if (terminalTenderData.getType() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("type");
		}
		if (terminalTenderData.getDescriptor() == null
				|| terminalTenderData.getDescriptor().trim().equals("")) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("descriptor");
		}
		if (terminalTenderData.isAccepted() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("accepted");
		}
		if (terminalTenderData.isCashdrawerOpeningRequired() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("cashdrawerOpeningRequired");
		}
		if (terminalTenderData.isChangeAllowed() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("changeAllowed");
		}
		if (terminalTenderData.isAcceptedIfChangeNotAllowed() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("acceptedIfChangeNotAllowed");
		}
		if (terminalTenderData.isAllowedInSales() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("allowedInSales");
		}
		if (terminalTenderData.isAllowedInRefunds() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("allowedInRefunds");
		}
		// Checked last, so a missing required field is reported ahead of a bad verification
		// method.
		validatePaymentVerificationMethod(terminalTenderData.getPaymentVerificationMethod());
	}

	/**
	 * Validate if payment verification method is allowed.
	 * @param paymentVerificationMethod
	 */
	private void validatePaymentVerificationMethod(Integer paymentVerificationMethod) {
		// Null passes and is later stored as 0 by getIntValue. A value is valid only if it equals
		// an entry of VERIF_METHODS: with {0, 3}, 3 passes and 2 throws a VERIFICATIONMETHOD
		// not-found error.
		if (paymentVerificationMethod != null) {
			boolean isValid = false;
			for (int i = 0; i < VERIF_METHODS.length; i++) {
				if (paymentVerificationMethod.intValue() == (VERIF_METHODS[i])) {
					isValid = true;
					break;
				}
			}
			if (!isValid) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
				.arg(Messages.get("error.service.entity.VERIFICATIONMETHOD")).arg(paymentVerificationMethod);	
			}
		}
	}


	/**
	 * Set terminal tender config data in entity.
	 *
	 * @param terminalTenderData
	 * @param terminalsGroup
	 * @param tender
	 * @param frankingFormat
	 * @param terminalTenderConfig
	 */
	private void setTerminalTenderValues(TerminalTenderData terminalTenderData, TerminalsGroup terminalsGroup, Tender tender, FrankingFormat frankingFormat, TerminalTenderConfig terminalTenderConfig) {
		// Null Booleans become false and null Integers become 0 through the helpers, while
		// amounts, limits and surcharge values are copied as they are, nulls included.
		terminalTenderConfig.setAccepted(this.getBooleanValue(terminalTenderData.isAccepted()));
		terminalTenderConfig.setAcceptedIfChangeNotAllowed(this.getBooleanValue(terminalTenderData.isAcceptedIfChangeNotAllowed()));
		terminalTenderConfig.setAllowedInRefunds(this.getBooleanValue(terminalTenderData.isAllowedInRefunds()));
		terminalTenderConfig.setAllowedInSales(this.getBooleanValue(terminalTenderData.isAllowedInSales()));
		terminalTenderConfig.setAutomaticTenderLoan(terminalTenderData.getAutomaticTenderLoan());
		terminalTenderConfig.setCashdrawerOpeningRequired(this.getBooleanValue(terminalTenderData.isCashdrawerOpeningRequired()));
		terminalTenderConfig.setDescriptor(terminalTenderData.getDescriptor());
		terminalTenderConfig.setDocumentRequired(this.getBooleanValue(terminalTenderData.isDocumentRequired()));
		terminalTenderConfig.setEndorsementRequired(this.getBooleanValue(terminalTenderData.isEndorsementRequired()));
		// The external id is the key that findConfByExternalId later uses to find this config
		// again.
		terminalTenderConfig.setExternalId(terminalTenderData.getTerminalTenderTypeCode());
		// Overwritten on every update, so an update without a resolved franking format clears the
		// stored one; the retail object is treated the same way when no group is given.
		terminalTenderConfig.setFrankingFormat(frankingFormat);
		terminalTenderConfig.setFrankingRequired(this.getBooleanValue(terminalTenderData.isFrankingRequired()));
		terminalTenderConfig.setRetailObject(terminalsGroup);
		terminalTenderConfig.setMaxAuthorizedChangeAmount(terminalTenderData.getMaxAuthorizedChangeAmount());
		terminalTenderConfig.setMaxAuthorizedPaymentAmount(terminalTenderData.getMaxAuthorizedPaymentAmount());
		terminalTenderConfig.setMaxPaymentAmount(terminalTenderData.getMaxPaymentAmount());
		terminalTenderConfig.setChangeAllowed(this.getBooleanValue(terminalTenderData.isChangeAllowed()));
		terminalTenderConfig.setMaxPayments(this.getIntValue(terminalTenderData.getMaxPayments()));
		terminalTenderConfig.setMinPaymentAmount(terminalTenderData.getMinPaymentAmount());
		terminalTenderConfig.setPaymentVerificationLimit(terminalTenderData.getPaymentVerificationLimit());
		terminalTenderConfig.setPaymentVerificationMethod(this.getIntValue(terminalTenderData.getPaymentVerificationMethod()));
		terminalTenderConfig.setShowable(this.getBooleanValue(terminalTenderData.isShowable()));
		terminalTenderConfig.setSurchargeAmount(terminalTenderData.getSurchargeAmount());
		terminalTenderConfig.setSurchargeItemCode(terminalTenderData.getSurchargeItemCode());
		terminalTenderConfig.setSurchargeType(terminalTenderData.getSurchargeType());
		// Set only when absent, so an existing config keeps its option number and a new one gets
		// 0.
		if (terminalTenderConfig.getOptionNumber() == null) {
			terminalTenderConfig.setOptionNumber(new Integer(0));
		}
		terminalTenderConfig.setTender(tender);	
	}


	/**
	 * Gets the TerminalTenderConfigDAO
	 * @return the terminalTenderConfigDAO
	 */
	public ITerminalTenderConfigDAO getTerminalTenderConfigDAO() {
		// Returns the DAO created with this service instance, which every createOrUpdate call on
		// the instance shares.
		return terminalTenderConfigDAO;
	}

	/**
	 * Return Boolean value.
	 *
	 * @param booleanValue
	 * @return the primitive value, false when null
	 */
	private boolean getBooleanValue(Boolean booleanValue) {
		// Treats a missing flag as false so primitive setters never receive null.
		return booleanValue != null ? booleanValue.booleanValue() : false;
	}

	/**
	 * Return Integer value.
	 *
	 * @param integerValue
	 * @return the primitive value, 0 when null
	 */
	private int getIntValue(Integer integerValue) {
		// Treats a missing number as 0, for example a null payment verification method is stored
		// as 0.
		return integerValue != null ? integerValue.intValue() : 0;
	}
}
