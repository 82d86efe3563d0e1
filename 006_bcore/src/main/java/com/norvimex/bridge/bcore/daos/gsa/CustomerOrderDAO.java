/*
 * Serves customer order queries from the CUSTORD random file. findAll maps every record to a
 * CustomerOrder, filter scans that full list against the given criteria, and page cuts the result
 * into one page plus a page count. Each public query is one combination of filter's arguments, so
 * every call reads the whole file again, and customers are fetched from the customer DAO while the
 * records are mapped.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.daos.ICustomerOrderDAO;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrder;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderState;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderTotalLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.os4690.FileManager;
import com.norvimex.fwk.persistence.PersistenceException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Customer orders (budgets) of the store, read from the random file of access name CUSTORD: one
 * record a budget, "id,transaction number,terminal,store,date,valid until,customer,state,total"
 * (dates dd/MM/yyyy, customer the number of the CUSTOMER file, total with a decimal point). A
 * budget whose valid-until day has passed is expired. The filters compare equal values; names are
 * not kept in the store file, so first and last name filter nothing.
 */
public class CustomerOrderDAO extends GenericDAO implements ICustomerOrderDAO {

	private static final Logger logger = LoggerFactory.getLogger(CustomerOrderDAO.class);

	public static final String accessName = "CUSTORD";

	public Collection findAll() throws PersistenceException {
		List orders = new ArrayList();
		List fields = new ArrayList();
		// Records are numbered from 1, and the loop stops at the first read that does not return
		// 0; the same fields list is handed to each read, and a record with fewer than nine fields
		// is skipped.
		for (int rec = 1; FileManager.getInstance().readRandom(accessName, rec, fields) == 0; rec++) {
			if (fields.size() >= 9) {
				orders.add(toOrder(fields));
			}
		}
		return orders;
	}

	/** The budgets of that number (an Integer), none or one. */
	public Object findByPrimaryKey(Object key) throws PersistenceException {
		// Returns a List, not a single order, and it is empty for an unknown number; ids are
		// compared by their string form, so an Integer 5 and the String "5" both match.
		return filter(null, null, null, null, null, false, key);
	}

	/** The budget of that number, or null. */
	public Object findById(Integer id) {
		List orders = filter(null, null, null, null, null, false, id);
		return orders.isEmpty() ? null : orders.get(0);
	}

	public List findByPrimaryKeySkipExpired(Object id) {
		return filter(null, null, null, null, null, true, id);
	}

	public Object[] getCustomerOrders(Integer customerId, String state, String customerOrderReference, Date fromDate, Date toDate,
			Integer documentNumber, String firstName, String lastName, Integer minCount, Integer maxCount) {
		// Only the customer, state, reference and dates reach filter; minCount becomes the page
		// number (counted from 0) and maxCount the rows a page.
		return page(filter(customerId, state, customerOrderReference, fromDate, toDate, false, null), minCount, maxCount);
	}

	public Object[] getUnfinishedCustomerOrders(Integer customerId, String customerOrderState, String customerOrderReference,
			Date fromDate, Date toDate, Integer documentNumber, String firstName, String lastName, Integer minCount, Integer maxCount) {
		return getCustomerOrdersSkipExpired(customerId, customerOrderState, customerOrderReference, fromDate, toDate, documentNumber,
				firstName, lastName, minCount, maxCount);
	}

	public Object[] getCustomerOrdersSkipExpired(Integer customerId, String state, String customerOrderReference, Date fromDate,
			Date toDate, Integer documentNumber, String firstName, String lastName, Integer minCount, Integer maxCount) {
		return page(filter(customerId, state, customerOrderReference, fromDate, toDate, true, null), minCount, maxCount);
	}

	public List getCustomerOrdersByCustomerId(Integer customerId) {
		return filter(customerId, null, null, null, null, false, null);
	}

	public List getCustomerOrdersByCustomerIdSkipExpired(Integer customerId) {
		return filter(customerId, null, null, null, null, true, null);
	}

	public List getCustomerOrdersWithoutExpired() {
		return filter(null, null, null, null, null, true, null);
	}

