package com.norvimex.bridge.bcore.business.activities.impl;
import com.norvimex.bridge.bcore.business.representations.AddressData;
import com.norvimex.bridge.bcore.business.representations.AuditRepresentation;
import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.ElectronicJournalRepresentation;
import com.norvimex.bridge.bcore.business.representations.EmailAddressData;
import com.norvimex.bridge.bcore.business.representations.PartyData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationTypeData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationTypeRepresentation;
import com.norvimex.bridge.bcore.business.representations.PartyRoleData;
import com.norvimex.bridge.bcore.business.representations.PartyRoleRepresentation;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.ShipmentData;
import com.norvimex.bridge.bcore.business.representations.TelephoneData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.UsersRepresentation;
import com.norvimex.bridge.bcore.business.representations.user.ContactMethodTypeRepresentation;
import com.norvimex.bridge.bcore.business.representations.user.UserData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.party.Organization;
import com.norvimex.bridge.bcore.entities.party.PartyIdentificationType;
import com.norvimex.bridge.bcore.entities.party.PartyRole;
import com.norvimex.bridge.bcore.entities.party.Person;
import com.norvimex.bridge.bcore.entities.party.contact.ContactMethodType;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Shipment;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.entities.vtolMessages.VtolCrDbResponse;
import com.norvimex.bridge.bcore.entities.vtolMessages.VtolEchoResponse;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.fwk.security.User;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang.StringUtils;

public class RepresentationBuilder {

	/**
	 * Replaces any party data already on the customer with a new object holding only the person's
	 * fields.
	 */
	protected void addPersonData(Person person, CustomerData customerData) {
		PartyData partyData = new PartyData();

		partyData.setBirthCountryCode(person.getBirthCountryCode());
		partyData.setBirthDayNumber(person.getBirthDayNumber());
		partyData.setBirthMonthNumber(person.getBirthMonthNumber());
		partyData.setBirthYearNumber(person.getBirthYearNumber());
		partyData.setFirstName(person.getFirstName());
		partyData.setFirstNameType(person.getFirstNameType());
		partyData.setGenderType(person.getGenderType());
		partyData.setId(person.getId());
		partyData.setLanguageId(person.getLanguageId());
		partyData.setLastName(person.getLastName());
		partyData.setLastNameType(person.getLastNameType());
		partyData.setMailingName(person.getMailingName());
		partyData.setMiddleNames(person.getMiddleNames());
		partyData.setMiddleNameType(person.getMiddleNameType());
		partyData.setOfficialName(person.getOfficialName());
		partyData.setSalutation(person.getSalutation());
		partyData.setSocialSecurityNumber(person.getSocialSecurityNumber());
		partyData.setSortingName(person.getSortingName());
		partyData.setSuffix(person.getSuffix());
		partyData.setType(person.getTypeCode());
		
		customerData.setPartyData(partyData);
	}

	/**
	 * Only the name and type are copied for an organization, so the person-specific fields stay
	 * unset.
	 */
	protected void addOrganizationData(Organization organization, CustomerData customerData) {
		PartyData partyData = new PartyData();

		partyData.setName(organization.getName());
		partyData.setType(organization.getTypeCode());
		
		customerData.setPartyData(partyData);
	}

	/**
	 * Every element must be a PartyRole, or the cast throws ClassCastException. An empty
	 * collection yields a representation with no data, and entries keep the iteration order.
	 */
	protected PartyRoleRepresentation createForPartyRolesRepresentation(Collection partyRoles) {
		PartyRoleRepresentation partyRoleRepresentation = new PartyRoleRepresentation();
		PartyRoleData roleData;
		
		PartyRole partyRole;
		Iterator i = partyRoles.iterator();
		while (i.hasNext()) {
			partyRole = (PartyRole)i.next();
			roleData = new PartyRoleData();
			roleData.setIdPartyRole(partyRole.getId());
			roleData.setName(partyRole.getName());
			roleData.setDescription(partyRole.getDescription());
			
			partyRoleRepresentation.addData(roleData);
		}
		
		return partyRoleRepresentation;
	}
	
