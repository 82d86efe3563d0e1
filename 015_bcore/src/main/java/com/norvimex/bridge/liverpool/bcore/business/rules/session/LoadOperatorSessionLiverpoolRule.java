/*
 * Prepares the operator session for a terminal before an operation runs. It first makes sure store
 * and terminal options are loaded, then calls the base rule, puts the terminal and store code into
 * the context and records the terminal as active with the current time. Pending card-payment data
 * in the session's serialized options is then handled. During an AddCardPaymentLiverpoolOperation
 * it is checked and possibly cleaned up; otherwise any stored reversal message is sent and the
 * data is cleaned up. Last, the eventoMesaRegalo and isRefundOMS session properties are dropped
 * when the current operation or transaction subtype does not keep them.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.session.LoadOperatorSessionRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISerializedOptionsDAO;
import com.norvimex.bridge.bcore.daos.IStoreOptionsDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalOptionsDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedOptions;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.operations.payments.AddCardPaymentLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.business.operations.transactions.SelectTransactionLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.VtolStoreHelper;
import com.norvimex.bridge.liverpool.bcore.entities.ActiveTerminal;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.ActiveTerminalsHelper;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class LoadOperatorSessionLiverpoolRule extends LoadOperatorSessionRule {

   private static final Logger logger = LoggerFactory.getLogger(LoadOperatorSessionLiverpoolRule.class.getName());

   @Override
   public String doIt(Context context) {
   	// Runs before the base rule and looks the terminal up by the terminalCode and storeCode
   	// already in the context.
   	validateStoreTerminalOptions(context);
   	super.doIt(context);
   	String terminalCode = context.getString("terminalCode");
   	String storeCode = context.getString("storeCode");
   	TerminalLiverpool terminal = (TerminalLiverpool) context.get("terminal");
   	// With no terminal object in the context, it is looked up by code and stored there for later
   	// rules.
   	if (terminal == null) {
       terminal = (TerminalLiverpool) findTerminal(terminalCode,storeCode);
       context.put("terminal", terminal);
   	}
   	// A missing store code is filled in the context from the terminal's store, but the local
   	// storeCode stays null, which affects the mobile check below.
   	if (storeCode == null) {
	     context.put("storeCode", terminal.getStore().getCode());
   	}
   	
   	// Registers the terminal code in the singleton active-terminals helper, with the current time
   	// as its last connection.
   	ActiveTerminal at = new ActiveTerminal();
   	at.setCode(terminalCode);
   	at.setLastConnection(System.currentTimeMillis());
   	ActiveTerminalsHelper.getInstance().putTerminalNodes(at);

   	OperatorSession session = (OperatorSession) context.get("session");


   	Map cardPaymentMap = null;
   	// Inside a card-payment operation, cleanup happens only when card data is stored and none of
   	// the confirm message, PIN block or auth phone fields came with the request; otherwise the
   	// data is left as is.
   	if ( (context.get("thisOperation") != null
   			&& context.get("thisOperation").equals(
   					AddCardPaymentLiverpoolOperation.class.getName())))

   	{
   		if ( context.get("thisOperation") != null
   				&& context.get("thisOperation").equals(
   						AddCardPaymentLiverpoolOperation.class.getName())
   						&& context.get("cardPaymentConfirmMessage") == null
   						&& context.get("pinBlock") == null
   						&& context.get("cardPaymentAuthTel") == null
   						&& session.getSerializedOptions().get("cardPaymentData") != null)
   		{
   			// Such a request is rejected unless isFirstAttempt is true; on a first attempt the
   			// cleanup is passed the two points-acceptance flags from the context.
   			if (!context.getBool("isFirstAttempt", false))
   			{
   				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_MESSAGE_FIELD);
   			}
						Util.cleanSerialized(session, (context.getBool("puntosBancomerAccepted")), (context
										.getBool("puntosMasterCardAccepted")));
   		}
   	}

   	else
   	{

   		boolean isMobile = false;
   		// Both codes are needed for the lookup; for example, with storeCode null at entry the
   		// lookup is skipped and isMobile stays false.
   		if (terminalCode != null && storeCode != null) {
				ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
				terminal = (TerminalLiverpool) terminalDao.findByTerminalCodeAndStoreCode(terminalCode,storeCode);
				if(terminal!= null && terminal.getNvram()!= null && terminal.getNvram().getTerminalType()!= null && terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.MOBILE)) {
					isMobile = true;
				}
   		}

			// A mobile terminal running totalizeTransactionOperation with card payment data still
			// stored is stopped with an error.
			if(isMobile && context.get(Operations.CURRENT_OPERATION_ID_KEY)!= null && context.get(Operations.CURRENT_OPERATION_ID_KEY).equals("totalizeTransactionOperation") && session.getSerializedOptions().get("cardPaymentData") != null){
				throw BcBusinessExceptionFactory.create(11362);
			}



   		if (session.getSerializedOptions().get("cardPaymentData") != null) {

   			cardPaymentMap =  (Map) session.getSerializedOptions().get("cardPaymentData");
   			byte[] message =  (byte[]) (cardPaymentMap)
   				.get("cardPaymentReverseMessage");
   			if (message != null)
   			{
   				try
   				{
   					// terminalOptions must already be in the context; the incremented consecutive
   					// is the single message number passed to both getResponse and sendMessage.
   					TerminalLiverpoolOptions terminalOptions = (TerminalLiverpoolOptions) context.get("terminalOptions");
   					Integer messageNumber = terminalOptions.incrementMessageConsecutive();
   					VtolStoreHelper.getResponse(session.getTerminal().getId(),messageNumber, terminalOptions);
   					VtolStoreHelper.getCurrent();
   					VtolStoreHelper.sendMessage(message, Util.getVtolStoreConfiguration(terminalOptions, terminal, terminalCode), terminalOptions, context, null, messageNumber, false);
   				}
   				catch (Exception e)
   				{
   					// A failed reversal send is only logged, so session loading goes on.
   					logger.warn("Enviando Reverso: " + e, e);
   				}
   			}
   			List linesEJ = (List) (cardPaymentMap).get("cardPaymentReverseEJ");
   			// Stored reversal EJ lines are added as error messages to the transaction in the
   			// context.
   			if (linesEJ != null) {
   				TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
   				ticket.addMessageError(linesEJ);
   			}
   		}
   		// Outside a card-payment operation, cleanup runs even when no card data was stored, with
   		// both points flags false.
   		Util.cleanSerialized(session, false, false);
   	}


		// eventoMesaRegalo is kept only while the current operation is
		// SelectTransactionLiverpoolOperation.
		if (session.get("eventoMesaRegalo") != null
				&& (context.get("thisOperation") == null || !context.get("thisOperation").equals(SelectTransactionLiverpoolOperation.class.getName()))
			)
		{
			session.getProperties().remove("eventoMesaRegalo");
		}

		if (context.get("transactionSubtype") != null)
		{
			// The subtype may arrive as an Integer or as a TransactionSubtypeLiverpool; any other
			// type leaves type at 0, which still counts as not REFUND_OMS, so isRefundOMS is
			// removed unless tipoOMS is in the context.
			int type = 0;
			if (context.get("transactionSubtype") instanceof Integer)
				type = ((Integer) context.get("transactionSubtype")).intValue();
			else if (context.get("transactionSubtype") instanceof TransactionSubtypeLiverpool)
				type = ((TransactionSubtypeLiverpool) context.get("transactionSubtype")).getCode();
			if (type != TransactionSubtypeLiverpool.REFUND_OMS.getCode() && session.get("isRefundOMS") != null && context.get("tipoOMS") == null)
				session.getProperties().remove("isRefundOMS");
		}

		return null;
   }

  /**
   * Loads the cached serialized options for the terminal found by terminalCode and storeCode,
   * starting from a new empty object when nothing is cached, and fills in missing store options by
   * the terminal's store code and missing terminal options by store code and terminal code from
   * the database.
   */
  protected void validateStoreTerminalOptions(Context context) {
  		String terminalCode = (String)context.get("terminalCode");
		String storeCode = (String)context.get("storeCode");
  		ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
        Terminal terminal = terminalDao.findByTerminalCodeAndStoreCode(terminalCode,storeCode);
        ISerializedOptionsDAO serializedOptionsDao = (ISerializedOptionsDAO)DaoFactory.create(ISerializedOptionsDAO.class);
        SerializedOptions options = serializedOptionsDao.getCached(terminal.getId());
        if (options == null) {
        	options = new SerializedOptions();
        }

        StoreOptions storeOptions = options.getStoreOptions();
        if (storeOptions == null) {
        	logger.debug("Obteniendo StoreOptions desde la base de datos");
        	IStoreOptionsDAO storeOptionsDAO = (IStoreOptionsDAO)DaoFactory.create(IStoreOptionsDAO.class);
        	storeOptions = storeOptionsDAO.findStoreOptionsByStoreCode(terminal.getStore().getCode());
        	options.setStoreOptions(storeOptions);
        }

		TerminalOptions terminalOptions = options.getTerminalOptions();
        if (terminalOptions == null) {
        	logger.debug("Obteniendo TerminalOptions desde la base de datos");
        	ITerminalOptionsDAO terminalOptionsDAO = (ITerminalOptionsDAO)DaoFactory.create(ITerminalOptionsDAO.class);
        	terminalOptions = terminalOptionsDAO.findTerminalOptionsByStoreCodeAndTerminalCode(terminal.getStore().getCode(), terminal.getCode());
        	options.setTerminalOptions(terminalOptions);
        }
	}

}
