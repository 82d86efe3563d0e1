/*
 * Checks a supervisor's identity and roles against a semicolon-separated list of operation names
 * taken from the context, and records the granted approvals back into that context. doIt reads the
 * supervisor name, password and operation list, and returns null without any check when one is
 * missing. Otherwise it loads the user, validates the password only for keyed entry, and requires
 * the pos-supervisor role and valid credentials. It then tests each operation through
 * canSupervisorApproveOperation and appends each approval to the shared
 * "operationsApprovedInCurrentOperation" list. It finally stores an Approvals object under
 * "approvals". Every rejection is thrown as a business exception with its own error code; the
 * return value is always null.
 */
package com.norvimex.bridge.bcore.business.rules.security;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Rule that grants supervisor approvals; it keeps no instance state, so every call works only on
 * the Context it receives.
 */
public class ApproveOperationsRule extends BusinessAbstractRule implements Rule {
	private static final Logger logger = LoggerFactory.getLogger(ApproveOperationsRule.class);

	/**
	 * Valida al supervisor y las operaciones que debe aprobar, y deja las aprobaciones en el contexto.
	 */
	public String doIt(Context ctx) {
		String supervisorName = (String) ctx.get("supervisorName");
		String supervisorPass = (String) ctx.get("supervisorPassword");
		String operationsToApproveString = (String) ctx.get("operationsToApprove");
		// The raw string is split on ";" without trimming, so "voidItem; signOff" gives "voidItem"
		// and " signOff"; the trim happens later, when each approval is built.
		String[] operationsToApprove = getOperations(operationsToApproveString);

		// A null list string makes getOperations return null as well. An input of ";" splits to an
		// empty array because Java drops trailing empty strings. Both cases end the rule with no
		// approval check and nothing written to the context.
		if ((operationsToApproveString == null || supervisorName == null || supervisorPass == null || operationsToApprove
				== null) || operationsToApprove.length <= 0) {
			return null; // no se ingreso nada para realizar un chequeo de aprobacion.
		}

		// búsqueda de la clave del supervisor
		boolean validUser = false;
		User supervisor = null;
		try {
			// Any exception from here to the end of the try, including DAO creation and an unknown
			// entry method name, is turned into INVALID_USER.
			IUserDAO userDao = (IUserDAO) DaoFactory.create(IUserDAO.class);
            //Actualizo que algortimo hash uso en el userDAO de authentication
            IConfigurationValueDAO configurationDao =  (IConfigurationValueDAO)DaoFactory.create(IConfigurationValueDAO.class);
            // The hash algorithm is set on the DAO before the user lookup and password check, so
            // stored hashes are compared with the configured algorithm.
            ConfigurationValue encryptionAlgorithm = configurationDao.findPropertyValueByPropertyKey("store.passwordHashAlgorithm", null);
            // With no configured value the DAO keeps whatever algorithm it already had.
            if(encryptionAlgorithm != null){
                encryptionAlgorithm.getNewValue();
                userDao.setHashAlgorithm(encryptionAlgorithm.getNewValue());
            }
			// When no user has that name, validUser stays false and the credential check below
			// rejects the request.
			supervisor = userDao.findByUserName(supervisorName);
			if (supervisor != null) {

				// se valida el password del supervisor
				String authorizationEntryMethod = (String) ctx.get("supervisorEntryMethod");
				// Without an explicit entry method in the context, the session options or the
				// store configuration decide; see getDefaultEntryMethodData.
				if (authorizationEntryMethod == null) {
					authorizationEntryMethod = getDefaultEntryMethodData(ctx);
				}
				// Only keyed entry (KYD) compares the password; any other entry method marks the
				// supervisor valid without reading supervisorPass.
				if (authorizationEntryMethod.equals(EntryMethodData.KYD.toString())) {
					validUser = userDao.validatePassword(supervisorPass, supervisor);
				} else {
					validUser = true;
				}

            }
		} catch (Exception e) {
			// The cause is logged here because the thrown business exception carries only the
			// error code and wrapped cause.
			logger.warn(e.getMessage(), e);
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_USER, e);
		}

