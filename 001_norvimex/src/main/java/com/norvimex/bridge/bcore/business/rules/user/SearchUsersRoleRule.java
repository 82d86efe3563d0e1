/*
 * Looks up users holding a given role and publishes one page of the enabled ones into the context.
 * doIt checks the three mandatory inputs and calls getUsersRole. On a non-null result it stores
 * the page under usersList and the page total under pageCount. Any exception from the lookup
 * becomes business error 10421, which is announced through an audit event and then rethrown.
 */
package com.norvimex.bridge.bcore.business.rules.user;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.audit.events.CreatingAuditEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class SearchUsersRoleRule extends BusinessAbstractRule {
    protected String doIt(Context context) {
        new ContextAssertions(context)
                .mandatory("rolesToFind", String.class)
                .mandatory("rowsPage", Integer.class)
                .mandatory("resultPage", Integer.class);

        String usersRoleToSearch = (String) context.get("rolesToFind");
        Integer rowsPage = (Integer) context.get("rowsPage");
        Integer resultPage = (Integer) context.get("resultPage");

        try {
            Object[] result = getUsersRole(usersRoleToSearch, resultPage, rowsPage);

            // A null result means no enabled users matched, and then neither key is written.
            if (result != null) {
                context.put("usersList", result[0]);
                context.put("pageCount", result[1]);
            }

            return null;
        } catch (Exception e) {
            BcException bBE = BcBusinessExceptionFactory.create(getBusinessAccessExceptionCode());
            context.fire(new CreatingAuditEvent(bBE, context));
            throw bBE;
        }
    }

    /**
     * Returns the page resultPage (counted from 0) of rowsPage enabled users, and the count of
     * pages.
     */
    protected Object[] getUsersRole(String usersRoleToSearch, Integer resultPage, Integer rowsPage) {
        IUserDAO userDAO = (IUserDAO) DaoFactory.create(IUserDAO.class);

        Collection list = userDAO.findByRoleName(usersRoleToSearch);

        Iterator iterator = list.iterator();
        Collection finalList = new ArrayList();

        while (iterator.hasNext()) {
            User user = (User) iterator.next();
            if (user.getEnabled()) {
                finalList.add(user);
            }
        }
        list = finalList;

        // Example: 7 enabled users with 3 rows per page gives ceil(7/3.0) = 3 pages.
        Integer totalPages = new Integer(new Double(Math.ceil((double) list.size() / rowsPage.intValue())).intValue());

        Object[] result = new Object[2];
        // The start index is clamped to the list size, so a page past the end yields an empty
        // sublist instead of an exception; page 2 of 7 users at 3 rows covers index 6 only.
        int first = Math.min(list.size(), resultPage.intValue() * rowsPage.intValue());
        // The cast holds because finalList is an ArrayList, and the copy detaches the page from
        // that backing list.
        result[0] = new ArrayList(((ArrayList) list).subList(first, Math.min(list.size(), first + rowsPage.intValue())));
        result[1] = totalPages;

        if (list == null || list.isEmpty()) {
            return null;
        }

        return result;
    }


    protected int getBusinessAccessExceptionCode() {
        return 10421;
    }
}
