package com.norvimex.bridge.liverpool.bcore.business.rules.payments.card;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @fileName: SaveForceKeysDataRule.java
 * @package_: com.norvimex.bridge.liverpool.bcore.business.rules.payments.card
 * 
 * @description: Si se solicitó forzar llaves, se marca forceKeys en la NVRAM de la Terminal y
 *               se actualiza la Terminal; además se copia al Ticket el indicador de inyección de
 *               llaves de la respuesta de pinpad.
 * 
 */
public class SaveForceKeysDataRule extends BusinessAbstractRule {

  private static final Logger logger = LoggerFactory.getLogger(SaveForceKeysDataRule.class);

  /**
   * The terminal update only happens when forceKeys was requested, while the ticket's key
   * injection flag is copied on every call when both the response and the ticket exist.
   */
  @Override
  protected String doIt(Context context) {
    // Almacena el resultado de la operacion de generar llaves en el Equipt
    boolean forceKeys = context.getBool("forceKeys", false);

    if (forceKeys) {
      TerminalLiverpool terminal = (TerminalLiverpool) context.get("terminal");
      if (terminal != null) {
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        // A terminal without NVRAM is still saved, just without the forceKeys mark.
        if (terminal.getNvram() != null) {
          terminal.getNvram().setForceKeys(Boolean.TRUE);
        }

        terminalDao.update(terminal);

      } else {
        // A missing terminal is only logged so the ticket update below still runs.
        logger.error("SaveForceKeysDataRule: No se puede actualizar terminal");
      }
    }

    InputMessageLiverpoolDTO inputDTO =
        (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
    TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

    if ((inputDTO != null) && (ticket != null)) {
      ticket.setForceKeysInjection(inputDTO.isForceKeysInjection());
    }


    return null;
  }

}
