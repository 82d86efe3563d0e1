/*
 * Sends sales, returns and customer orders to the remote billing web service. Each report method
 * builds a fresh BillingMappers and converts its source, a ticket or a customer order control
 * transaction, into an OrderDTO or ReturnDTO. It passes that DTO with the invocation log to
 * IBillingWebService.put. A BcRemoteServiceException from mapping or sending passes through as is;
 * any other exception is wrapped in one carrying the prepare-error key, code 30005 and the service
 * named by the log.
 */
package com.norvimex.bridge.bcore.business.jobs.tasks;

import com.norvimex.bridge.bcore.business.exceptions.BcRemoteServiceException;
import com.norvimex.bridge.bcore.business.mappers.BillingMappers;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.billing.IBillingWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.OrderDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnDTO;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;

public class BillingTask {

	/**
	 * Resolved once per BillingTask instance, at construction, from the DEFAULT remote service
	 * provider by the interface's class name.
	 */
	private IBillingWebService service = (IBillingWebService) RemoteServices.getProvider(
			RemoteServiceProviderKey.DEFAULT).getService(
			IBillingWebService.class.getName());

	public void reportNewSale(Ticket ticket, InvocationLogData log) {

		BillingMappers mapper = createBillingMappers();

		try {
			OrderDTO orderDTO = mapper.ticketToOrderDTO(ticket);
			service.put(orderDTO, log);

		} catch (BcRemoteServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new BcRemoteServiceException(
					"rs-bm-console.remoteService.error.prepare", 30005,
					log.getService(), e);
		}

	}

	public void reportReturn(Ticket ticket, InvocationLogData log) {

		BillingMappers mapper = createBillingMappers();

		try {
			ReturnDTO returnDto = mapper.ticketToReturnDto(ticket);
			service.put(returnDto, log);
		} catch (BcRemoteServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new BcRemoteServiceException(
					"rs-bm-console.remoteService.error.prepare", 30005,
					log.getService(), e);
		}
	}

	public void reportOrder(
			CustomerOrderControlTransaction customerOrderControlTransaction,
			InvocationLogData log) {

		BillingMappers mapper = createBillingMappers();

		try {
			OrderDTO orderDTO = mapper
					.customerOrderToOrderDTO(customerOrderControlTransaction);
			service.put(orderDTO, log);

		} catch (BcRemoteServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new BcRemoteServiceException(
					"rs-bm-console.remoteService.error.prepare", 30005,
					log.getService(), e);
		}

	}

	/**
	 * Protected so a subclass can supply different mappers; each report method calls it once per
	 * call.
	 */
	protected BillingMappers createBillingMappers() {
		return new BillingMappers();
	}

}
