/*
 * Builds the transaction for a point-of-sale operation from the request context and stores it in
 * the context under "transaction". doIt checks the context keys and calls createTransaction. That
 * method picks the retail, control or tender-control factory by transaction type, then stamps the
 * common data: user, store, business day, till, period numbers, training flag and exempt flag.
 * Retail tickets that point to an earlier transaction (returns, exchanges, billed budgets) are
 * rebuilt from the data objects in the context; their items, discounts, payments and payment plans
 * become entities, and items are repriced from current price lists. Afterwards
 * checkIfTerminalCloseExecuted rejects work on a closed store and reopens a terminal whose close
 * already ran, approvals are attached, and a CreatingTransactionEvent is fired. Most steps are
 * protected methods, so a subclass can replace a single factory.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.GatewayInformationData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketStockInformationData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.PaymentPlanData;
import com.norvimex.bridge.bcore.business.representations.TaxIntendedUsageTypeData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.events.CreatingTransactionEvent;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICalendarPeriodDAO;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyGroupDAO;
import com.norvimex.bridge.bcore.daos.ISafeDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.daos.ISubordinatedPeriodDAO;
import com.norvimex.bridge.bcore.daos.ITerminalCardConfigDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.daos.ITerminalTenderConfigCheckPlansDAO;
import com.norvimex.bridge.bcore.daos.ITerminalTenderConfigDAO;
import com.norvimex.bridge.bcore.daos.ITillDAO;
import com.norvimex.bridge.bcore.entities.CalendarPeriod;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.Safe;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.SubordinatedPeriod;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.Till;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.party.PartyRole;
import com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxIntendedUsageType;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderIdentification;
import com.norvimex.bridge.bcore.entities.transactions.CustomerTransaction;
import com.norvimex.bridge.bcore.entities.transactions.DailyCloseTransaction;
import com.norvimex.bridge.bcore.entities.transactions.FiscalAuditTransaction;
import com.norvimex.bridge.bcore.entities.transactions.FiscalParametersChangeTransaction;
import com.norvimex.bridge.bcore.entities.transactions.ItemBenefit;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation;
import com.norvimex.bridge.bcore.entities.transactions.POSDailyCloseTransaction;
import com.norvimex.bridge.bcore.entities.transactions.POSFirstTransaction;
import com.norvimex.bridge.bcore.entities.transactions.RecoveryMethod;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.entities.transactions.TransactionType;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hsqldb.lib.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * The class uses raw List, Iterator and Map types and autoboxed Integer and Boolean values
 * throughout, so unchecked and boxing warnings are suppressed for the whole class.
 */
@SuppressWarnings({ "unchecked", "boxing" })
public class CreateTransactionRule extends BusinessAbstractRule implements Rule {

  private static Logger logger = LoggerFactory.getLogger(CreateTransactionRule.class);

  // Returns null on every path that completes; failures come out as business exceptions from the
  // assertions, the factories, the till lookup or the terminal check. The transaction is built
  // before the terminal check runs, so a rejected operation never reaches the context.
  @Override
  public String doIt(Context context) {
    // chequeo el contexto
    new ContextAssertions(context).mandatory("transactionSubtype", TransactionSubtype.class)//
        .mandatory("terminalCode", String.class)//
        .mandatory("storeOptions", StoreOptions.class)//
        .optional("session", OperatorSession.class)//
        .optional("TX_INITIAL_STATUS", Integer.class)//
        // tipo de cierre diario
        .optional("dailyCloseType", String.class);//

    // fin del chequeo del contexto

    TransactionSubtype type = (TransactionSubtype) context.get("transactionSubtype");
    // las transacciones de control pueden no tener usuario
    if (type.is(TransactionType.CONTROL)) {
      // no requiere nombre de usuario
    } else {
      // el resto de las transacciones tiene usuario si o si
      new ContextAssertions(context).mandatory("userName", String.class);
    }

    // Approvals is not part of the assertions; if the key is absent or its list is empty, the
    // transaction gets no approvals.
    Approvals approvals = (Approvals) context.get("approvals");

    // opero de acuerdo al tipo de transaccion

    Transaction tx = createTransaction(type, context);

    OperatorSession session = (OperatorSession) context.get("session");
    String terminalCode = (String) context.get("terminalCode");
    String storeCode = (String) context.get("storeCode");

    // Runs after creation and uses a fresh read of the store and terminal state. It can throw
    // NOT_OPEN_STORE, or it can reopen a terminal whose close is already done, before the
    // transaction is published.
    checkIfTerminalCloseExecuted(storeCode, terminalCode, type, context);

    if (tx != null && approvals != null && !approvals.getApprovals().isEmpty()) {

      // Approvals are attached one by one in the order of the approvals list.
      Iterator i = approvals.getApprovals().iterator();
      while (i.hasNext()) {
        OperationApproval oa = (OperationApproval) i.next();
        tx.addApproval(oa);
      }
    }
    // The value can be null when createTransaction accepts a daily close without building a
    // transaction; listeners then read null under this key.
    context.put("transaction", tx);

    // Fired after the put, so listeners of CreatingTransactionEvent can read the new transaction
    // from the same context.
    fireCreatingTransactionEvent(context);

    return null;
  }

  // Kept in its own protected method so a subclass can change or suppress how the event is
  // published without touching doIt.
  protected void fireCreatingTransactionEvent(Context context) {
    context.fire(new CreatingTransactionEvent(context));
  }

  /**
   * Creates the specified transaction
   * 
   * @param type the subtype of transaction to be created
   * @param context the context. Different behavior can be specified for different subtypes
   * @return the created transaction
   */

  protected Transaction createTransaction(TransactionSubtype type, Context context) {
    // Stays null only when the subtype is none of RETAIL, CONTROL or TENDER_CONTROL, or when a
    // factory returns null; the null case is checked further down.
    Transaction transaction = null;

    // // BUSCO EL USUARIO
    String userName = (String) context.get("userName");
    // storeCode is read without an assertion; together with terminalCode it selects the terminal,
    // and every later step dereferences that terminal.
    String storeCode = (String) context.get("storeCode");
    StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");

    // DAOs come from DaoFactory on each call instead of being held in fields;
    // checkIfTerminalCloseExecuted and getTillAccounty fetch their own in the same way.
    ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
    IUserDAO userDao = (IUserDAO) DaoFactory.create(IUserDAO.class);
    IStoreStatusRemoteDAO storeStatusDao =
        (IStoreStatusRemoteDAO) DaoFactory.create(IStoreStatusRemoteDAO.class);
    ITillDAO tillDAO = (ITillDAO) DaoFactory.create(ITillDAO.class);
    ITerminalStateRemoteDAO terminalStateRemoteDAO =
        (ITerminalStateRemoteDAO) DaoFactory.create(ITerminalStateRemoteDAO.class);
    ICalendarPeriodDAO calendarPeriodDAO =
        (ICalendarPeriodDAO) DaoFactory.create(ICalendarPeriodDAO.class);
    ISubordinatedPeriodDAO subordinatedPeriodDAO =
        (ISubordinatedPeriodDAO) DaoFactory.create(ISubordinatedPeriodDAO.class);


    String terminalCode = (String) context.get("terminalCode");
    // Later code calls getCode and getStore on this terminal, so the code pair must identify an
    // existing terminal.
    Terminal terminal = terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);

