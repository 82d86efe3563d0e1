/*
 * Checks a transaction's total payment against the terminal's limits when the transaction is a
 * tender withdrawal or a tender loan, then copies any approvals held in the context onto the
 * session's serialized transaction. An amount over a limit either asks for supervisor
 * authorization or fails outright, depending on that limit's enabled flag. The rule reads the
 * context keys "session", "terminalOptions", "transaction" and "approvals". Because both checks
 * run before approvals are copied, an exception from either one stops doIt before any approval is
 * added.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Valida que los pagos de transacciones cumplan con las reglas de negocio definidas
 *
 */
public class ValidateControlPaymentRule extends BusinessAbstractRule implements Rule
{

	/**
	 * Always returns null when it completes; failures reach the caller only as exceptions.
	 */
	public String doIt( Context context )
	{
		// Only session and terminal options are asserted; if "transaction" is missing, tx is null
		// and tx.getType() throws a NullPointerException.
		new ContextAssertions( context ).
			mandatory( "session", OperatorSession.class )
			.mandatory( "terminalOptions", TerminalOptions.class );
		this.validateWithdrawal( context );
		this.validateLoan( context );
		// Reached only if neither check threw, so approvals are copied only once the payment
		// passes both limits.
		this.addApprobalsToTransaction(context);
		return null;
	}
	
	/**
	 * Valida los retiros del componente el retiro contra la retirowithdrawallimitparameter y de ser mayor a esta pide
	 * la autorizacion del supervisor.En caso de haber sido deshabilitado el parametro no podr retirar mas del permitido
	 * por el parametro.
	 */
	protected void validateWithdrawal(Context context)
	{
		Transaction tx = (Transaction) context.get("transaction");
		if (tx.getType().is(TransactionSubtype.TENDER_WITHDRAWAL))
		{
			DecimalNumber totalPayment = tx.getTotalPaymentsAmount();
			TerminalOptions terminalOptions = (TerminalOptions) context.get("terminalOptions");
			DecimalNumber withdrawalLimitParameter =  terminalOptions.getWithdrawalLimitParameter();
			boolean enabledWithdrawalLimitParameter = terminalOptions.getEnabledWithdrawalLimitParameter();
			// The comparison is strict, so a total equal to the limit passes: with a limit of 500,
			// a total of 500 continues and 500.01 enters this branch.
			if (totalPayment.compareTo(withdrawalLimitParameter) > 0 )
			{
				// When the flag is on, an over-limit amount can still go through with
				// authorization; when it is off, the limit is a hard cap and the error carries the
				// limit value.
				if (enabledWithdrawalLimitParameter)
				{
					sendAutorizathionRequest(context, "tenderWithdrawalLimit");
				}
				else
				{
					throw BcBusinessExceptionFactory.create( ErrorCodes.CANNOT_EXCEED_TENDER_WITHDRAWAL_LIMIT, new Object[]{withdrawalLimitParameter} );
				}
			}
		}
	}
	
	/**
	 * Does the same check as validateWithdrawal, for tender loans, using the loan limit, its flag
	 * and the "tenderLoanLimit" request key.
	 */
	protected void validateLoan(Context context)
	{
		Transaction tx = (Transaction) context.get("transaction");
		if (tx.getType().is(TransactionSubtype.TENDER_LOAN))
		{
			DecimalNumber totalPayment = tx.getTotalPaymentsAmount();
			TerminalOptions terminalOptions = (TerminalOptions) context.get("terminalOptions");
			DecimalNumber loanLimitParameter =  terminalOptions.getTenderloanLimitParameter();
			boolean enabledTenderloanLimitParameter = terminalOptions.getEnabledTenderloanLimitParameter();
			if (totalPayment.compareTo(loanLimitParameter) > 0 )
			{
				if (enabledTenderloanLimitParameter)
				{
					sendAutorizathionRequest(context, "tenderLoanLimit");
				}
				else
				{
					throw BcBusinessExceptionFactory.create( ErrorCodes.CANNOT_EXCEED_TENDER_LOAN_LIMIT, new Object[]{loanLimitParameter} );
				}
			}
		}
	}
	
	/**
	 * Agrega las aprobaciones de la transaccion actual
	 */
	private void addApprobalsToTransaction(Context context)
	{
//		* Declaración de variables.
		OperatorSession session = (OperatorSession) context.get("session");
		Approvals approvals = this.getApprovals(context);
		
		// Nothing is copied unless approvals exist, the list is non-empty and the session holds a
		// serialized transaction.
		if (approvals != null && approvals.getApprovals().isEmpty() == false && session.getSerializedTransaction() != null)
		{
			for (Iterator it = approvals.getApprovals().iterator(); it.hasNext(); )
			{
				OperationApproval operationApproval = (OperationApproval) it.next();
				// Approvals are appended in iteration order, and duplicates are not filtered here.
				session.getSerializedTransaction().getTransaction().addApproval(operationApproval);
			}
		}
	}
	
	/**
	 * Envia el request de autorizacion al supervisor cuando se excede el limite del pago
	 */
	protected void sendAutorizathionRequest(Context context, String authorizationRequest)
	{		
//		* Declaración de variables.
		OperatorSession session = (OperatorSession) context.get( "session" );
		Approvals approvals = this.getApprovals(context);
		boolean isSupervisor = UserHelper.isOperatorQualified( session.getUser() , "pos-supervisor");
		
		// Returns without error if this request key was already approved or the operator has the
		// "pos-supervisor" qualification, so a retry after approval passes.
		if ( (approvals != null && approvals.contains(authorizationRequest)) == true || isSupervisor)
		{
			return;									
		}		
		//* Crear request de autorizacion.
		AuthorizationRequest request = new AuthorizationRequest( authorizationRequest );

		//* Insertar el request.
		session.addAuthorizationRequest( request );

//		* Obtener el modo de captura.
		EntryMethodData entryMethod = EntryMethodData.KYD;
		// Defaults to KYD; a configured name must match an EntryMethodData constant, or valueOf
		// throws IllegalArgumentException.
		if ( session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null )
		{
			entryMethod = EntryMethodData.valueOf( session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() );
		}

//		* Lanzar error de necesidad de autorizacion externa.
		throw new BcAuthorizationRequiredException( session.getAuthorizationRequests(), entryMethod );
	}
	
	/**
	 * Returns null when the context has no "approvals" entry; callers check for null.
	 */
	private Approvals getApprovals(Context context)
	{
		Approvals approvals = (Approvals) context.get("approvals");
		
		return approvals;
	}
	
}
