package com.norvimex.bridge.liverpool.bcore.business.rules.security;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.security.ApproveOperationsRule;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.operations.payments.AddCardPaymentLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.business.operations.payments.AddCheckPaymentLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.AuthorizationLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ApproveOperationsLiverpoolRule extends ApproveOperationsRule {

	public final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Logic to solve approval of the operation.
	 * 
	 * @param context The business context.
	 */
	@Override
	public String doIt(Context context) {
		// The subtype may arrive as an Integer code or as a TransactionSubtypeLiverpool; any other
		// value leaves type at 0, which the refund checks read as "no type".
		int type = 0;
		if(context.get("transactionSubtype") instanceof Integer){
			type = (Integer) context.get("transactionSubtype");
		} else if(context.get("transactionSubtype") instanceof TransactionSubtypeLiverpool){
			type = ((TransactionSubtypeLiverpool) context.get("transactionSubtype")).getCode();
		} 
		DecimalNumber totalBalance = (DecimalNumber) context.get("paymentsBalance");
		OperatorSession session = (OperatorSession) context.get("session");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
		if(amount == null){
			amount = DecimalNumber.ZERO;
		}
		TicketLiverpool ticket = null;
		if (session != null && session.getSerializedOptions() != null
				&& session.getSerializedTransaction() != null
				&& session.getSerializedTransaction().getTransaction() instanceof TicketLiverpool) {
			ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		}
		// When the context has no balance, the ticket's balance is used; totalBalance is not read
		// after this.
		if (totalBalance == null && ticket != null)
			totalBalance = ticket.getTotalBalance();
		
		// Approval is asked for when a SOMS refund, wallet sale or Hipoteca Verde refund has no
		// supervisor yet, or whenever the audit properties demand it, even on a ticket that
		// already has one.
		if(isNotAuthorizedTransaction(ticket) && ((isDevSoms(ticket, type,context) ||
					isVentaMonedero(ticket, amount,storeOptions,context) || isDevHipotecaVerde(ticket,type,context)))
				|| authorizationSupervisorNeeded(context)){
				
			// This throws BcAuthorizationRequiredException until the supervisor name and password
			// are in the context, so the operation is reentered once per prompt.
			final User supervisor = this.getSupervisor(context, session);
			
			// Marking the ticket makes isNotAuthorizedTransaction false, so the refund and wallet
			// checks do not prompt again for this ticket.
			if (ticket != null) {
				ticket.setSupervisorEntered(true);
				ticket.setSupervisorName(supervisor.getName());
				ticket.setSupervisorUser(supervisor.getUserName());
			}
			
			context.put("supervisorUserName", supervisor.getUserName());
			context.put("supervisor", supervisor);
		}
		
		return null;
	}
	
	/**
	 * @return true if the transaction is a wallet-type sale whose accumulated payments reach the configured threshold
	 */
	private boolean isVentaMonedero(TicketLiverpool ticket, DecimalNumber amount, StoreLiverpoolOptions storeOptions, Context context) {
		if(ticket != null && storeOptions != null){
			
			// Card and check payment operations skip this check
			if(context.get("thisOperation") != null && (context.get("thisOperation").equals(AddCardPaymentLiverpoolOperation.class.getName())
					|| context.get("thisOperation").equals(AddCheckPaymentLiverpoolOperation.class.getName()))){
				return false;
			}
			
			if(! ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) 
					&& ! ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)
					&& ! ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)
					&& ! ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)){
				return false;
			} else if (storeOptions.isSeguridadVentaMonedero()) {				
				DecimalNumber pagoAcumulado = this.calculateTotalPayments(ticket);
				
				pagoAcumulado = pagoAcumulado.add(amount);
				// Example: payments of 300 already counted plus a new amount of 250 give 550,
				// which needs approval when the store minimum is 500 or less.
				if(pagoAcumulado.doubleValue() >= storeOptions.getMontoMinimoMonedero()){
					return true;
				}
			}		
		}
		return false;
	}
	
	
	 /**
	 * Calculates the total of the ticket payments made with the included payment methods,
	 * subtracting voided payments.
	 */
	protected DecimalNumber calculateTotalPayments(Ticket ticket) {

		DecimalNumber paymentsTotal = DecimalNumber.ZERO;
		List payment = ticket.getPayments();
		Iterator paymentIt = payment.iterator();
		while (paymentIt.hasNext()) {
			PaymentTransaction paymentTicket = (PaymentTransaction) paymentIt.next();
			if(includedPaymentMethod(paymentTicket)) {
				// Voided payments are subtracted, so a 100 payment and its 100 void together add
				// nothing to the total.
				if (!paymentTicket.isVoiding())
					paymentsTotal = paymentsTotal.add(paymentTicket.getAmount());
				else
					paymentsTotal = paymentsTotal.sub(paymentTicket.getAmount());
			}
		}

		return paymentsTotal;

	}
	
		
	/**
	 * Checks if the payment is in an included method as final payment to sum to the payments total.
	 * 
	 * @param paymentTicket The payment transaction.
	 * @return A boolean value indicating if the method is included as final payment or not.
	 */
	private boolean includedPaymentMethod(PaymentTransaction paymentTicket) {
		TerminalTenderConfigLiverpool ttcl = (TerminalTenderConfigLiverpool) paymentTicket.getTender();
		// Only cash, the listed currencies and coupons count toward the wallet threshold; payments
		// with any other tender or no tender are ignored.
		if(ttcl != null && 
			(ttcl.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA.intValue()
				|| ttcl.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.DOLAR_BELICEÑO_GSA.intValue()
				|| ttcl.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.QUETZALES_GSA.intValue()
				|| ttcl.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.DOLAR_CANADIENSE_GSA.intValue()
				|| ttcl.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.DOLAR_TENDER_GSA.intValue()
				|| ttcl.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.EUROS_GSA.intValue()
				|| ttcl.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.COUPON_GSA.intValue()
			)
		){
			return true;
		}else { 
			return false;
		}
	}

	
	/**
	 * Validates the supervisor code with the user DAO.
	 * 
	 * @param supervisor The supervisor user entity.
	 * @param supervisorPass The supervisor entered pin code.
	 * @param userDao The user DAO.
	 */
	private void validateSupervisor(final User supervisor, final String supervisorPass, final IUserDAO userDao) {

		try {
			boolean validPass = userDao.validatePassword(supervisorPass, supervisor);

			if (!validPass)
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_SUPERVISOR_PASSWORD);
			
		} catch (Exception e) {
			// Any failure, including the 11306 thrown just above, ends as exception 11306 wrapping
			// the cause, so a wrong pin and a DAO error look the same to the caller.
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_SUPERVISOR_PASSWORD, e);
		}
	}
	
	/**
	 * Returns the User entity found by its user name.
	 * 
	 * @param supervisorName The supervisor entered user name.
	 * @param context The business context.
	 * @param userDao The user DAO.
	 * @return The User entity.
	 */
	private User getSupervisor(String supervisorName, final Context context, final IUserDAO userDao) {
		User supervisor = null;
		try {
			logger.debug(new StringBuffer().append("[ApproveOperationsLiverpoolRule] recovered value of supervisorName: ").append(supervisorName).toString());
			if(supervisorName != null){
				// Leading zeros are stripped before the lookup, so a scanned "000123" is searched
				// as "123"; an all-zero name becomes "".
				supervisorName = supervisorName.replaceFirst("^0*","");
			}
			logger.debug(new StringBuffer().append("[ApproveOperationsLiverpoolRule] recovered value of supervisorName after replace character: ").append(supervisorName).toString());
			supervisor = userDao.findByUserName(supervisorName);
		} catch (Exception e) {
			logger.error(new StringBuffer().append("getSupervisor - Error:").append(e).toString(), e);
		}
		return supervisor;
	}
	
	/**
	 * Indicates if the transaction is still not in authorized status.
	 * 
	 * @param ticket The ticket transaction.
	 * @return The value indicating if the transaction has not been authorized yet.
	 */
	private boolean isNotAuthorizedTransaction(TicketLiverpool ticket) {
		if(ticket != null &&  ticket.isSupervisorEntered()){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Indicates if the transactions is a DEV SOMS transaction.
	 * 
	 * @param ticket The ticket transaction.
	 * @param type The by default type SOMS transaction.
	 * @return The value indicating if the transaction is a DEV SOMS transaction.
	 */
	private boolean isDevSoms(TicketLiverpool ticket,int type, Context context) {
		int additionalSubType = 0;
		if(ticket != null){
			additionalSubType = ticket.getAdditionalSubType().getCode();
			if(ticket.isEmployeeTransaction()){
				return false;
			}
		}else if(type != 0){
			additionalSubType = type;
			if(context.getBool("trxEmployee", false)){
				return false;
			}
		}
		 if(additionalSubType != 0 && (TransactionSubtypeLiverpool.REFUND_SOMS.getCode() == additionalSubType ||
				TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE.getCode() == additionalSubType)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Approval is needed when the audit properties of the context contain "loginSupervisorAuth".
	 */
	private boolean authorizationSupervisorNeeded(Context context) {
		return context.getPropertiesToAudit().containsKey("loginSupervisorAuth");	 
	}
	
	/**
	 * Indicates if the transactions is a DEV HIPOTECA VERDE transaction.
	 * 
	 * @param ticket The ticket transaction.
	 * @param type The by default type SOMS transaction.
	 * @return The value indicating if the transaction is a DEV HIPOTECA VERDE transaction.
	 */
	private boolean isDevHipotecaVerde(TicketLiverpool ticket, int type, Context context) {
		int additionalSubType = 0;
		if(ticket != null){
			additionalSubType = ticket.getAdditionalSubType().getCode();
			if(ticket.isEmployeeTransaction()){
				return false;
			}
		}else if(type != 0){
			additionalSubType = type;
			if(context.getBool("trxEmployee", false)){
				return false;
			}
		}
		if(additionalSubType != 0 && TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE.getCode() == additionalSubType){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Gets the supervisor user.
	 * 
	 * @param context
	 *            The context to get the information from.
	 * @param session
	 *            The operator's session.
	 * @return The supervisor user entity.
	 */
	protected User getSupervisor(final Context context, final OperatorSession session) {
		boolean isSupervisor;
		final User supervisor;

		try {
			new ContextAssertions(context).mandatory("supervisorName", String.class);
		} catch (final Exception e) {
			final AuthorizationLiverpoolRequest autReq = new AuthorizationLiverpoolRequest("supervisorName");
			if(context.get("isAntilavado") != null && (Boolean) context.get("isAntilavado")) {
				autReq.putAdditionalInformation("authorizationSubtitle", Messages.get("label.authorization.subtitle"));
			}
			if(context.get("warningList") != null) {
				autReq.putAdditionalInformation("warningList", context.get("warningList"));
				// The warning list is cleared after it is attached, so it is shown in only one
				// prompt.
				context.put("warningList", null);
			}
			session.addAuthorizationRequest(autReq);
			// The name prompt asks for scanner entry; the password prompt below sets no entry
			// method.
			throw new BcAuthorizationRequiredException(session.getAuthorizationRequests(), EntryMethodData.SCNR);
		}
		
		// Empty names are rejected here, before the entry method is checked.
		if(StringUtils.isEmpty((String) context.get("supervisorName"))) {
			ExceptionUtils.createBcException(context, "supervisorName", 11435);
		}
		
		
		final EntryMethodData entryMethod = (EntryMethodData) context.get("supervisorEntryMethod");
		if(entryMethod == null) {
			ExceptionUtils.createBcException(context, "supervisorName", 11143);
		} 
		
		// Only a scanned supervisor code is accepted; typed names fail with 11155.
		if (!EntryMethodData.SCNR.is(entryMethod)) {
			ExceptionUtils.createBcException(context, "supervisorName", 11155);
		}


		final String supervisorName = (String) context.get("supervisorName");
		final IUserDAO userDao = (IUserDAO) DaoFactory.create(IUserDAO.class);
		supervisor = getSupervisor(supervisorName, context, userDao);

		if (supervisor == null) {
			ExceptionUtils.createBcException(context, "supervisorName", 10021);
		}

		// The user must hold the "pos-supervisor" qualification, not just exist.
		isSupervisor = UserHelper.isOperatorQualified(supervisor, "pos-supervisor");
		if (!isSupervisor) {
			ExceptionUtils.createBcException(context, "supervisorName", 10025);
		}

		
		// NOW asks for the supervisor password - supervisorPassword	
		try {
			new ContextAssertions(context).mandatory("supervisorPassword", String.class);
		} catch (final Exception e) {
			final AuthorizationLiverpoolRequest autReq = new AuthorizationLiverpoolRequest("supervisorPassword");
			if(context.get("isAntilavado") != null && (Boolean) context.get("isAntilavado")) {
				autReq.putAdditionalInformation("authorizationSubtitle", Messages.get("label.authorization.subtitle"));
			}
			session.addAuthorizationRequest(autReq);
			throw new BcAuthorizationRequiredException(session.getAuthorizationRequests());
		}
		final String supervisorPass = (String) context.get("supervisorPassword");
				
		try {
			this.validateSupervisor(supervisor, supervisorPass, userDao);
		} catch(BcBusinessException e) {
			// Both the pin and lookup errors are reported against the password field with the
			// original code.
			ExceptionUtils.createBcException(context, "supervisorPassword", e.getCode());
		}
		
		return supervisor;
	}
	

}
