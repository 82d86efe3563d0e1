package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.retailmodel.impl.TerminalCategory;
import com.norvimex.fwk.retailmodel.impl.TerminalsCategoryGroup;

import java.util.List;

/**
 * Terminal category lookups by terminal, by category id and by configuration.
 */
public interface ITerminalsCategoryDAO extends IBridgeDAO {
    /**
     * Takes the terminal id and returns its category.
     */
    TerminalCategory getTerminalCategoryByIdTerminal(final Integer idTerminal);

    public List findByCategory(final String category);

    /**
     * Lists the categories that have no configuration.
     */
    public List findCategoryWhithOutConfiguration();

    /**
     * Recovers all the terminals of the category of the terminal.
     * 
     * @param terminalCode
     *            The codigo of the terminal.
     * @return Returns the list of terminals.
     */
    public List findConfigurationByByTerminalCode(final String terminalCode);

    /**
     * Recovers the category group of the terminal.
     * 
     * @param terminalCode
     *            The code of the terminal associated to the category.
     * @return The TerminalsCategoryGroup objetc.
     */
    public TerminalsCategoryGroup findConfigurationByTerminalCode(
            final String terminalCode);

    public List findAllTerminalCategories();

    public TerminalCategory findCategoryById(final Integer categoryId);

    /**
     * Lists the terminals that belong to the category with the given id.
     */
    public List findTerminalByCategory(final Integer categoryId);

    /**
     * Takes a retail object id rather than a terminal code.
     */
    public TerminalCategory findCategoryByTerminal(final Integer retailObjectId);

}