	public TerminalRepresentation createForTransfer(Context context) {
		// The context must hold an OperatorSession under "session". Its user, terminal, store and
		// serialized options are all dereferenced without null checks.
		OperatorSession session = (OperatorSession)context.get("session");
		SessionData sessionData = new SessionData();
		Integer trxNumber = (Integer)session.get("transactionId");
		if (trxNumber!=null)
			sessionData.setLastTransactionNumber(trxNumber.toString());		
		
		// The instanceof test also rejects a null transaction, so the ticket data is only built
		// when a transaction is actually present.
		if (session.getSerializedTransaction() != null
				&& session.getSerializedTransaction().getTransaction() instanceof Transaction) {
			Transaction transaction = session.getSerializedTransaction().getTransaction();

			TicketData ticketData = createTicketDataImpl();
			ticketData.setTerminalCode(transaction.getTerminalCode());
			// The transaction ID, its number and the type's parent are dereferenced directly here,
			// so all of them must be set on any transaction that reaches this point.
			ticketData.setTransactionNumber(transaction.getTransactionID().getTransactionNumber().toString());
			ticketData.setUserName(transaction.getUserName());
			ticketData.setTransactionType(transaction.getType().getCode());
			ticketData.setTransactionSuperType(transaction.getType().getParent().getCode());
			sessionData.setTicket(ticketData);
		}
		
		sessionData.setTrainingMode(session.isTrainingMode());
		sessionData.setUserName(session.getUser().getUserName());
		sessionData.setUserNameId(session.getUser().getName());

		TerminalRepresentation representation = buildTerminalRepresentation();

		representation.setStoreCode(session.getTerminal().getStore().getCode());
		representation.setTerminalCode(session.getTerminal().getCode());		
		// "OFF" is reported while offline mode is active and "OK" otherwise, so clients can tell
		// the two apart.
		representation.setStatus(SystemProp.isOffLineActive() ? "OFF" : "OK");
		
		representation.setSessionData(sessionData);
		
		representation.setPrintMode(session.getSerializedOptions().getTerminalOptions().getPrintMode());
		representation.setFrankingMode(session.getSerializedOptions().getTerminalOptions().getFrankingMode());
		representation.setCheckReadingRequired(session.getSerializedOptions().getTerminalOptions().getCheckReadingRequired());
		
		// Each flag defaults to FALSE when the key is absent from the context, so the
		// representation never carries a null for these fields.
		if(context.get("firstCashLimitExceeded") != null)
			representation.setFirstCashLimitExceeded((Boolean)context.get("firstCashLimitExceeded"));
		else
			representation.setFirstCashLimitExceeded(Boolean.FALSE);
		
		if(context.get("secondCashLimitExceeded") != null)
			representation.setSecondCashLimitExceeded((Boolean)context.get("secondCashLimitExceeded"));
		else
			representation.setSecondCashLimitExceeded(Boolean.FALSE);
		
		if(context.get("storeCloseInProgress") != null)
			representation.setStoreCloseInProgress((Boolean)context.get("storeCloseInProgress"));
		else
			representation.setStoreCloseInProgress(Boolean.FALSE);
		
		setExtDisplayMessages(context, representation);
		
		return representation;
	}
	
	public TerminalRepresentation createForTransaction(Context context) {
		OperatorSession session = (OperatorSession)context.get("session");
		
		if (session != null && session.getSerializedTransaction() != null) {
			Transaction tx = session.getSerializedTransaction().getTransaction();
			
			// The Ticket check must stay first, because a ticket is routed to the sale view
			// whatever its subtype. The subtype checks below only apply to transactions that are
			// not tickets.
			if (tx instanceof Ticket) {
				return createForSale(context);
			}
			else if (tx.getType().is(TransactionSubtype.TRANSFER_TERMINAL)) {
				return createForTransfer(context);
			}
			else if (tx.getType().is(TransactionSubtype.TENDER_LOAN) ||
					tx.getType().is(TransactionSubtype.TENDER_WITHDRAWAL) ||
					tx.getType().is(TransactionSubtype.TENDER_COUNT) || 
					tx.getType().is(TransactionSubtype.TENDER_ADJUSTMENT) ||
					tx.getType().is(TransactionSubtype.DAILY_CLOSE) ||
					tx.getType().is(TransactionSubtype.DAILY_REPORT) ||
					tx.getType().is(TransactionSubtype.FISCAL_REPORT) ||
					tx.getType().is(TransactionSubtype.FISCAL_PARAMS)) {
				return createForControl(context);
			} else
				return null;
		}
		else {
			// When there is no session, or the session holds no serialized transaction, the
			// terminal is shown the transaction selection view.
			return createForTxSelection(context);
		}
	}
	
