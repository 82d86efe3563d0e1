package com.norvimex.bridge.bcore.business.jobs.tasks;

import com.norvimex.bridge.bcore.business.exceptions.BcRemoteServiceException;
import com.norvimex.bridge.bcore.business.mappers.CashFlowMapper;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.cashflow.ICashFlowControlWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashflow.CashFlowTxDTO;
import com.norvimex.bridge.bcore.entities.MiscellaneousTransaction;
import com.norvimex.bridge.bcore.i18n.Messages;

/**
 * Sends miscellaneous transactions to the cash flow control web service.
 */
public class CashFlowTask {

	/**
	 * Package-private, so code in this package can set these before first use, and initializeTask
	 * keeps them.
	 */
	ICashFlowControlWebService service;
	CashFlowMapper mapper;

	/**
	 * Notifica mediante la interface del Web Service una transacción
	 * miscelánea
	 * 
	 * @param miscellaneousTransaction
	 *            La transacción miscelánea a reportar
	 * @throws BcRemoteServiceException
	 *             En caso de error al invocar al WS
	 */
	public void reportTender(
			MiscellaneousTransaction miscellaneousTransaction,
			InvocationLogData log) {
		// Dependencies are created on first use.
		initializeTask();

		try {
			// Preparar información de envío y enviar.
			CashFlowTxDTO cashFlowTxDTO = mapper
					.miscellaneousTransactionToCashFlowTxDTO(miscellaneousTransaction);

			service.put(cashFlowTxDTO, log);

		} catch (BcRemoteServiceException e) {
			// esta excepción se propaga sin envolver
			throw e;
		} catch (Exception e) {
			// Mapping failures become code 30005; remote errors were already rethrown unchanged
			// above.
			throw new BcRemoteServiceException(
					Messages.get("rs-bm-console.remoteService.error.prepare"),
					30005, log.getService(), e);
		}
	}

	/**
	 * Each dependency is created only while still null.
	 */
	private void initializeTask() {
		if (service == null) {
			service = (ICashFlowControlWebService) RemoteServices.getProvider(
					RemoteServiceProviderKey.DEFAULT).getService(
					ICashFlowControlWebService.class.getName());
		}
		if (mapper == null) {
			mapper = new CashFlowMapper();
		}

	}
}
