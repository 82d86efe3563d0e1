/*
 * Answers two yes/no questions about whether key-press discounts apply. validateItemDiscount
 * checks the ticket as a whole: a discount configuration exists, the terminal is not a web
 * terminal, and the ticket is not a return. isValidSectionToDiscount checks one item's merchandise
 * hierarchy against the comma-separated section list in that configuration. Both methods are
 * static and share no state beyond the logger.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.daos.IDescuentosDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.DescuentosConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase de apoyo para descuentos por tecla
 *
 */
public class DiscountsUtilLiverpool {
    public static final Logger logger = LoggerFactory.getLogger(DiscountsUtilLiverpool.class);

    /**
     * Reads the configuration from the DAO on every call. Because && stops at the first false
     * operand, a null configuration gives false before Util.isWebTerminal is consulted. The ticket
     * must be non-null, but its type is only used once the first two conditions hold.
     */
    public static boolean validateItemDiscount(IDescuentosDAO descuentosDao, ITerminalDAO terminalDAO, Context context, TicketLiverpool ticket) {
        DescuentosConfiguration configuration = descuentosDao.getDescuentosConfiguration();

        TransactionSubtype actualTicketType = ticket.getType();
        // si es terminal normal y no es un retorno.
        return (configuration != null && !Util.isWebTerminal(context, terminalDAO) && !actualTicketType.is(TransactionSubtype.RETURN)) ;
    }

    public static boolean isValidSectionToDiscount(DescuentosConfiguration configuration, ItemTicketLiverpool item) {
        if (configuration != null && !StringUtils.isEmpty(configuration.getSeccionesDescuento())) {
            logger.debug("Item de departamento: " + item.getMerchandiseHierarchy());
            // Matching is exact string equality against each piece of the split. With "10,20", an
            // item in hierarchy "20" matches, but "10, 20" yields " 20" with a leading space,
            // which does not match. A null configuration or an empty section list gives false.
            String[] seccionesDescuento = configuration.getSeccionesDescuento().split(",");
            List secciones = Arrays.asList(seccionesDescuento);
            if (secciones.contains(item.getMerchandiseHierarchy())) {
                return true;
            } else {
                logger.debug("El departamento no se encuentra configurado para descuentos por tecla.");
                return false;
            }
        }
        return false;
    }
}
