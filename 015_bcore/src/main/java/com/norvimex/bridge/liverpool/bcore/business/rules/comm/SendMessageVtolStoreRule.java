/*
 * Sends a VTOL message to a terminal and stores the reply bytes in the context under
 * "vtolStoreResponse", or records on the ticket that no reply came. doIt reads its inputs from the
 * context and resolves the terminal number. In test or training mode it returns a simulated reply.
 * Otherwise it takes a new message number, clears the buffers, resolves the VtolStoreConfiguration
 * and sends the message, then polls for the reply until getBackValidationTO() runs out.
 * createMessage builds the electronic-journal error entries for timeouts and failed replies.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.SimulateResponseMessageHelper;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.VtolStoreHelper;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.WarningHelper;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.VtolStoreConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Se encarga de enviar un mensaje por VTOL hacia el terminal. Si el terminal no responde,
 * el hecho se asienta en el ticket.
 */
@SuppressWarnings("rawtypes")
public class SendMessageVtolStoreRule extends BusinessAbstractRule implements Rule
{
  static final Logger logger = Logger.getLogger(SendMessageVtolStoreRule.class);

  @SuppressWarnings("unchecked")
  protected String doIt(Context context)
  {
    // assert context data
    new ContextAssertions(context).optional("vtolStoreResponseRequired", Boolean.class).optional("transaction", TicketLiverpool.class).mandatory(
        "vtolStoreMessageNumber", Integer.class).mandatory("vtolStoreMessage", byte[].class).optional("terminalCode", String.class).optional("terminal", TerminalLiverpool.class).optional(
        "terminalOptions", TerminalLiverpoolOptions.class).optional("session", OperatorSession.class);

    byte[] response = null;
    byte[] message = (byte[]) context.get("vtolStoreMessage");
    TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
    OperatorSession session = (OperatorSession) context.get("session");

    // The terminal number stays 0 when neither terminalCode nor a ticket is present; a non-numeric
    // code makes Integer.valueOf throw here, outside the try block below.
    Integer terminalNumber = new Integer(0);
    if (context.get("terminalCode") != null)
    {
      terminalNumber = Integer.valueOf(context.get("terminalCode").toString());
    }
    else if (ticket != null)
    {
      terminalNumber = Integer.valueOf(ticket.getTerminalCode());
    }

    // En entorno de test (property appEnvType) o en modo capacitacion se simula la respuesta.
    boolean simulateResponse = false;

    // The default value "null" makes a missing property count as not being in a test environment.
    if (System.getProperty("appEnvType", "null").equals("test"))
    {
      simulateResponse = true;
    }

    // When a ticket is present, only its training flag counts; the session's training mode is
    // checked only when there is no ticket.
    if (ticket != null)
    {
      if (ticket.isTrainingModeFlag())
      {
        simulateResponse = true;
      }
    }
    else if (session != null)
    {
      if (session.isTrainingMode())
      {
        simulateResponse = true;
      }
    }

    if (simulateResponse)
    {
      // The simulator needs a ticket with a transaction ID; without one the response stays null
      // and the exception below is thrown.
      if (ticket != null && ticket.getTransactionID() != null)
      {
        response =
            SimulateResponseMessageHelper.getInstance().getResponse(message, terminalNumber, ticket.getTransactionID().getTransactionNumber());
        context.put("vtolStoreResponse", response);
      }
      // Si el ticket no contiene numero de transaccion no se puede utilizar el simulador.
      if (response == null)
      {
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_MSG_VTOL_MODE_TRAINING);
      }

      // The simulated path returns before the message number is incremented, so simulated messages
      // do not use up consecutive numbers.
      return null;
    }

    // Defaults to true, so a missing flag means a missing reply raises NO_RESPONSE_MESSAGE.
    Boolean responseRequired = Boolean.TRUE;
    if (context.get("vtolStoreResponseRequired") != null)
    {
      responseRequired = (Boolean) context.get("vtolStoreResponseRequired");
    }

    // obtengo el TerminalOptions para recuperar el nuevo numero de mensaje a enviar
    TerminalLiverpoolOptions terminalOptions = (TerminalLiverpoolOptions) context.get("terminalOptions");
    // On this path terminalOptions must be in the context because it is dereferenced directly; the
    // same number is used to clear the buffers, send the message and match the reply.
    Integer messageNumber = terminalOptions.incrementMessageConsecutive();

    boolean isReintentoConfirmacionCodi = context.getBool("isReintentoConfirmacionCodi", false);

