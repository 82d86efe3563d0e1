/*
 * Puts the customer requests into a Context and runs named operations on it. The lookup methods
 * load every row of a reference table through a DAO and wrap the rows in a representation. The
 * search fills the context with its filters, runs one operation and builds its answer from the
 * same context. The list methods put each item into one shared context and run an operation once
 * per item. Keys set for one item therefore stay in the context for the next one.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.FindCustomersRepresentation;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationTypeRepresentation;
import com.norvimex.bridge.bcore.business.representations.PartyRoleRepresentation;
import com.norvimex.bridge.bcore.business.representations.user.ContactMethodTypeRepresentation;
import com.norvimex.bridge.bcore.business.services.CustomerService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IContactMethodTypeDAO;
import com.norvimex.bridge.bcore.daos.IPartyIdentificationTypeDAO;
import com.norvimex.bridge.bcore.daos.IPartyRoleDAO;
import com.norvimex.bridge.bcore.operations.base.Operations;

import java.util.Collection;
import java.util.Iterator;

/**
 * Customer lookups and maintenance; each customer of a list goes through its own operation run.
 */
public class CustomerServiceImpl extends AbstractService implements CustomerService {

  /**
   * Returns every identification type with no filtering; an empty table yields whatever the
   * factory builds from an empty result.
   */
  public PartyIdentificationTypeRepresentation getIdentificationTypes() {
    IPartyIdentificationTypeDAO dao = (IPartyIdentificationTypeDAO) DaoFactory.create(IPartyIdentificationTypeDAO.class);
    return RepresentationsFactory.createForpartyIdentificationTypeRepresentation(dao.findAll());
  }

  /**
   * Like the identification types, all contact method types come back unfiltered.
   */
  public ContactMethodTypeRepresentation getContactMethodTypes() {
    IContactMethodTypeDAO dao = (IContactMethodTypeDAO) DaoFactory.create(IContactMethodTypeDAO.class);
    return RepresentationsFactory.createForContactMethodTypesRepresentation(dao.findAll());
  }

  /**
   * All party roles come back; nothing here pages or sorts the rows.
   */
  public PartyRoleRepresentation getPartyRoles() {
    IPartyRoleDAO dao = (IPartyRoleDAO) DaoFactory.create(IPartyRoleDAO.class);
    return RepresentationsFactory.createForPartyRoleRepresentation(dao.findAll());
  }

  /**
   * The callers pass identification number and type, account type and card number, first name,
   * last name, organization name, result page and rows per page, in this order.
   */
  public Representation findCustomers(String lastNames, Integer customerCode, String firstNames, String customerTaxId,
      String phoneNumber, String email, String city, Integer storeId, Integer terminalId) {
    // The parameters go to the keys by position, not by name: the first goes under
    // "partyIdentificationNumber", the second under "partyIdentificationTypeId", and so on down to
    // the ninth under "rowsPage". Null parameters are stored as they come.
    Context ctx = getContext();
    ctx.put("partyIdentificationNumber", lastNames);
    ctx.put("partyIdentificationTypeId", customerCode);
    ctx.put("customerAccountType", firstNames);
    ctx.put("customerAccountCardNumber", customerTaxId);
    ctx.put("personFirstName", phoneNumber);
    ctx.put("personLastName", email);
    ctx.put("organizationName", city);
    ctx.put("resultPage", storeId);
    ctx.put("rowsPage", terminalId);
    // The operation leaves its results in ctx, and the factory reads them back from ctx on the
    // next line.
    Operations.doit("findCustomersOperation", ctx);
    return RepresentationsFactory.createForFindCustomers(ctx);
  }

  /**
   * The representation built by runForEach is thrown away here.
   */
  public void createOrUpdate(Collection representation) throws Exception {
    runForEach("createOrUpdateCustomersOperation", representation);
  }

  public FindCustomersRepresentation update(Collection customerList) throws BcException {
    return runForEach("updateCustomersOperation", customerList);
  }

  public FindCustomersRepresentation create(Collection customerList) throws BcException {
    return runForEach("createCustomersOperation", customerList);
  }

  /**
   * If one delete throws, the exception ends the loop, and the deletions already run stay done.
   */
  public void deleteCustomer(Collection partyIdentifications) throws Exception {
    Context ctx = getContext();
    for (Iterator it = partyIdentifications.iterator(); it.hasNext();) {
      // String.valueOf turns a null element into the text "null" rather than failing.
      ctx.put("customerAccountCode", String.valueOf(it.next()));
      Operations.doit("deleteCustomerOperation", ctx);
    }
  }

  /**
   * Both update and create return through here. An empty collection gives an empty representation
   * with no operation run.
   */
  private FindCustomersRepresentation runForEach(String operationId, Collection customers) {
    Context ctx = getContext();
    FindCustomersRepresentation result = new FindCustomersRepresentation();
    for (Iterator it = customers.iterator(); it.hasNext();) {
      CustomerData customerData = (CustomerData) it.next();
      // "customerData" is overwritten on each pass, but any other key that an operation put into
      // ctx stays visible to the next customer.
      ctx.put("customerData", customerData);
      Operations.doit(operationId, ctx);
      // A customer is added only after its operation returns, so a throw leaves the earlier
      // customers processed but returns no representation.
      result.addCustomerData(customerData);
    }
    return result;
  }
}
