/*
 * Declares TerminalCategory lookups by name or code, plus a check of whether a category is in use.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.retailmodel.impl.TerminalCategory;

import java.util.List;

public interface ITerminalCategoryDAO extends IBridgeDAO {

    List findByName(String name);

    TerminalCategory findCategoryByName(String categoryName);

    boolean isCategoryInUse(TerminalCategory terminalCategory);

    TerminalCategory findCategoryByCode(String code);
}
