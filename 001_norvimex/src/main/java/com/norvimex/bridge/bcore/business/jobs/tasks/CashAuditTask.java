package com.norvimex.bridge.bcore.business.jobs.tasks;

import com.norvimex.bridge.bcore.business.exceptions.BcRemoteServiceException;
import com.norvimex.bridge.bcore.business.mappers.TillHistoryMapper;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.cashaudit.ICashAuditWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashaudit.AuditDTO;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITillTenderHistoryDAO;
import com.norvimex.bridge.bcore.entities.TillHistory;
import com.norvimex.bridge.bcore.i18n.Messages;

import java.util.Collection;

/**
 * Sends a till cut, with its tenders, to the cash audit web service.
 */
public class CashAuditTask extends BaseTask {

	private ICashAuditWebService service;
	private ITillTenderHistoryDAO tillTenderHistoryDao;
	private TillHistoryMapper mapper;

	/**
	 * Notifica mediante la interface del Web Service el corte de caja
	 * realizado.
	 * 
	 * @param tillHistory
	 *            El corte de caja a reportar
	 * @throws BcRemoteServiceException
	 *             En caso de error al invocar al WS
	 */
	public void reportCashAudit(TillHistory tillHistory, InvocationLogData log) {
		// Dependencies are created on first use, so a new task needs no setup before this call.
		initializeTask();

		try {
			/*
			 * Obtener los medios de pago registrados para el corte.
			 */
			Collection tenders = tillTenderHistoryDao
					.findByTillHistory(tillHistory);

			/* Preparar información de envío y enviar. */
			AuditDTO auditDTO = mapper.tillHistoryToAuditDTO(tillHistory,
					tenders);

			service.put(auditDTO, log);

		} catch (BcRemoteServiceException e) {
			// esta excepción se propaga sin envolver
			throw e;
		} catch (Exception e) {
			// Any failure while loading tenders or mapping becomes code 30005, tagged with the
			// service from the log.
			throw new BcRemoteServiceException(
					Messages.get("rs-bm-console.remoteService.error.prepare"),
					30005, log.getService(), e);
		}
	}

	/**
	 * Each dependency is created only while still null, so repeated calls keep the existing ones.
	 */
	private void initializeTask() {
		if (this.service == null) {
			this.service = (ICashAuditWebService) RemoteServices.getProvider(
					RemoteServiceProviderKey.DEFAULT).getService(
					ICashAuditWebService.class.getName());
		}
		if (this.tillTenderHistoryDao == null) {
			this.tillTenderHistoryDao = (ITillTenderHistoryDAO) DaoFactory
					.create(ITillTenderHistoryDAO.class);
		}
		if (this.mapper == null) {
			this.mapper = new TillHistoryMapper();
		}

	}
}