	/**
	 * The budgets that match every filter given (null: any); the dates bound the budget's day.
	 */
	protected List filter(Integer customerId, String state, String reference, Date fromDate, Date toDate, boolean skipExpired, Object id) {
		List result = new ArrayList();
		// Today and each creation date are cut to midnight, so a budget valid until today is still
		// kept and both date bounds include their whole day.
		Date today = day(new Date());
		try {
			for (Iterator i = findAll().iterator(); i.hasNext();) {
				CustomerOrder order = (CustomerOrder) i.next();
				Date date = day(order.getCreationDate());
				// A budget created on the day of fromDate passes even when fromDate carries a
				// later time of day, because both sides are cut to midnight; an order with no
				// customer never matches a customer filter.
				if ((id == null || order.getId().toString().equals(id.toString()))
						&& (customerId == null || (order.getCustomer() != null && customerId.equals(order.getCustomer().getId())))
						&& (state == null || state.equals(order.getCustomerOrderState().getCustomerOrderStateCode()))
						&& (reference == null || reference.equals(order.getTransactionNumber()))
						&& (fromDate == null || !date.before(day(fromDate))) && (toDate == null || !date.after(day(toDate)))
						&& !(skipExpired && order.getEstimatedAvailabilityDate().before(today))) {
					result.add(order);
				}
			}
		} catch (PersistenceException e) {
			// A failed read is logged and gives an empty result instead of an exception.
			logger.error(e.getMessage(), e);
		}
		return result;
	}

	/** Page number (from 0) and rows a page: the page of orders and the page count. */
	protected Object[] page(List orders, Integer page, Integer rows) {
		// With no row count, or one of zero or less, the whole list is one page; Math.max keeps
		// the size at least 1, so the page count never divides by zero.
		int size = rows == null || rows.intValue() <= 0 ? Math.max(1, orders.size()) : rows.intValue();
		int from = page == null ? 0 : page.intValue() * size;
		// Both ends are clamped to the list size, so a page past the end is empty. For example, 25
		// orders at page 2 with 10 rows start at 20, take rows 20 to 24, and give (25 + 9) / 10 =
		// 3 pages.
		List result = new ArrayList(orders.subList(Math.min(from, orders.size()), Math.min(from + size, orders.size())));
		return new Object[] { result, new Integer((orders.size() + size - 1) / size) };
	}

	/**
	 * The order gets one version, numbered 1 and dated at creation, which shares the order's state
	 * object and carries the total as its only line item.
	 */
	protected CustomerOrder toOrder(List fields) {
		CustomerOrder order = new CustomerOrder();
		order.setId(Integer.valueOf(field(fields, 0)));
		order.setTransactionNumber(field(fields, 1));
		order.setIdTerminal(field(fields, 2));
		order.setRetirementStoreCode(field(fields, 3));
		order.setCreationDate(date(field(fields, 4)));
		order.setEstimatedAvailabilityDate(date(field(fields, 5)));
		// A blank customer field leaves the order without a customer; otherwise a customer DAO is
		// created for this record and asked for that number.
		if (field(fields, 6).length() > 0) {
			ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory.create(ICustomerDAO.class);
			order.setCustomer(customerDAO.getCustomerById(Integer.valueOf(field(fields, 6))));
		}
		CustomerOrderState state = new CustomerOrderState();
		state.setCustomerOrderStateCode(field(fields, 7));
		order.setCustomerOrderState(state);
		CustomerOrderVersion version = new CustomerOrderVersion();
		version.setVersion(new Integer(1));
		version.setVersionDate(order.getCreationDate());
		version.setCustomerOrderState(state);
		CustomerOrderTotalLineItem total = new CustomerOrderTotalLineItem();
		total.setTotalBalance(new DecimalNumber(field(fields, 8)));
		version.addLineItem(total);
		order.addVersion(version);
		return order;
	}

	private static String field(List fields, int index) {
		return ((String) fields.get(index)).trim();
	}

	private static Date date(String value) {
		try {
			// Text that does not parse becomes an IllegalArgumentException, which is unchecked and
			// so passes out of findAll and filter uncaught.
			return new SimpleDateFormat("dd/MM/yyyy").parse(value);
		} catch (ParseException e) {
			throw new IllegalArgumentException("customer order date " + value);
		}
	}

	private static Date day(Date date) {
		// Formatting and then parsing again drops the time of day, leaving midnight of that day in
		// the default time zone.
		return date(new SimpleDateFormat("dd/MM/yyyy").format(date));
	}
}