	public VtolToScreenRepresentation createForCrDbResponse(VtolCrDbResponse resp) {
		VtolToScreenRepresentation response = new VtolToScreenRepresentation();
		
		// Null fields are replaced with empty strings, so the screen always receives non-null
		// text.
		if(resp.getResponseCode()!= null)
			response.setResponseCode(resp.getResponseCode());
		else response.setResponseCode("");
		
		// The response message takes priority, and the error description is used only when there
		// is no message.
		if(resp.getResponseMessage()!= null)
			response.setResponseMessage(resp.getResponseMessage());
		else if(resp.getErrorDescription()!= null)
			response.setResponseMessage(resp.getErrorDescription());
		else response.setResponseMessage("");
		
		return response;
	}
	
	public VtolToScreenRepresentation createForEchoResponse(VtolEchoResponse resp) {
		VtolToScreenRepresentation response = new VtolToScreenRepresentation();
		
		if(resp.getResponseCode()!= null)
			response.setResponseCode(resp.getResponseCode());
		else response.setResponseCode("");
		
		if(resp.getResponseMessage()!= null)
			response.setResponseMessage(resp.getResponseMessage());
		else if (resp.getVersion()!= null) {
			response.setResponseMessage("version " + resp.getVersion());
		}
		else response.setResponseMessage("");
		
		return response;
	}
	
	/**
	 * Always returns the fixed "ERROR" code with a fixed message, whatever the request was.
	 */
	public Representation createForErrorResponse() {
		VtolToScreenRepresentation response = new VtolToScreenRepresentation();
		
		response.setResponseCode("ERROR");
		response.setResponseMessage("Campos insuficientes para enviar el mensaje solicitado");		
		
		return response;
	}
	
	
	/**
	 * Elements must be PartyIdentificationType. The list is built fully and then set once, in
	 * iteration order.
	 */
	public PartyIdentificationTypeRepresentation createForpartyIdentificationTypeRepresentation(Collection identificationTypes){
		PartyIdentificationTypeRepresentation partyIdentificationTypeRepresentation = new PartyIdentificationTypeRepresentation();

		PartyIdentificationTypeData partyIdentificationTypeData;
		PartyIdentificationType partyIdentificationType;
		List data = new ArrayList();
		Iterator iterator = identificationTypes.iterator();
		while (iterator.hasNext()) {
			partyIdentificationType = (PartyIdentificationType) iterator.next();
			partyIdentificationTypeData = new PartyIdentificationTypeData(partyIdentificationType.getId(),partyIdentificationType.getDescription());
			data.add(partyIdentificationTypeData);
		}
		
		partyIdentificationTypeRepresentation.setData(data);

		return partyIdentificationTypeRepresentation;
	}
	
	/**
	 * Elements must be ContactMethodType. Only id and name are copied.
	 */
	public ContactMethodTypeRepresentation createForContactMethodTypesRepresentation(Collection contactMethodTypes) {
		ContactMethodTypeRepresentation representation = new ContactMethodTypeRepresentation();
		
		List list = new ArrayList();
		ContactMethodType type;
		ContactMethodTypeData data;
		Iterator i = contactMethodTypes.iterator();
		
		while (i.hasNext()) {
			type = (ContactMethodType) i.next();
			data = new ContactMethodTypeData();
			data.setId(type.getId());
			data.setName(type.getName());
			
			list.add(data);
		}
		
		representation.setData(list);
		
		return representation;
	}
	
