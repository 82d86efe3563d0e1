/*
 * Loads the customer whose code matches the transaction's new customer, maps it to a DTO and puts
 * it to a remote customer web service along with the invocation log. The service proxy and mapper
 * are created on the first report and then reused.
 */
package com.norvimex.bridge.bcore.business.jobs.tasks;

import com.norvimex.bridge.bcore.business.exceptions.BcRemoteServiceException;
import com.norvimex.bridge.bcore.business.mappers.CustomerServiceMapper;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.customer.ICustomerWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.customer.CustomerDTO;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.transactions.CustomerTransaction;
import com.norvimex.bridge.bcore.i18n.Messages;

public class CustomerTask {
	ICustomerDAO customerDao;
	ICustomerWebService service;
	CustomerServiceMapper mapper;

	public CustomerTask() {
		customerDao = (ICustomerDAO) DaoFactory.create(ICustomerDAO.class);
	}

	public void reportCustomers(CustomerTransaction customerTransaction, InvocationLogData log) {
		// Must run before the try block, since service and mapper stay null until it does.
		initializeTask();
		try {

			Customer customer = customerDao.findCustomerByCode(customerTransaction.getNewCustomer().getCode());
			CustomerDTO customerDto = mapper.customerToCustomerDTO(customer);
			service.put(customerDto, log);
		}
		catch (BcRemoteServiceException e) {
			// Rethrown unchanged so the generic catch below does not wrap it twice.
			throw e;
		}
		catch (Exception e) {
			// Any other failure, such as a lookup or mapping error, becomes a remote-service
			// exception with code 30005 and the log's service name.
			throw new BcRemoteServiceException(Messages.get("rs-bm-console.remoteService.error.prepare"), 
					30005, log.getService(), e);
        }
	}

	private void initializeTask() {
		if (service == null) {
			service = (ICustomerWebService)RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT).getService(ICustomerWebService.class.getName());			
		}

		if (mapper == null) {
			mapper = new CustomerServiceMapper();
		}
	}

}