    try
    {
      if (!isReintentoConfirmacionCodi)
      {
        WarningHelper.showWarning(Messages.get("warning.aviso.vtolStore"));
      }

      // Runs before sendMessage so the buffers for this message number are emptied before the
      // reply can arrive; the returned value is ignored.
      VtolStoreHelper.getResponse(terminalNumber, messageNumber, terminalOptions); // limpio los buffers

      TerminalLiverpool terminal = (TerminalLiverpool) context.get("terminal");

      // The DAO lookup happens only when the context has no terminal and a storeCode is given;
      // otherwise null is passed on to Util.
      if (terminal == null)
      {
        String storeCode = context.getString("storeCode");
        if (storeCode != null)
        {
          ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
          terminal = (TerminalLiverpool) terminalDao.findByTerminalCodeAndStoreCode(terminalNumber.toString(), storeCode);
        }
      }

      VtolStoreConfiguration vtolStoreConfiguration = Util.getVtolStoreConfiguration(terminalOptions, terminal, terminalNumber.toString());

      // envio el mensaje
      boolean hasStore = context.getBool("vtolMessageHasStore", false);

      logger.debug("mensaje a B24:" + Base64.encodeBytes(message));
      VtolStoreHelper.getCurrent();
      VtolStoreHelper.sendMessage(message, vtolStoreConfiguration, terminalOptions, context, terminalNumber, messageNumber, hasStore);

      // This value is the number of milliseconds the loop below waits for a reply.
      long timeout = vtolStoreConfiguration.getBackValidationTO();

      // espero la respuesta del terminal por timeout milisegundos
      int time = 0;
      // The do-while always reads at least once, even with a timeout of 0. With a timeout of 2000
      // it reads at 0, 500, 1000, 1500 and 2000 ms, then leaves with time 2500.
      do
      {
        response = VtolStoreHelper.getResponse(terminalNumber, messageNumber);
        logger.debug("response B24:" + Base64.encodeBytes(response));
        if (response != null)
        {
          /*
           * Se quitan los dos bytes de mas que vienen en las posiciones 67 y 68 de la respuesta.
           */
          if (response.length > 67)
          {
            // With an 80-byte reply, bytes 0-66 are kept and bytes 69-79 move to 67-77, which
            // gives 78 bytes. A reply of 68 or 69 bytes is cut to 67, and 67 bytes or fewer stay
            // unchanged.
            if (response.length > 69)
            {
              // En el caso que se reciba mas datos en la respuesta
              byte[] responseValue = new byte[response.length - 2];
              System.arraycopy(response, 0, responseValue, 0, 67);
              System.arraycopy(response, 69, responseValue, 67, responseValue.length - 67);
              response = responseValue;
            }
            else
            {
              byte[] responseValue = new byte[67];
              System.arraycopy(response, 0, responseValue, 0, 67);
              response = responseValue;
            }
          }
        }
        else
        {
          // The loop sleeps only when no reply has come yet; an interrupted sleep becomes
          // UNEXPECTED_COMMUNICATION_ERROR.
          try
          {
            Thread.sleep(500); // wait a moment
            time += 500;
          }
          catch (Exception e)
          {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.UNEXPECTED_COMMUNICATION_ERROR);
          }
        }
      }
      while (time <= timeout && response == null);

      // time grows only while the reply is still null, so time > timeout means the last read
      // failed; the "TO" entry list is discarded and only the "vtolTimeout" context key is set.
      if (time > timeout && ticket != null)
      {
        createMessage(message, context, "TO");
      }

      // With responseRequired false, an "RD" error entry is added to the ticket and null is stored
      // as the response.
      if (response == null)
      {
        if (responseRequired)
        {
          throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NO_RESPONSE_MESSAGE);
        }
        else if (ticket != null)
        {
          ticket.addMessageError(createMessage(message, context, "RD"));
        }
      }

      context.put("vtolStoreResponse", response);
    }
    catch (BcBusinessException e)
    {
      // si llegó EXCEPTION debe asentar en el EJ
      if (ticket != null)
      {
        // The warning list goes into the context before createMessage builds the "RD" entry for
        // the electronic journal.
        List warningList = new ArrayList();
        Warning warning = new Warning();
        warning.setMessage(Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE"));
        warningList.add(warning);
        context.put("warningList", warningList);
        ticket.addMessageError(createMessage(message, context, "RD"));
      }

      // Rethrown unchanged so the caller still sees the original error code.
      throw e;
    }

    catch (Exception e)
    {
      logger.error("SendMessage error:  ", e);
      // Any other failure, such as a runtime error while sending or polling, is logged and
      // reported as VTOLSTORE_ENABLED.
      throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VTOLSTORE_ENABLED);
    }
    finally
    {
      // En el reintento de confirmacion CODI no se cierra el popup de espera.
      if (!isReintentoConfirmacionCodi)
      {
        // Uses the same condition as the showWarning call, so the wait popup is closed only when
        // this rule opened it.
        WarningHelper.closeWarning();
      }
    }

    return null;
  }

  /**
   * Prepara el mensaje de error para escribir en el EJournal.
   */
  private List createMessage(byte[] message, Context context, String code)
  {
    // The message bytes are stored under "vtolTimeout" and that key is passed to Util, so each
    // call overwrites the previous value.
    context.put("vtolTimeout", message);
    return Util.prepareMessageErrorForEJ("", "", code, context, "vtolTimeout");
  }
}