		// roles del supervisor
		boolean isSupervisor = UserHelper.isOperatorQualified(supervisor, "pos-supervisor");
		// The role check comes before the credential check, so a user without pos-supervisor gets
		// WITHOUT_SUPERVISOR_PERMISSION even with a wrong password.
		if (!isSupervisor) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.WITHOUT_SUPERVISOR_PERMISSION);
		}
		if (!validUser) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SUPERVISOR_CREDENTIALS);

		}

		// se crea un objeto aprobacion
		Approvals approvals = new Approvals();

		// Se itera sobre todas las operaciones a aprobar
		for (int i = 0; i < operationsToApprove.length; i++) {

			// creo el objeto de aprobacion
			OperationApproval approval = new OperationApproval();
			// Trimming turns " signOff" into "signOff", which the exact string comparisons in
			// canSupervisorApproveOperation need.
			approval.setOperation(operationsToApprove[i].trim());
			approval.setApprover(supervisor);

			// veo si el supervisor tiene los roles necesarios para aprobar la operacion
			boolean canApproveOperation = canSupervisorApproveOperation(approval);
			// The first operation that cannot be approved aborts the rule; approvals for earlier
			// operations are already in the shared context list by then.
			if (!canApproveOperation) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.SUPPERVISOR_APPROVAL_FORBIDDEN);
			}

			// The same approval goes both into the local Approvals and into the shared list of the
			// current operation.
			approvals.add(approval);
			// agrego el objeto aprobacion al contexto de la operacion en curso
			addApprobalToOperationContext(ctx, approval);
		}

		// dejo en el contexto las aprobaciones otorgadas en caso de que se necesiten luego
		setApprobalsInContext(ctx, approvals);

		// The rule signals failure only by exceptions; null means all listed operations were
		// approved.
		return null;
	}

	/**
	 * Agrego la aprobacion del supervisor al contexto de la operacion en curso
	 * @param ctx
	 * @param approval
	 */
	private void addApprobalToOperationContext(Context ctx, OperationApproval approval) {
		// The rule never creates this list; if no earlier step put it in the context, the approval
		// is kept only in the local Approvals object.
		List operationsAuthorized = (List) ctx.get("operationsApprovedInCurrentOperation");
		if (operationsAuthorized != null) {
			operationsAuthorized.add(approval);
		}
	}

	/**
	 * Guardo los objetos aprobacion que se van obteniendo
	 * @param ctx
	 * @param approvals
	 */
	private void setApprobalsInContext(Context ctx, Approvals approvals) {
		// Every entry of the shared list, including those added in this call, is added to the
		// given Approvals before it is stored.
		List operationsAuthorized = (List) ctx.get("operationsApprovedInCurrentOperation");
		if (operationsAuthorized != null) {
			for (int i = 0; i < operationsAuthorized.size(); i++) {
				OperationApproval operationApproval = (OperationApproval) operationsAuthorized.get(i);
				approvals.add(operationApproval);
			}
		}
		// The "approvals" entry is written on every successful run, whether or not the shared list
		// exists.
		ctx.put("approvals", approvals);
	}

	/**
	 * Si el supervisor tiene el rol parar aprobar la operación
	 *
	 * @param approval
	 * @return
	 */
	protected boolean canSupervisorApproveOperation(OperationApproval approval) {
		// descuentos manuales (todos)
		if ("applyTxDiscount".equals(approval.getOperation()) || "applyDiscount".equals(approval.getOperation())) {
			// Operations are matched by exact, case-sensitive name, and the first match decides.
			// Most names need one specific role, while limit overrides need pos-supervisor plus a
			// specific role. Any name not listed falls through to false, so "voidItem;;signOff"
			// fails on its empty middle entry.
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-manual-discount");
		}

		// cancelacion de descuentos
		if ("voidTxDiscount".equals(approval.getOperation()) || "voidItemDiscount".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-cancel-discount");
		}

		// suspension de transaccion
		if ("suspendTransaction".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-suspend-transaction");
		}

		// reanudación de transaccion
		if ("resumeTransaction".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-recover-transaction");
		}

		// pago
		if ("addPaymentToTransaction".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-payment-transaction");
		}

		// cancelar pago
		if ("voidPayment".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-cancel-payment-transaction");
		}

		// Retiro a traves de tender
		if ("tenderWithdrawalLimit".equals(approval.getOperation())) {
			// Limit overrides need both roles, so a supervisor without
			// "pos-sup-excede-limite-retiro" cannot approve a withdrawal above the limit.
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor")
					&& UserHelper.isOperatorQualified(approval.getApprover(),
							"pos-sup-excede-limite-retiro");
		}

		// Dotacion tender
		if ("tenderLoanLimit".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor")
					&& UserHelper.isOperatorQualified(approval.getApprover(),
							"pos-sup-excede-limite-dotacion");
		}

		// apertura de cajon
		if ("openCashdrawer".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-apertura-cajon");
		}

		// inicio de transaccion
		if (approval.getOperation().startsWith("beginTransaction_")) {
			// The required role is the text after the prefix, e.g. "beginTransaction_pos-return"
			// checks role "pos-return".
			String role = approval.getOperation().substring("beginTransaction_".length());
			return UserHelper.isOperatorQualified(approval.getApprover(), role);
		}

		// This operation is granted to any approver who passed the supervisor checks in doIt, with
		// no further role needed.
		if ("applyTenderAdjustmentWhenNewPriceIsLower".equals(approval.getOperation())) {
			// se aprueba siempre
			return true;
		}

		/* PRODUCT PARAMETERS */
		if ("returnTransactionIfNotFound".equals(approval.getOperation())) {
			// This group of product parameter approvals needs only the pos-supervisor role, which
			// doIt has already checked.
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor");
		}

		if ("returnTransactionIfMaximumDaysLimitExceeded".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor");
		}

		if ("itemRequiresAuthorization".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor");
		}

		if ("paymentRequiresAuthorization".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor");
		}

		if ("returnTxRequiresAuthorization".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor");
		}

		// limites de descuentos (global y items)
		if ("discountsAmountLimit".equals(approval.getOperation())
				|| "globalDiscountsAmountLimit".equals(approval.getOperation())) {
			// Item and global discount limits share one role pair.
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor")
					&& UserHelper.isOperatorQualified(approval.getApprover(),
							"pos-sup-excede-limite-descuentos");
		}

		if ("transactionPriceLimits".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor")
					&& UserHelper.isOperatorQualified(approval.getApprover(),
							"pos-sup-excede-limite-negativo-trx");
		}

		if ("departamentPriceLimits".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor")
					&& UserHelper.isOperatorQualified(approval.getApprover(),
							"pos-sup-ingreso-limite-negativo-dpto");
		}

		if ("exceedTenderChangeLimit".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor")
					&& UserHelper.isOperatorQualified(approval.getApprover(), "pos-sup-excede-limite-cambio-medioDePago");
		}

		if ("exceedTenderCorrectionLimit".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor")
					&& UserHelper.isOperatorQualified(approval.getApprover(), "pos-sup-excede-limite-cambio-valores");
		}

		if ("exceedPriceDifference".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor")
					&& UserHelper.isOperatorQualified(approval.getApprover(), "pos-sup-excede-limite-diferencia-precio");
		}

		/**
		 * Exceso del limite de cantidad de pagos
		 */
		if ("exceedTenderMaxPaymentLimit".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor")
					&& UserHelper.isOperatorQualified(approval.getApprover(), "pos-sup-excede-limite-nro-pagos");
		}

		/**
		 * Salto del franqueo
		 */
		if ("skipFrankingProcedure".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor")
					&& UserHelper.isOperatorQualified(approval.getApprover(), "pos-sup-saltar-franqueo");
		}
		/**
		 * Multiple sessions login
		 */
		if ("multipleSessionsLogin".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor")
					&& UserHelper.isOperatorQualified(approval.getApprover(), "pos-multiplesessions");
		}

		/**
		 * Add customer
		 */
		if ("addCustomer".equals(approval.getOperation())) {
			// Customer and item operations below need only their own role unless pos-supervisor is
			// also named.
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-customer-transaction");
		}

		// item agregado
		if ("addItem".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-add-item");
		}
		if ("addComponentItem".equals(approval.getOperation())) {
			// Component and stock reservation items need pos-supervisor besides the plain add-item
			// role.
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-add-item")
					&& UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor");
		}
		if ("addStockReservationItem".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-add-item")
					&& UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor");
		}

		// busqueda de items
		if ("findItems".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-item-query");
		}

		// Item de venta anulado
		if ("voidItem".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-cancel-item");
		}
		if ("voidComponentItem".equals(approval.getOperation())) {
			// As with adding, voiding a component item also needs pos-supervisor.
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-cancel-item")
					&& UserHelper.isOperatorQualified(approval.getApprover(), "pos-supervisor");
		}

		// Hacer signoff del sistema
		if ("signOff".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-signoff");
		}

		// Cancelar Transaccion de Venta
		if ("cancelSaleTransaction".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-cancel-transaction");
		}
		if ("cancelSaleTransactionWhenLimitExceeded".equals(approval.getOperation())) {
			// Cancelling over the limit needs only its own role, not pos-cancel-transaction or
			// pos-supervisor.
			return UserHelper.isOperatorQualified(approval.getApprover(),
					"pos-sup-excede-limite-anulacion-trx");
		}

		// Cancelar transaccion de devolucion
		if ("cancelReturnTransaction".equals(approval.getOperation())) {
			// Each cancellation type below has its own role, so granting pos-cancel-transaction
			// does not cover returns or tender transactions.
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-cancel-devolucion");
		}

		// Cancelar transaccion de cambio de valores
		if ("cancelTenderAdjustmentTransaction".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-cancel-cambio-valores");
		}

		// Cancelar transaccion de arqueo
		if ("cancelTenderCountTransaction".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-cancel-arqueo");
		}

		// Cancelar transaccion de agregar fondos
		if ("cancelTenderLoanTransaction".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-cancel-dotacion");
		}

		// Cancelar transaccion de retiro de fondos
		if ("cancelTenderWithdrawalTransaction".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-cancel-retiro");
		}

		// Imprimir reporte recibos de cobros
		if ("receivedPaymentsReport".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-informe-caja");
		}

		// creacion de nuevo customer
		if ("createCustomer".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-customer-create");
		}
		if ("giftItem".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-gift-item");
		}
		// Cancelar transaccion con pagos con tarjeta desbalanceados
		if ("cancelTransactionWhenUnbalancedCardPayments".equals(approval.getOperation())) {
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-cancel-transaction-unbalanced-card-payments");
		}

		// Login offline sin estado de store
		if ("loginOffline_WITHOUT_STORE_STATE".equals(approval.getOperation())) {
			// Only this exact suffix is listed; other loginOffline_ names fall through to the
			// final denial.
			return UserHelper.isOperatorQualified(approval.getApprover(), "pos-offline-without-store-status");
		}

		// Todo lo demas se niega
		return false;
	}

	protected String[] getOperations(String operationsToApproveString) {
		// A null input stays null, and doIt treats that as "nothing to approve".
		if (operationsToApproveString == null) {
			return null;
		}
		// Empty strings between separators are kept and trailing ones are dropped: "a;;b;" gives
		// "a", "", "b".
		String[] operations = operationsToApproveString.split(";");
		return operations;
	}

	/*
	 * Obtengo el tipo de metodo de autorizacion configurado en el storeOptions de las opciones de la session actual.
	 * Si no hay session u opciones, uso el configurado en la propiedad store.authorizationEntryMethod.
	 */
	protected String getDefaultEntryMethodData(Context ctx) {
		OperatorSession session = (OperatorSession) ctx.get("session");
		// KYD is the fallback when neither session options nor configuration name an entry method.
		EntryMethodData defaultEntryMethodData = EntryMethodData.KYD;
		if (session != null && session.getSerializedOptions() != null) {
			if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null) {
				// valueOf throws on a name that is not an EntryMethodData constant; in doIt that
				// exception becomes INVALID_USER.
				defaultEntryMethodData = EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions()
						.getAuthorizationEntryMethod());
			}
		}

		// Configuration is read only when there is no session or no session options. A session
		// whose options lack a method keeps KYD without consulting configuration.
		if (session == null || session.getSerializedOptions() == null) {
            IConfigurationValueDAO configurationValueDAO =  (IConfigurationValueDAO)DaoFactory.create(IConfigurationValueDAO.class);
            List configuration = configurationValueDAO.findConfigurationValueByPropertyKey("store.authorizationEntryMethod");
            // The property is used only when exactly one value is found; zero or several values
            // leave the default unchanged.
            if (configuration != null && configuration.size() == 1) {
                ConfigurationValue configurationValue = (ConfigurationValue)configuration.get(0);
                if (configurationValue.getNewValue() != null)
                    defaultEntryMethodData = EntryMethodData.valueOf(configurationValue.getNewValue());
            }
		}

		return defaultEntryMethodData.toString();
	}
}