	public TerminalRepresentation createForReceivedPaymentReport(Context context) {
		OperatorSession session = (OperatorSession)context.get("session");
		SessionData sessionData = createSessionData(session, context);
		
		// Unsold item maps are added only when the context carries "unsoldItemsMap".
		if(context.get("unsoldItemsMap") != null)
			addUnsoldItemsMaps(context, sessionData);
		
		TerminalRepresentation representation = buildTerminalRepresentation();

		representation.setStoreCode(session.getTerminal().getStore().getCode());
		representation.setTerminalCode(session.getTerminal().getCode());		
		representation.setStatus(SystemProp.isOffLineActive() ? "OFF" : "OK");
		
		representation.setSessionData(sessionData);
		// Defaults to false when the context does not provide the flag.
		representation.setCashDrawerOpenAllowed(context.getBool("cashDrawerOpenAllowed", false));
		
		representation.setPrintMode(session.getSerializedOptions().getTerminalOptions().getPrintMode());
		representation.setFrankingMode(session.getSerializedOptions().getTerminalOptions().getFrankingMode());
		representation.setCheckReadingRequired(session.getSerializedOptions().getTerminalOptions().getCheckReadingRequired());
		
		if(context.get("firstCashLimitExceeded") != null)
			representation.setFirstCashLimitExceeded((Boolean)context.get("firstCashLimitExceeded"));
		else
			representation.setFirstCashLimitExceeded(Boolean.FALSE);

		if(context.get("secondCashLimitExceeded") != null)
			representation.setSecondCashLimitExceeded((Boolean)context.get("secondCashLimitExceeded"));
		else
			representation.setSecondCashLimitExceeded(Boolean.FALSE);
		
		if(context.get("storeCloseInProgress") != null)
			representation.setStoreCloseInProgress((Boolean)context.get("storeCloseInProgress"));
		else
			representation.setStoreCloseInProgress(Boolean.FALSE);
		
		
		setExtDisplayMessages(context, representation);
		
		//! set last TxNumber
		Integer trxNumber = (Integer)session.get("transactionId");
		if (trxNumber!=null)
			sessionData.setLastTransactionNumber(trxNumber.toString());
		return representation;
	}
	
	protected void addPaymentPlanSelected(Transaction transaction, List configuredPaymentPlans) {
		//! se agregan las cuotas seleccionadas para pago por plan de pagos:
		if(transaction.getType().is(TransactionSubtype.SALE) && ((Ticket)transaction).getCustomerOrderIdentification() != null  
				&& transaction.get("paymentPlanSelectedData") != null) {
			List paymentPlans = transaction.getConfiguredPaymentPlans();
			Iterator iterator = ((List) transaction.get("paymentPlanSelectedData")).iterator();
			while (iterator.hasNext()) {
				TerminalCardConfig.PaymentPlan paymentPlan = (TerminalCardConfig.PaymentPlan) iterator.next();
				// indexOf relies on PaymentPlan.equals to match a selected plan against the
				// configured ones. A result of -1 sends the whole selected plan to addPaymentPlan.
				int positionPaymentPlan = paymentPlans.indexOf(paymentPlan);
				if(positionPaymentPlan == -1) //! es un plan de pagos NO configurado.
					addPaymentPlan(configuredPaymentPlans, paymentPlan);
				else { //! es un plan de pagos que esta configurado, sumo la cuotas seleccionadas.
					TerminalCardConfig.PaymentPlan paymentPlanAux = (TerminalCardConfig.PaymentPlan) paymentPlans.get(positionPaymentPlan);
					Iterator iteratorAux = paymentPlan.getInstallments().iterator();
					while(iteratorAux.hasNext()) {
						TerminalCardConfig.PaymentPlanInstallments installments = (TerminalCardConfig.PaymentPlanInstallments) iteratorAux.next();
						// For a plan that is already configured, only installments not yet
						// configured are added. Installments already configured are skipped, so
						// they are not duplicated.
						if(!paymentPlanAux.getInstallments().contains(installments))
							addPaymentPlanInstallments(configuredPaymentPlans, installments);
					}
				}
			}
		}
	}
	
	/**
	 * The context is not read, so this always returns an empty representation.
	 */
	public AuditRepresentation createAudit(Context context){
		AuditRepresentation representation = new AuditRepresentation();
		
		return representation;
	}

