package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.FindTransactionsResultsRepresentation;
import com.norvimex.bridge.bcore.business.services.FindBudgetService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;

/**
 * Budgets are customer orders: the search runs the customer order search and builds the budget
 * headers from the orders found.
 */
public class FindBudgetServiceImpl extends AbstractService implements FindBudgetService {

  public FindTransactionsResultsRepresentation findBudgetHeaders(String filterCode, String orderBy, Date date,
      String name, String accessCode, Integer recordsFrom, Integer recordsQuantity, Map businessPartnerId) {
    Context ctx = getContext();
    if (businessPartnerId != null) {
      // The map goes in first, so any of its keys that the search sets below are overwritten.
      ctx.putAll(businessPartnerId);
    }
    // the transaction number typed by the operator, when it is a number
    ctx.put("customerOrderFindNumber", null);
    // Both keys are reset so only one of them is set per search: " 123 " searches number 123,
    // "A-12" searches transaction id "A-12".
    ctx.put("transactionId", null);
    if (filterCode != null && filterCode.trim().length() > 0) {
      try {
        ctx.put("customerOrderFindNumber", Integer.valueOf(filterCode.trim()));
      } catch (NumberFormatException e) {
        ctx.put("transactionId", filterCode.trim());
      }
    }
    // a blank field filters nothing (the search rules refuse a blank store or customer)
    ctx.put("retirementStoreCode", blankToNull(orderBy));
    // the budgets of the day of date: from its first to its last instant
    Date day = date == null ? null : DateUtils.truncate(date, Calendar.DAY_OF_MONTH);
    ctx.put("lowerDateRange", day);
    // A date at 15:30 gives the range 00:00:00.000 to 23:59:59.999 of its day; a null date leaves
    // both ends null.
    ctx.put("upperDateRange", day == null ? null : new Date(DateUtils.addDays(day, 1).getTime() - 1));
    ctx.put("partyIdentificationNumber", blankToNull(name));
    ctx.put("customerName", blankToNull(accessCode));
    ctx.put("resultPage", recordsFrom);
    ctx.put("rowsPage", recordsQuantity);
    Operations.doit("findCustomerOrdersOperation", ctx);
    return RepresentationsFactory.createForFindBudgets(ctx);
  }

  private static String blankToNull(String value) {
    // Trims as well, so " 7 " is searched as "7".
    return value == null || value.trim().length() == 0 ? null : value.trim();
  }
}