    User user = null;
    // si tengo nombre de usuario lo busco
    if (!"".equals(userName)) {

      user = userDao.findByUserName(userName);
    }

    // Read once and shared by the type factories, the null-transaction check and the period
    // stamping below.
    StoreStatus storeStatus = storeStatusDao.getStoreStatus();

    // The terminal's close number and close-done flag decide whether a daily close is accepted,
    // and they also select the calendar subperiod stamped on the transaction.
    TerminalState terminalState = getTerminalState(context, terminalStateRemoteDAO, terminal);

    // Plans are attached after the factory returns, so every retail subtype carries them, returns
    // included. Tender-control transactions get card payment plans only; control transactions get
    // neither kind.
    if (type.is(TransactionType.RETAIL)) {
      transaction = createRetailTransaction(type, storeStatus, terminal, user, context);
      addConfiguredPaymentPlans(transaction);
      addConfiguredCheckPlans(transaction);
    } else if (type.is(TransactionType.CONTROL)) {
      transaction = createControlTransaction(type, storeStatus, terminal, user, context);
    } else if (type.is(TransactionType.TENDER_CONTROL)) {
      transaction = createTenderControlTransaction(type, storeStatus, terminal, user, context);
      addConfiguredPaymentPlans(transaction);
    }

    // With no transaction built, only DAILY_CLOSE and POS_DAILY_CLOSE are tolerated, and only once
    // this terminal's close has caught up with the store subperiod and is marked done; any other
    // case is TRANSACTION_TYPE_NOT_SUPPORTED.
    if (transaction == null) {// es un cierre diario o trz de z

      if (!type.equals(TransactionSubtype.DAILY_CLOSE)
          && !type.equals(TransactionSubtype.POS_DAILY_CLOSE)) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.TRANSACTION_TYPE_NOT_SUPPORTED);
      }
      // Example: store subperiod 12 with terminal close number 11 is rejected. Close number 12
      // with close done passes both checks, and null is returned.
      if (terminalState.getCloseNumber().intValue() < storeStatus.getSubperiodId().intValue()) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.TRANSACTION_TYPE_NOT_SUPPORTED);
      }
      if (!terminalState.isCloseDone()) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.TRANSACTION_TYPE_NOT_SUPPORTED);
      }
    }

    // Promo options and suggestions are cleared for every type, even when no transaction was
    // built, so the session does not carry promotion state into the new operation.
    OperatorSession session = (OperatorSession) context.get("session");
    if (session != null) {
      session.clearPromoOptions();
      session.clearPromoSuggestions();
    }
    if (transaction != null) {
      // Without a session the training flag is false.
      Boolean trainingMode = session != null && session.isTrainingMode();
      transaction.setTrainingModeFlag(trainingMode);
      // The store code comes from the terminal's store entity, not from the storeCode context
      // value.
      transaction.setStoreCode(terminal.getStore().getCode());

      // Reads TX_INITIAL_STATUS with 0 as the default argument, so callers can create a
      // transaction directly in another status.
      int initialStatus = context.getInt("TX_INITIAL_STATUS", 0);
      transaction.setStatus(initialStatus);

      // Without a user the user id and name setters are not called, which leaves those fields as
      // the factory built them.
      if (user != null) {

        transaction.setUserId(user.getId());
        // userName keeps the string from the context, while the description takes the user
        // entity's own user name.
        transaction.setUserName(userName);

        transaction.setUserNameDescription(user.getUserName());
      }
      // sin estado de tienda se corta la venta
      if (storeStatus == null) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_STORE);
      }
      // The business day comes from the store status, not from the clock, so a transaction made
      // after midnight still belongs to the open business day.
      transaction.setBusinessDayDate(storeStatus.getBusinessDayDate());
      transaction.setTerminalCode(terminalCode);
      // obtengo el tipo de cajon de la tienda.. puede ser por workstation, operador o personalizado (por codigo)
      String storeAccounty = storeOptions.getStoreAccounty();
      // ahora busco la cuenta que voy a operar
      Till till = getTillAccounty(storeAccounty, terminal, user, type, userName);

      // getTillAccounty throws whenever no till is found, except for AUDIT with an empty user
      // name, so a null till code only happens in that case.
      transaction.setTillCode(till != null ? till.getCode() : null);
      // Stores the raw store option value, such as "Workstation" or "Operator", next to the till
      // code.
      transaction.setTillType(storeAccounty);

      // The terminal's close number is looked up as a calendar period of this store. If that
      // period is a child in a SubordinatedPeriod, the parent's id becomes the period number.
      CalendarPeriod subperiod = calendarPeriodDAO.findById(terminalState.getCloseNumber(), new Integer(0), new Integer(0),
          storeStatus.getStoreId());
      SubordinatedPeriod subordinatedPeriod = subordinatedPeriodDAO.findByChildId(subperiod);
      // Example: close number 42 whose subordinated parent has id 7 gives period 7 and subperiod
      // 42. With no parent, both values are copied from the store status. In either branch a field
      // is set only if the store status has the matching id.
      if (subordinatedPeriod == null) {
        if (storeStatus.getPeriodId() != null) {
          transaction.setPeriodNumber(storeStatus.getPeriodId());
        }
        if (storeStatus.getSubperiodId() != null) {
          transaction.setSbPeriodNumber(storeStatus.getSubperiodId());
        }
      } else {
        if (storeStatus.getPeriodId() != null) {
          transaction.setPeriodNumber(subordinatedPeriod.getParent().getCalendarPeriodID());
        }
        if (storeStatus.getSubperiodId() != null) {
          transaction.setSbPeriodNumber(terminalState.getCloseNumber());
        }
      }

      // si el cliente es "exento" coloco el flag en la transaccion
      if (transaction.getCustomer() != null
          && !transaction.getCustomer().getParty().getRoleAssignments().isEmpty()
          && ((PartyRoleAssignment) transaction.getCustomer().getParty().getRoleAssignments().get(0)).getPartyRole()
              .getCode() != null
          && ((PartyRoleAssignment) transaction.getCustomer().getParty().getRoleAssignments().get(0)).getPartyRole()
              .getCode().startsWith(
                  PartyRole.EXEMP)) {
        // Only the first role assignment of the customer's party is examined; a role code starting
        // with PartyRole.EXEMP marks the transaction exempt. Of the factories here, only the
        // retail path attaches a customer.
        transaction.setExemptTransaction(true);
      }

    }

    return transaction;
  }

  /**
   * Agrega a la transaccion los planes de pago configurados
   * @param transaction
   */
  protected void addConfiguredPaymentPlans(Transaction transaction) {

    // Card plans from every terminal card config are concatenated in DAO order, and duplicates
    // between configs are kept.
    ITerminalCardConfigDAO cardConfigDAO =
        (ITerminalCardConfigDAO) DaoFactory.create(ITerminalCardConfigDAO.class);

    List cardConfigs = (List) cardConfigDAO.findAll();

    List configuredPaymentPlans = new ArrayList();
    for (Iterator i = cardConfigs.iterator(); i.hasNext();) {
      TerminalCardConfig tcc = (TerminalCardConfig) i.next();
      // Configs with verification method 8 are skipped, as are configs without plans; all others
      // contribute their whole plan list.
      if (8 != tcc.getPaymentVerificationMethod()
          && tcc.getPaymentPlans() != null) {
        configuredPaymentPlans.addAll(tcc.getPaymentPlans());
      }
    }
    // Set on every call, so a store with no qualifying configs gets an empty list rather than
    // null.
    transaction.setConfiguredPaymentPlans(configuredPaymentPlans);
  }

  // Unlike the card plans, check plans are attached only when the DAO returns a non-empty list;
  // otherwise the transaction's check plans are left as they were.
  protected void addConfiguredCheckPlans(Transaction transaction) {
    ITerminalTenderConfigCheckPlansDAO checkPlansDAO =
        (ITerminalTenderConfigCheckPlansDAO) DaoFactory.create(ITerminalTenderConfigCheckPlansDAO.class);

    List plans = (List) checkPlansDAO.findAll();

    if (null != plans && plans.size() > 0) {
      transaction.setCheckPaymentPlans(plans);
    }
  }


  /**
   * Crea una transaccion de venta
   * 
   * @param type the type of "retail" transaction to create
   * @param storeStatus the status of the store at the current time
   * @param terminal the terminal the transaction is performed within
   * 
   * @return the created transaction
   */
  protected Transaction createRetailTransaction(
      TransactionSubtype type,
      StoreStatus storeStatus,
      Terminal terminal,
      User user,
      Context context) {

    // Built through an overridable hook so a subclass can return its own Ticket type for a
    // subtype.
    Ticket ticket = buildTicketInstance(type);

    // The session is optional in doIt, but this path reads its serialized options, so retail
    // creation needs a session in the context.
    OperatorSession operatorSession = (OperatorSession) context.get("session");
    StoreOptions storepOptions = operatorSession.getSerializedOptions().getStoreOptions();
    // Any non-null value under contingencyLoadTransactionSubtype marks the ticket as a contingency
    // ticket; the value itself is not read.
    if (context.get("contingencyLoadTransactionSubtype") != null) {
      ticket.setContigencyFlag(Boolean.TRUE);
    }
    
    // si el tipo de transaccion es BUDGET, se graba el Ticket con valores por defecto
    // (customerOrderStateCode="rpck", customerOrderTypeCode="ofp")
    if (TransactionSubtype.BUDGET.equals(type)) {
      // Budgets and orders share the order state code; they differ only in the order type code,
      // and only ORDER also sets the order flag.
      ticket.set("customerOrderStateCode", "rpck");
      ticket.set("customerOrderTypeCode", "ofp");
    }

    // si el tipo de transaccion es ORDER, se graba el Ticket con valores por defecto
    // (customerOrderStateCode="rpck", customerOrderTypeCode="ofd")
    if (TransactionSubtype.ORDER.equals(type)) {
      ticket.set("customerOrderStateCode", "rpck");
      ticket.set("customerOrderTypeCode", "ofd");
      ticket.setOrder(true);
    }

    // Read without an assertion; a missing value does not count as NO_REFERENCE, so the ticket
    // still goes through the original-data path.
    RecoveryMethod recoveryMethod =
        (RecoveryMethod) context.get("originalTrxRecoveryMethod");
    // Example: a SALE returns here, and so does a RETURN with recovery method NO_REFERENCE; a
    // RETURN, EXCHANGE or BILL_BUDGET with any other method, or none, goes on to load the original
    // transaction.
    if (!(isReturnTransaction(type) || TransactionSubtype.BILL_BUDGET.equals(type)) || ((Object) RecoveryMethod.NO_REFERENCE).equals(recoveryMethod)) {
      return ticket;
    }

    // se validan los datos de la transaccion original
    new ContextAssertions(context).mandatory("originalTrxTerminal",
        String.class)//
        .mandatory("originalTrxNumber", String.class)//
        .mandatory("originalTrxDate",
            String.class)//
        .mandatory("originalTrxStore", String.class);
    // originales
    new ContextAssertions(context).optional("originalBillType",
        String.class)//
        .optional("originalSerieOfficialBill", String.class)//
        .optional("originalFiscalPOSNumber",
            String.class)//
        .optional("originalBillNumber",
            String.class);

    // The four mandatory values identify the original transaction; the four optional bill values
    // are used only on the return path.
    String origTerminal = context.getString("originalTrxTerminal");
    String strOrigDate = context.getString("originalTrxDate");
    String origNumber = context.getString("originalTrxNumber");
    String origStore = context.getString("originalTrxStore");
    Date origDate;
    try {
      // Any exception while parsing the original date, such as a wrong pattern, becomes
      // RETURN_DATE_INVALID.
      origDate = DateUtils.FORMATTER_ddMMyyyy_SLASHES.parse(strOrigDate);
    } catch (Exception e) {
      throw BcBusinessExceptionFactory.create(ErrorCodes.RETURN_DATE_INVALID);
    }

    // Billing a budget copies the whole original ticket into a new one linked to the order; the
    // else path serves returns and exchanges and only records references to the original.
    if (TransactionSubtype.BILL_BUDGET.equals(type)) {

      if (TransactionSubtype.PAYMENT_ON_ACCOUNT.equals(type)) {
        ticket.setCustomerOrderIdentification(new CustomerOrderIdentification(origTerminal,
            origNumber, origStore, origDate));
        ticket.setType(TransactionSubtype.PAYMENT_ON_ACCOUNT);
      } else {
        // The new ticket is typed as a SALE and linked to the original order by terminal, number,
        // store and parsed date; addOriginalItemsToTicket later reads the store code from this
        // identification.
        ticket.setCustomerOrderIdentification(new CustomerOrderIdentification(origTerminal,
            origNumber, origStore, origDate));
        ticket.setType(TransactionSubtype.SALE);
      }
      // The original ticket data is read from the "ticket" key without an assertion, so callers
      // billing a budget must supply it.
      TicketData originalTicket = (TicketData) context.get("ticket");

      ticket.getCustomerOrderIdentification().set("itemSeller",
          originalTicket.getIdSeller());
      ticket.setOriginalTrxDate(origDate);

      CustomerData customerData = originalTicket.getCustomer();
      List items = originalTicket.getItems();
      List payments = originalTicket.getPayments();

      // Keeps the original promotion map version on the new ticket.
      ticket.setPromoMapVersion(originalTicket.getPromoMapVersion());

      // descuentos manuales
      for(Iterator it = originalTicket.getDiscounts().iterator(); it.hasNext(); ) {
        // Only manual discounts are copied at ticket level; promotional ones are skipped here and
        // in item conversion.
        DiscountData discData = (DiscountData)it.next();
        if (discData.isPromo()) {
          continue;
        }
        Discount discount = convertDiscount(discData);
        ticket.addDiscount(discount);
      }
      // The customer has to be attached before the items are added, because item repricing reads
      // the ticket customer's selling price number.
      if (customerData != null) {
        addCustomerToTicket(ticket, customerData, context);
      }
      // The order flag must be set before items are added: system-entered and generic items are
      // skipped unless the ticket is an order.
      ticket.setOrder(originalTicket.isOrder());
      // Orders get their original payments converted into PaymentTransaction entities; other
      // tickets keep the raw PaymentData list under "originalPayments".
      if (ticket.isOrder()) {
        List originalPayments = addPaymentsToTicket(ticket, originalTicket.getPayments());
        ticket.setPayments(originalPayments);
      }
      addOriginalItemsToTicket(ticket, items);
      if (!ticket.isOrder()) {
        ticket.set("originalPayments", payments);
      }
      // Plan data is matched against the terminal's allowed tenders from the session options; the
      // promo plan data is copied without conversion.
      if (originalTicket.getOriginalPaymentPlanSelected() != null) {
        List allowedTenders = operatorSession.getSerializedOptions().getTerminalOptions().getAllowedTenders();

        addOriginalPaymentPlanSelected(ticket, originalTicket.getOriginalPaymentPlanSelected(), allowedTenders);
      }
      ticket.set("promoPaymentPlanSelectedData", originalTicket.getOriginalPromoPaymentPlanSelected());
    } else {

      // A return only records where the original came from; its items and payments are not loaded
      // here.
      ticket.setOriginalStoreNumber(origStore);
      ticket.setOriginalTerminalNumber(origTerminal);

      ticket.setOriginalTrxDate(origDate);
      ticket.setOriginalTrxNumber(origNumber);
      // The promotionsApplied context value is stored as is, including null.
      ticket.set("promotionsApplied", context.get("promotionsApplied"));
      // The original customer's code is recorded whenever that customer is present in the context,
      // whatever the store options say.
      if (context.get("originalCustomer") != null) {
        ticket.setOriginalCustomerCode(((CustomerData) context.get("originalCustomer")).getCode());
      }
      // Le asocio el cliente al ticket de devolucion (si tiene cliente asociado):
      if (isReturnTransaction(type) && context.get("originalCustomer")!= null && storepOptions.isRefundWithOriginalSalesCustomerRequired()) {
        // The customer entity is attached only for return subtypes and only when the store option
        // requires the original sale's customer on refunds.
        String code = ((CustomerData) context.get("originalCustomer")).getCode();
        ICustomerDAO costumerDAO = (ICustomerDAO)DaoFactory.create(com.norvimex.bridge.bcore.daos.ICustomerDAO.class);
        ticket.setCustomer(costumerDAO.findCustomerByCode(code));  
      }

      // originales
      ticket.setOriginalBillType(context.getString("originalBillType"));
      // These four bill references come from the optional context values and stay null when
      // absent.
      ticket.setOriginalSerieOfficialBill(context.getString("originalSerieOfficialBill"));
      ticket.setOriginalFiscalPOSNumber(context.getString("originalFiscalPOSNumber"));
      ticket.setOriginalBillNumber(context.getString("originalBillNumber"));
    }

    return ticket;
  }

  // Each selected plan becomes a TerminalCardConfig.PaymentPlan tied to an allowed tender. Plans
  // keep their input order in the list stored on the ticket.
  private void addOriginalPaymentPlanSelected(Ticket ticket, List originalPaymentPlanSelected, List allowedTenders) {
    List paymentPlanList = new ArrayList();

    for (Iterator i = originalPaymentPlanSelected.iterator(); i.hasNext();) {
      PaymentPlanData ppd = (PaymentPlanData) i.next();
      TerminalCardConfig.PaymentPlan pp = new TerminalCardConfig.PaymentPlan();

      pp.setDescription(ppd.getDescription());
      pp.setCurrency(ppd.getCurrency());
      pp.setDescription(ppd.getDescription());
      pp.setPaymentPlanCode(ppd.getPaymentPlanCode());
      pp.setPlanId(ppd.getPlanId());
      pp.setVtolCode(ppd.getVtolCode());
      // Every allowed tender is scanned; if several share the external id the last match wins, and
      // with no match the plan has no tender configuration.
      for (Iterator at = allowedTenders.iterator(); at.hasNext();) {
        TerminalTenderConfig ttc = (TerminalTenderConfig) at.next();
        if (ttc.getExternalId().equals(ppd.getTerminalTenderTypeCode())) {
          pp.setTerminalTenderConfiguration(ttc);
        }
      }

      paymentPlanList.add(pp);
    }

    ticket.set("paymentPlanSelectedData", paymentPlanList);


  }

  /**
   * Construye una instancia del Ticket para el subtype recibido.
   * 
   * @param type
   * @return
   */
  protected Ticket buildTicketInstance(TransactionSubtype type) {
    // Hook for subclasses; the base version creates a plain Ticket for the subtype.
    return new Ticket(type);
  }



  /**
   * Agrega un Cliente a un Ticket de Producto
   * 
   * @param ticket
   * @param customerData
   * @param context
   */
  protected void addCustomerToTicket(Ticket ticket, CustomerData customerData, Context context) {
    ICustomerDAO customerDAO =
        (ICustomerDAO) DaoFactory.create(com.norvimex.bridge.bcore.daos.ICustomerDAO.class);
    // Only the code from CustomerData is used; the customer is reloaded through the DAO, so the
    // ticket holds the stored entity with its selling price number.
    Customer customer = customerDAO.findCustomerByCode(customerData.getCode());
    ticket.setCustomer(customer);
  }


  /**
   * Agrega una lista de items a un ticket buscando la info necesaria para su construccion. Los
   * items que se construyan quedaran asociados al Ticket que se pasa como argumento Los items
   * se cargan teniendo en cuenta la lista de precios regular del cliente del ticket, en caso
   * de que no haya cliente, se usa la lista por defecto
   * 
   * @param ticket el ticket al que va a caer la lista de items
   * @param items la lista de {@link ItemTicketData}
   */
  protected void addOriginalItemsToTicket(Ticket ticket, List items) {
    IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);

    // The store is resolved from the order identification's store code, so this overload needs
    // setCustomerOrderIdentification to have run first; prices are then read for that store.
    Integer storeId = storeDAO.getStoreByCode(
        ticket.getCustomerOrderIdentification().getStoreCode()).getId();
    addOriginalItemsToTicket(ticket, items, storeId);

  }

  // Items are converted and added in input order; the ticket must already hold its customer and
  // order flag.
  protected void addOriginalItemsToTicket(Ticket ticket, List items, Integer storeId) {
    // Fetched through a protected getter so subclasses can provide another item DAO.
    IItemDAO itemDao = getItemDAO();

    for (Iterator i = items.iterator(); i.hasNext();) {

      ItemTicketData itemData = (ItemTicketData) i.next();
      // Unless the ticket is an order, items entered by the system (entry method SYS) are left
      // out.
      if (itemData.getEntryMethod().is(EntryMethodData.SYS) && !ticket.isOrder()) {
        continue;
      }

      // busco el item por barcode y, si no esta, por codigo interno
      String barcode = itemData.getCode();
      // The item code is tried first as a barcode and then as an internal code; if both fail, the
      // whole build stops with ITEM_ACCESS_INFORMATION_FAIL.
      IItem item = itemDao.getItemByBarcode(barcode);
      if (item == null) {
        item = itemDao.getItemByInternalCode(barcode);
      }
      if (item == null) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_ACCESS_INFORMATION_FAIL);
      }


      // A null generic flag counts as not generic; generic items are kept only on orders.
      if (item.getGenericItem() != null && item.getGenericItem() && !ticket.isOrder()) {
        continue;
      }

      ItemTicket itemTicket = convertItemTicketData(itemData, item);

      // The customer's list number is null when the ticket has no customer.
      Integer itemSellingPriceNumber = null;
      if (ticket.getCustomer() != null) {
        itemSellingPriceNumber = ticket.getCustomer().getItemSellingPriceNumber();
      }
      Integer defaultSellingPriceNumber = AlgorithmsUtils.getDefaultSellingPriceNumber();

      // The regular price is resolved from the item's current price in the store, given the
      // customer's special list number and the default list number. All other prices come
      // unchanged from the original data.
      itemTicket.setRegularUnitPrice(item.getCurrentPrice(storeId)
          .forCustomerSpecialList(itemSellingPriceNumber)
          .withDefaultList(defaultSellingPriceNumber).get());
      ticket.addItem(itemTicket);
    }

  }

  // Creates a new DAO on every call.
  protected IItemDAO getItemDAO() {
    return (IItemDAO) DaoFactory.create(IItemDAO.class);
  }

  /**
   * Convierte una instancia de {@link ItemTicketData} a una instancia de {@link ItemTicket}
   * cargando la informacion del item como esta parametrizada en el sistema.
   *
   * @param itemData
   * @return
   */
  protected ItemTicket convertItemTicketData(ItemTicketData itemData, IItem item) {
    // Built through an overridable hook so a subclass can supply its own ItemTicket type.
    ItemTicket itemTicket = createItemTicket();

    itemTicket.setItem(item);
    itemTicket.setSequenceNumber(itemData.getSequenceNumber());
    // The description recorded on the original ticket wins; only a null or empty one falls back to
    // the catalog item's description.
    if(!StringUtil.isEmpty(itemData.getDescription())){
      itemTicket.setDescription(itemData.getDescription());
    }else{
      itemTicket.setDescription(item.getDescription());
    }

    // Quantities, prices, taxes, kit links, customs data and void state are copied as recorded, so
    // the rebuilt line matches the original apart from the regular price.
    itemTicket.setQuantity(itemData.getQty());
    itemTicket.setMagnitude(itemData.getMagnitude());
    itemTicket.setUnits(itemData.getUnits());
    itemTicket.setUnitOfMeasureCode(itemData.getUnitOfMeasureCode());
    itemTicket.setActualUnitPrice(itemData.getActualUnitPrice());
    itemTicket.setItemSerialNumber(itemData.getSerialNumber());
    itemTicket.setExtendedPrice(itemData.getExtendedPrice());
    itemTicket.setOriginalExtendedPrice(itemData.getOriginalExtendedPrice());
    itemTicket.setEntryMethodCode(itemData.getEntryMethod().toString());
    itemTicket.setOperationTypeCode(itemData.getOperationTypeCode());

    itemTicket.setPercentIva(itemData.getVatPercentage());
    itemTicket.setTotalInternalTax(itemData.getInternalTaxes());
    itemTicket.setNetValue(itemData.getNetValue());
    itemTicket.setNew(itemData.getNew());
    itemTicket.setSurcharge(itemData.getSurcharge());
    itemTicket.setMerchandiseHierarchy(itemData.getMerchandiseHierarchy());
    itemTicket.setVoiding(itemData.isVoid());
    itemTicket.setVoidedQuantity(itemData.getVoidedQuantity());
    itemTicket.setDiscountPromoTotal(itemData.getDiscountPromoTotal());
    itemTicket.setSellerID(itemData.getAssociateID());
    itemTicket.setUnitOfMeasureCode(itemData.getUnitOfMeasureCode());
    itemTicket.setKit(itemData.getIsKit());
    itemTicket.setKitComponent(itemData.getIsKitComponent());
    itemTicket.setKitItemCode(itemData.getParentKitBarcode());
    itemTicket.setCustomsNumber(itemData.getCustomsNumber());
    itemTicket.setCustomsDate(itemData.getCustomsDate());
    itemTicket.setImportDocNumber(itemData.getImportDocNumber());
    itemTicket.setReserved(itemData.isReserved());
    
    // Stock reservation entries are converted one by one and keep the order of the original list.
    for (Iterator id = itemData.getItemTicketStockInformationList().iterator(); id.hasNext();) {
      ItemTicketStockInformationData itemTicketStockInformationData = (ItemTicketStockInformationData) id.next();
      ItemTicketStockInformation itemTicketStockInformation =
          this.convertItemTicketStockInformation(itemTicketStockInformationData);
      itemTicket.addItemTicketStockInformation(itemTicketStockInformation);
    }
    itemTicket.setPriceRequired(itemData.getPriceRequired());
    itemTicket.setPriceSaleModified(itemData.getPriceSaleModified());
    // buscar merchandise hierarchy
    Integer dept = itemData.getDepartament();
    // The department from the original data becomes the merchandise hierarchy id.
    if (dept != null) {
      itemTicket.setMerchandiseHierarchyId(dept);
      IMerchandiseHierarchyGroupDAO mhgDao = (IMerchandiseHierarchyGroupDAO) DaoFactory.create(IMerchandiseHierarchyGroupDAO.class);
      mhgDao.findById(dept);
    }
    // copiar descuentos manuales
    for(Iterator id = itemData.getDiscounts().iterator(); id.hasNext(); ) {
      // Promotional discounts are skipped, as at ticket level; only manual item discounts are
      // carried over.
      DiscountData discData = (DiscountData)id.next();
      if (discData.isPromo()) {
        continue;
      }
      Discount discount = convertDiscount(discData);
      itemTicket.addDiscount(discount);
    }

    // copiar las promociones del item
    if (itemData.getPromotions() != null) {

      // Promotion benefits are copied field by field into new ItemBenefit objects; a null
      // promotion list leaves promocionesTemporales unset rather than empty.
      List promocionesTemporales = new ArrayList();

      for (Iterator ip = itemData.getPromotions().iterator(); ip.hasNext();) {
        BenefitData benefitData = ((BenefitData) ip.next());
        ItemBenefit itemBenefit = new ItemBenefit();
        itemBenefit.setPromoId(benefitData.getPromoId());
        itemBenefit.setBenefitType(benefitData.getBenefitType());
        itemBenefit.setDisplayMessage(benefitData.getDisplayMessage());
        itemBenefit.setPrinterMessage(benefitData.getPrinterMessage());
        itemBenefit.setTlogMessage(benefitData.getTlogMessage());
        itemBenefit.setValue(benefitData.getValue());
        itemBenefit.setAccount(benefitData.getAccount());
        promocionesTemporales.add(itemBenefit);
      }

      itemTicket.setPromocionesTemporales(promocionesTemporales);
    }

    if(itemData.getIntendedUsageType() != null){
      // si el item tiene intendedUsageType lo mapeo
      TaxIntendedUsageTypeData intendedUsageData = itemData.getIntendedUsageType();
      // The new usage type is attached first and filled in afterwards; this works because the item
      // ticket holds the same object.
      TaxIntendedUsageType intendedUsageType = new TaxIntendedUsageType();
      itemTicket.setIntendedUsageType(intendedUsageType);
      intendedUsageType.setCode(intendedUsageData.getCode());
      intendedUsageType.setDescription(intendedUsageData.getDescription());
      intendedUsageType.setName(intendedUsageData.getName());
    }

    return itemTicket;
  }

  // Hook for subclasses; the base version returns a plain ItemTicket.
  protected ItemTicket createItemTicket() {
    return new ItemTicket();
  }


  /**
   * Convierte cada {@link PaymentData} de paymentDataList en un {@link PaymentTransaction}.
   * Se usa para cargar los pagos originales en el caso de una devolucion.
   * 
   * @param ticket el ticket original
   * @param paymentDataList la lista de {@link PaymentData}
   * @return lista de PaymentTransaction reales
   */
  protected List addPaymentsToTicket(Ticket ticket, List paymentDataList) {
    // Returns the converted payments in input order and leaves it to the caller to set them on the
    // ticket; an empty input gives an empty list.
    List paymentList = new ArrayList();

    for (Iterator i = paymentDataList.iterator(); i.hasNext();) {
      paymentList.add(convertPayment((PaymentData) i.next()));
    }

    return paymentList;
  }

  /**
   * Convierte un DiscountData en un Discount
   * @param discountData
   * @return
   */
  protected Discount convertDiscount(DiscountData discountData) {
    // Copies each value field by field; note the renamings, netDiscount to netAmount and voided to
    // voiding.
    Discount discount = new Discount();

    discount.setBaseAmount(discountData.getBaseAmount());
    
    discount.setDescription(discountData.getDescription());
    discount.setDiscount(discountData.getDiscount());
    discount.setNetAmount(discountData.getNetDiscount());
    discount.setVatAmount(discountData.getVatAmount());




    discount.setTaxAmount(discountData.getTaxAmount());
    discount.setGrossAmount(discountData.getGrossAmount());
    discount.setIndex(discountData.getIndex());
    discount.setPercent(discountData.getPercent());
    discount.setPromo(discountData.isPromo());
    discount.setType(discountData.getType());
    discount.setVoiding(discountData.isVoided());
    discount.setReasonCode(discountData.getReasonCode());
    discount.setReasonText(discountData.getReasonText());
    return discount;
  }

  /**
   * Convierte un ItemTicketStockInformationData en un ItemTicketStockInformation
   * @param itemTicketStockInformationData
   * @return
   */
  protected ItemTicketStockInformation convertItemTicketStockInformation(ItemTicketStockInformationData itemTicketStockInformationData) {

    // The constructor takes positional values, so the argument order must match
    // ItemTicketStockInformation's constructor exactly.
    ItemTicketStockInformation itemTicketStockInformation =
        new ItemTicketStockInformation(itemTicketStockInformationData.getInventoryReservationCode(),
            itemTicketStockInformationData.getStoreReservationCode(),
            itemTicketStockInformationData.getLocationCode(),
            itemTicketStockInformationData.getRevenueCenterCode(),
            itemTicketStockInformationData.getItemInventoryStateCode(),
            itemTicketStockInformationData.getQuantity(),
            itemTicketStockInformationData.getParentInventoryReservationCode(),
            itemTicketStockInformationData.getSerializedUnit(),
            itemTicketStockInformationData.getSerialNumber(),
            itemTicketStockInformationData.getImportDocNumber(),
            itemTicketStockInformationData.getCustomsNumber(),
            itemTicketStockInformationData.getCustomsDate());

    return itemTicketStockInformation;
  }


  /**
   * Convierte una instancia de {@link PaymentData} en un {@link PaymentTransaction}
   * 
   * @param paymentData la instancia de PaymentData
   * @return una instancia de PaymentTransaction
   */
  protected PaymentTransaction convertPayment(PaymentData paymentData) {
    // Rebuilds a payment entity from transfer data, looking up its tender configuration by tender
    // id.
    ITerminalTenderConfigDAO ttcDAO =
        (ITerminalTenderConfigDAO) DaoFactory.create(ITerminalTenderConfigDAO.class);

    PaymentTransaction payment = new PaymentTransaction();
    
    payment.setTender(ttcDAO.findConfByTenderId(paymentData.getIdTender(),null));
    payment.setAmount(paymentData.getAmount());
    payment.setForeignAmount(paymentData.getForeignAmount());
    // The foreign flag is written back onto the incoming PaymentData: true when a foreign amount
    // was copied, false otherwise.
    if (payment.getForeignAmount() != null) {
      paymentData.setForeign(Boolean.TRUE);
    } else {
      paymentData.setForeign(Boolean.FALSE);
    }
    payment.setVoiding(paymentData.getVoid());
    payment.setVoided(paymentData.getVoided());
    payment.setNew(paymentData.getNew());
    DecimalNumber surcharge = paymentData.getSurcharge();
    if (surcharge != null) {
      // A present surcharge is stored after newScale; a null surcharge is not set.
      payment.setSurcharge(surcharge.newScale());
    }
    if (paymentData.getCount() != null) {
      Map details = new HashMap();
      details.put(paymentData.getCount(), paymentData.getDenomination());
    }

    // The additional data is replaced first and the authorization entry added after, so the put is
    // not lost to the replacement.
    payment.setAdditionalData(paymentData.getAdditionalData());

    payment.setVtolCode(convertVtolCode(paymentData.getGatewayInformationData()));

    // Stores the VtolCode object itself, which is null when the payment had no gateway
    // information.
    payment.putAdditionalData("authorization_code", payment.getVtolCode());

    return payment;
  }

  /**
   * Convierte el objeto de información de pago en un código VTOL
   * 
   * @param gatewayInformationData la informacion del gateway de la que se obtienen los datos del codigo
   * @return el código VTOL
   */
  protected VtolCode convertVtolCode(GatewayInformationData gatewayInformationData) {

    // With no gateway information the payment gets a null VtolCode.
    VtolCode vtolCode = null;
    if (gatewayInformationData != null) {
      // Five values go into the constructor; the remaining gateway fields are copied through
      // setters.
      vtolCode =
          new VtolCode(gatewayInformationData.getTerminal(), gatewayInformationData.getTrxId(),
              gatewayInformationData.getDatetime(), gatewayInformationData.getTicket(),
              gatewayInformationData.getVtolServerId());
      vtolCode.setAccountNumber(gatewayInformationData.getAccountNumber());
      vtolCode.setAuthorizationCode(gatewayInformationData.getAuthorizationCode());
      vtolCode.setAmount(gatewayInformationData.getAmount());
      vtolCode.setAuthorizationMode(gatewayInformationData.getAuthorizationMode());
      vtolCode.setCardIsDebit(gatewayInformationData.getCardIsDebit());
      vtolCode.setLotNumber(gatewayInformationData.getLotNumber());
      vtolCode.setReferenceNumber(gatewayInformationData.getReferenceNumber());
      vtolCode.setPaymentPlanCode(gatewayInformationData.getPaymentPlanCode());
      vtolCode.setPaymentPlanDescription(gatewayInformationData.getPaymentPlanDescription());

      vtolCode.setStore(gatewayInformationData.getStore());
      vtolCode.setHost(gatewayInformationData.getHost());
      vtolCode.setDatetime(gatewayInformationData.getDatetime());
      vtolCode.setNode(gatewayInformationData.getNode());
      vtolCode.setTicket(gatewayInformationData.getTicket());
    }
    return vtolCode;
  }



  protected void checkIfTerminalCloseExecuted(String storeCode, String terminalCode,
      TransactionSubtype type, Context context) {
    // Reloads the terminal, store status and terminal state itself instead of reusing what
    // createTransaction read.
    IStoreStatusRemoteDAO storeStatusDao =
        (IStoreStatusRemoteDAO) DaoFactory.create(IStoreStatusRemoteDAO.class);
    ITerminalStateRemoteDAO terminalStateRemoteDAO =
        (ITerminalStateRemoteDAO) DaoFactory.create(ITerminalStateRemoteDAO.class);
    ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

    Terminal terminal = terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
    StoreStatus storeStatus = storeStatusDao.getStoreStatus();
    TerminalState terminalState = getTerminalState(context, terminalStateRemoteDAO, terminal);

    // When no terminal state is found, neither the open-store check nor the reopening happens.
    if (terminalState != null) {
      // si la tienda no esta activa y la transaccion no es de cierre ni sign off, no se crea

      if (storeStatus.getStatus() != 0 && !type.is(TransactionSubtype.DAILY_CLOSE)
          && !type.equals(TransactionSubtype.SIGN_OFF)
          && !type.is(TransactionSubtype.POS_DAILY_CLOSE)) {
        // Any non-zero store status blocks all subtypes except daily close, sign off and POS daily
        // close. The closes are checked with is() and sign off with equals().
        throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_OPEN_STORE);
      } else {
        // si el cierre ya se hizo para el subperiodo actual, se reabre la terminal
        if ((terminalState.getCloseNumber().intValue() == storeStatus.getSubperiodId().intValue())
            && terminalState.isCloseDone() && !type.equals(TransactionSubtype.DAILY_CLOSE)
            && !type.equals(TransactionSubtype.POS_DAILY_CLOSE)) {
          // Example: store subperiod 15 and a terminal whose close number 15 is done; a SALE
          // clears closeDone, sets status 1 and saves. A daily close leaves the state as it is.
          terminalState.setCloseDone(false);
          terminalState.setStatus(1);
          terminalStateRemoteDAO.update(terminalState);
        }
      }
    }
  }

  /**
   * Crea una transaccion del tipo recibido. El argumento Context se usa para evaluar ciertos
   * atributos que definen diferentes comportamienos
   * 
   * @param type
   * @param context
   * @return
   */
  protected Transaction createControlTransaction(
      TransactionSubtype type,
      StoreStatus storeStatus,
      Terminal terminal,
      User user,
      Context context) {

    // This plain Transaction is what comes back when the subtype matches none of the branches
    // below.
    Transaction transaction = null;
    transaction = new Transaction(type);

    // Branches are tested in order and the first match wins.
    if (type.is(TransactionSubtype.SIGN_ON)) {
      transaction = createSignOnTransaction(type, storeStatus, terminal, user, context);
    } else if (type.is(TransactionSubtype.SIGN_OFF)) {
      transaction = createSignOffTransaction(type, storeStatus, terminal, user, context);
    } else if (type.is(TransactionSubtype.TRAINING_MODE)) {
      transaction = createTrainingModeTransaction(type, storeStatus, terminal, user, context);
    } else if (type.is(TransactionSubtype.DAILY_CLOSE)) {
      transaction = createDailyCloseTransaction(type, storeStatus, terminal, user, context);
    } else if (type.is(TransactionSubtype.DAILY_REPORT)) {
      transaction = createDailyReportTransaction(type, storeStatus, terminal, user, context);
    } else if (type.is(TransactionSubtype.FISCAL_REPORT)) {
      transaction = createFiscalAuditReportTransaction(type, storeStatus, terminal, user, context);
    } else if (type.is(TransactionSubtype.FISCAL_PARAMS)) {
      transaction =
          createFiscalParametersChangeTransaction(type, storeStatus, terminal, user, context);
    } else if (type.is(TransactionSubtype.POS_DAILY_CLOSE)) {
      transaction = createPOSDailyCloseTransaction(type, storeStatus, terminal, user, context);
    } else if (type.is(TransactionSubtype.AUDIT)) {
      transaction = createAuditTransaction(type, storeStatus, terminal, user, context);
    } else if (type.is(TransactionSubtype.START_POS)) {
      transaction = createPOSFirstTransaction(type, storeStatus, terminal, user, context);
    } else if (type.is(TransactionSubtype.NEW_CUSTOMER)
        || type.is(TransactionSubtype.EDIT_CUSTOMER)) {
      // New and edited customers both produce a CustomerTransaction.
      transaction = createNewCustomerTransaction(type, storeStatus, terminal, user, context);
    }
    return transaction;
  }

  protected Transaction createTenderControlTransaction(TransactionSubtype type,
      StoreStatus storeStatus, Terminal terminal, User user, Context context) {
    // chequeo caja fuerte
    Transaction transaction = new Transaction(type);
    // A tender control needs the store safe, and its code must parse as an integer.
    ISafeDAO safeDAO = (ISafeDAO) DaoFactory.create(ISafeDAO.class);
    Safe safe = safeDAO.findSafeStore();
    if (safe == null) {
      throw BcBusinessExceptionFactory.create(ErrorCodes.SAFE_NOT_FOUND);
    } else {
    	try{
    		// Example: code "12" passes and becomes safe id 12; code "A1" fails with INVALID_SAFE.
    		Integer.parseInt(safe.getCode());
    	}catch (NumberFormatException nfe){
    		throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SAFE);
    	}
    }
    transaction.setSafeId(Integer.valueOf(safe.getCode()));
    // End time equals begin time, so the transaction has no duration.
    transaction.setEndDateTime(transaction.getBeginDateTime());
    return transaction;
  }

  /**
   * Create a Sign On transaction.
   * 
   * @param type
   * @param storeStatus
   * @param terminal
   * @param context
   * @return
   */
  protected Transaction createSignOnTransaction(
      TransactionSubtype type,
      StoreStatus storeStatus,
      Terminal terminal,
      User user,
      Context context) {

    // Sign on records a single instant: end is set equal to begin.
    Transaction transaction = new Transaction(type);
    transaction.setEndDateTime(transaction.getBeginDateTime());
    return transaction;
  }

  /**
   * Crea una transaccion de auditoria (tipo AUDIT).
   * 
   * @param type
   * @param storeStatus
   * @param terminal
   * @param context
   * @return la transaccion creada
   */
  protected Transaction createAuditTransaction(
      TransactionSubtype type,
      StoreStatus storeStatus,
      Terminal terminal,
      User user,
      Context context) {

    // Same as sign on: a bare transaction whose end equals its begin.
    Transaction transaction = new Transaction(type);
    transaction.setEndDateTime(transaction.getBeginDateTime());
    return transaction;

  }


  /**
   * Create a Sign Off transaction.
   * 
   * @param type
   * @param storeStatus
   * @param terminal
   * @param context
   * @return
   */
  protected Transaction createSignOffTransaction(
      TransactionSubtype type,
      StoreStatus storeStatus,
      Terminal terminal,
      User user,
      Context context) {

    // Same as sign on: a bare transaction whose end equals its begin.
    Transaction transaction = new Transaction(type);
    transaction.setEndDateTime(transaction.getBeginDateTime());
    return transaction;
  }

  /**
   * Create a Training Mode transaction.
   * 
   * @param type
   * @param storeStatus
   * @param terminal
   * @param context
   * @return
   */
  protected Transaction createTrainingModeTransaction(
      TransactionSubtype type,
      StoreStatus storeStatus,
      Terminal terminal,
      User user,
      Context context) {

    // Only the constructor sets the times; no end time is set here.
    return new Transaction(type);
  }

  /**
   * Crea una transaccion de cierre diario
   * @param type
   * @param storeStatus
   * @param terminal
   * @param context
   * @return
   */
  protected Transaction createDailyCloseTransaction(
      TransactionSubtype type,
      StoreStatus storeStatus,
      Terminal terminal,
      User user,
      Context context) {
    // Daily close and daily report share DailyCloseTransaction and differ only in doc type ("Z" or
    // "X") and in whether the times are set.
    DailyCloseTransaction transaction = new DailyCloseTransaction(type);

    transaction.setDocType("Z");

    // One Date is used for both begin and end, so both hold the same instant.
    Date now = new Date();
    transaction.setBeginDateTime(now);
    transaction.setEndDateTime(now);
    return transaction;
  }

  /**
   * Crea una transaccion de reporte diario
   * @param type
   * @param storeStatus
   * @param terminal
   * @param context
   * @return
   */
  protected Transaction createDailyReportTransaction(
      TransactionSubtype type,
      StoreStatus storeStatus,
      Terminal terminal,
      User user,
      Context context) {
    // Unlike the daily close, begin and end times are not set here.
    DailyCloseTransaction transaction = new DailyCloseTransaction(type);
    transaction.setDocType("X");
    return transaction;
  }

  // The parameters are not read; a new FiscalAuditTransaction is returned for the subtype.
  protected Transaction createFiscalAuditReportTransaction(
      TransactionSubtype type,
      StoreStatus storeStatus,
      Terminal terminal,
      User user,
      Context context) {

    return new FiscalAuditTransaction();
  }

  // The parameters are not read; a new FiscalParametersChangeTransaction is returned for the
  // subtype.
  protected Transaction createFiscalParametersChangeTransaction(
      TransactionSubtype type,
      StoreStatus storeStatus,
      Terminal terminal,
      User user,
      Context context) {

    return new FiscalParametersChangeTransaction();
  }

  protected Transaction createPOSDailyCloseTransaction(
      TransactionSubtype type,
      StoreStatus storeStatus,
      Terminal terminal,
      User user,
      Context context) {
    POSDailyCloseTransaction posDailyCloseTransaction = new POSDailyCloseTransaction();

    // One Date is used for both begin and end.
    Date now = new Date();
    posDailyCloseTransaction.setBeginDateTime(now);
    posDailyCloseTransaction.setEndDateTime(now);
    return posDailyCloseTransaction;

  }

  protected Transaction createPOSFirstTransaction(
      TransactionSubtype type,
      StoreStatus storeStatus,
      Terminal terminal,
      User user,
      Context context) {

    // The same Date is used for the possod value and for begin and end.
    POSFirstTransaction transaction = new POSFirstTransaction();

    Date date = new Date();
    transaction.setPossod(date);
    transaction.setBeginDateTime(date);
    transaction.setEndDateTime(date);
    return transaction;
  }

  protected Transaction createNewCustomerTransaction(
      TransactionSubtype type,
      StoreStatus storeStatus,
      Terminal terminal,
      User user,
      Context context) {

    // Used for both NEW_CUSTOMER and EDIT_CUSTOMER; only the begin and end times are set, both to
    // the same Date.
    CustomerTransaction transaction = new CustomerTransaction();

    Date date = new Date();

    transaction.setBeginDateTime(date);
    transaction.setEndDateTime(date);
    return transaction;
  }

  /**
   * Devuelve true si el transaction subtype se trata de una operación de devolución. False en caso
   * contrario
   * 
   * @param transactionSubType
   * @return
   */
  protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
    // RETURN is tested with is() on the constant, while EXCHANGE and MANUAL_EXCHANGE need exact
    // equality.
    return (TransactionSubtype.RETURN.is(transactionSubType))
        || (TransactionSubtype.EXCHANGE.equals(transactionSubType))
        || (TransactionSubtype.MANUAL_EXCHANGE.equals(transactionSubType));
  }

  protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
    // Tested with is() on the SALE constant, like the RETURN check.
    return TransactionSubtype.SALE.is(transactionSubType);
  }

  /**
   * Retorna el estado de la terminal
   * 
   * @param context
   * @param terminalStateRemoteDAO
   * @param terminal
   * @return
   */
  protected TerminalState getTerminalState(Context context,
      ITerminalStateRemoteDAO terminalStateRemoteDAO, Terminal terminal) {
    // Looks the state up by the terminal's code and its store's code; context is not read here,
    // but overrides receive it.
    return terminalStateRemoteDAO.getTerminalStatusByCode(terminal.getCode(),
        terminal.getStore().getCode());
  }

  /**
   * Retorna el objeto Till indicado
   * 
   * @param storeAccounty
   * @param terminal
   * @param user
   * @param type
   * @param userName
   * @return
   */
  protected Till getTillAccounty(String storeAccounty, Terminal terminal, User user, TransactionSubtype type, String userName) {
    Till till = null;
    ITillDAO tillDAO = (ITillDAO) DaoFactory.create(ITillDAO.class);
    // The workstation till is used when the store option is "Workstation", and also for control
    // transactions without a user, whatever the option says.
    if (("Workstation".equals(storeAccounty)) || (type.is(TransactionType.CONTROL) && user == null)) {
      till = tillDAO.findTillWorkstationByWorkstationId(terminal.getId(), terminal.getStore().getId());
    } else if ("Operator".equals(storeAccounty)) {
      // The operator till is looked up by the user's id within the terminal's store.
      till = tillDAO.findTillOperatorByOperatorId(user.getId(), terminal.getStore().getId());
    }

    // En caso que el type sea AUDIT y el operador sea igual a blanco, la cuenta No tiene drawer
    if (till == null && !(type.is(TransactionSubtype.AUDIT) && "".equals(userName)) ) {
      // Any missing till fails except AUDIT with an empty user name. A blank or unknown store
      // option gives INVALID_STORE_ACCOUNTY; a valid option with no till gives TILL_NOT_FOUND.
      if (storeAccounty == null || storeAccounty.trim().length() == 0
          || !(storeAccounty.equals("Operator") || storeAccounty.equals("Workstation"))) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_STORE_ACCOUNTY).arg(storeAccounty);
      } else {
        // Example: option "Operator" with no till for the user gives TILL_NOT_FOUND, with the
        // option and the store name as arguments.
        throw BcBusinessExceptionFactory.create(ErrorCodes.TILL_NOT_FOUND).arg(storeAccounty).arg(terminal.getStore().getName());
      }

    }
    // Null only in the AUDIT-with-empty-user case.
    return till;
  }

}
