/*
 * Builds the customer line sent to the promotion engine, treating the customer as an Employee.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.promo.AddCustomerPromoRule;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Employee;

public class AddCustomerPromoLiverpoolRule extends AddCustomerPromoRule {

    protected IRequestLine AddCustomer(IContext promoContext, TerminalOptions to, Customer customer) throws PromoClientException {
        IRequestLine line = promoContext.getNewLine("customer");

        // Every customer passed here must be an Employee, or the cast throws a ClassCastException.
        Employee employee = (Employee) customer;
        // Each attribute is added only when its terminal option is enabled and the value is not
        // null. The type is trimmed, and the account is sent as its toString text.
        if (to.getPromoCustomerType() && employee.getType() != null) {
            line.addAttribute("type", employee.getType().trim());
        }
        if (to.getPromoCustomerId() && employee.getAccount() != null) {
            line.addAttribute("id", employee.getAccount().toString());
        }
        return line;
    }
}