	/**
	 * The context is not read, so this always returns an empty representation.
	 */
	public ElectronicJournalRepresentation createElectronicJournal(Context context){
		ElectronicJournalRepresentation representation = new ElectronicJournalRepresentation();
		
		return representation;
	}
	
	public UsersRepresentation createForUsers(Context context){
		
		UsersRepresentation representation = new UsersRepresentation();
		
		// Total pages is set even when it is null. With no "usersList" in the context, the
		// representation simply has no user entries.
		java.util.List users = (java.util.List)context.get("usersList");
		Integer totalPages = (Integer)context.get("pageCount");
		
		representation.setTotalPages(totalPages);
		
		if(users != null){
			Iterator i= users.iterator();
			while (i.hasNext()) {
				User user = (User) i.next();
	
				UserData userData = new UserData();
				userData.setName(user.getName());
				userData.setUserName(user.getUserName());
				userData.setEmail(user.getEmail());
				userData.setLastPasswordChange(user.getLastPasswordChange());
				userData.setLockTime(user.getLockTime());
				userData.setRetriesCounter(user.getRetriesCounter());
	
				// Every user must have a level, because its id is read directly.
				userData.setIdLevel(user.getLevel().getId());
				userData.setTemplate(user.isTemplate());
				userData.setEnabled(user.isEnabled());
				userData.setDeleted(user.isDeleted());
				userData.setPasswordExpire(user.isPasswordExpire());
				userData.setBlocksOnUserNoActivity(user.isBlocksOnUserNoActivity());
				userData.setMustChangePassword(user.isMustChangePassword());
				userData.setLastUserLogin(user.getLastUserLogin());	
				representation.addUserData(userData);
			}
		}
		return representation;
	}

	/**
	 * Factory hook that subclasses can override to supply their own ShipmentData type.
	 */
	protected ShipmentData createShipmentDataImpl() {
		return new ShipmentData();
	}
	
	protected void createShipmentData(Ticket ticket, TicketData ticketData) {
		// A ticket without a shipment has its shipment data explicitly cleared to null.
		if (ticket.getShipment() != null) {
			Shipment shipment = ticket.getShipment();
			ShipmentData shipmentData = createShipmentDataImpl();
			populateShipmentData(shipmentData, shipment);
			if (shipment.getDespatchNoteNumber() == null)
				shipmentData.setDespatchNoteNumber(StringUtils.leftPad(ticketData.getTransactionNumber(), 8, "0"));
			
			ticketData.setShipmentData(shipmentData);
		}
		else
			ticketData.setShipmentData(null);
	}
	
	/**
	 * Always creates address, email, telephone and contact type objects, even when the shipment
	 * fields are null. The contact type is filled by name only.
	 */
	protected void populateShipmentData(ShipmentData shipmentData, Shipment shipment) {
		AddressData addressData = new AddressData();
		addressData.setFirstLine(shipment.getFirstLine());
		addressData.setSecondLine(shipment.getSecondLine());
		addressData.setThirdLine(shipment.getThirdLine());
		addressData.setFourthLine(shipment.getFourthLine());
		addressData.setCity(shipment.getCity());
		addressData.setState(shipment.getState());
		addressData.setCountry(shipment.getCountry());
		addressData.setPostalCode(shipment.getPostalCode());
		shipmentData.setAddress(addressData);
		
		EmailAddressData emailData = new EmailAddressData();
		emailData.setEmail(shipment.getEmailAddress());
		shipmentData.setEmail(emailData);
		
		TelephoneData telephoneData = new TelephoneData();
		telephoneData.setAreaCode(shipment.getAreaCode());
		telephoneData.setNumber(shipment.getTelephoneNumber());
		shipmentData.setTelephone(telephoneData);
		
		ContactMethodTypeData contactMethodTypeData = new ContactMethodTypeData();
		contactMethodTypeData.setName(shipment.getContactMethodType());
		shipmentData.setContactMethodType(contactMethodTypeData);
		
		shipmentData.setAdditionalData(shipment.getAdditionalData());
	}

}
