/*
 * Extends the base promotion-evaluation rule with store-specific behaviour and overrides its
 * protected methods that build the request context, choose terminal options, map version and
 * status, and process the engine response. doIt skips evaluation entirely when the
 * "evaluatePromotions" flag is false. The request context comes from one of three places: the
 * operator session, a pre-built find-item context, or a new context headed by zero-padded store
 * and terminal codes. The terminal's configuration, found through its NVRAM terminal type, decides
 * whether option groups are evaluated and exposed. Response handling writes warnings, the raw
 * response, session options and suggestions, and option groups into the shared Context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.IResponse;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.promo.EvaluatePromotionsRule;
import com.norvimex.bridge.bcore.business.rules.promo.helper.PromoHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.operations.SellItemLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.TerminalConfigurationLvpl;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class EvaluatePromotionsLiverpoolRule extends EvaluatePromotionsRule { 

  /**
   * Si no se quiere evaluar promociones, lo mata y se va.
   *
   * @return retorna null si all salio bien o un mensaje de error en caso de error.
   */
  public String doIt(Context context) {
    // The flag defaults to true when absent, so evaluation runs unless a caller explicitly sets
    // "evaluatePromotions" to false.
    if (!context.getBool("evaluatePromotions", true)) {
      return null;
    }

    return super.doIt(context);
  }

  /**
   * @return nuevo contexto de promociones o el de la session si existe
   */
  protected IContext getPromoContext(OperatorSession session, Context context, PromoHelper promoHelper)
      throws PromoClientException {

    IContext promoContext = null;
    // The session's existing promo context is reused; a new one is built below only when none is
    // found.
    if (session != null)
      promoContext = session.getPromoContext();

    // In find-item mode the context stored under "contextPromoFindItemList" replaces the session
    // one and is returned at once, skipping the terminal-configuration and xprice steps; the
    // "FINDITEM" status is what getStatusPromo later reads.
    if (context.getBool("findItemListToPromo")) {
      promoContext = (IContext) context.get("contextPromoFindItemList");
      context.put("transactionStatusPromo", "FINDITEM");
      return promoContext;

    } else if (promoContext == null) {
      promoContext = promoHelper.getNewContext();
      // Codes are left-padded with zeros to 4 characters, e.g. store "12" becomes "0012"; longer
      // values are left as they are.
      String storePromo = StringUtils.leftPad((String) context.get("storeCode"), 4, '0');
      String terminalPromo = StringUtils.leftPad((String) context.get("terminalCode"), 4, '0');
      promoContext.setHeader(storePromo, terminalPromo, new Date());
    }

  	String terminalCode = (String) context.get("terminalCode");
		TerminalLiverpool terminal = (TerminalLiverpool) context.get("terminal");

		// The terminal is looked up by code only when the context holds none; the result is not
		// put back into the context, so processResponse repeats the same lookup.
		if (terminalCode != null && terminal == null) {
			ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
			terminal = (TerminalLiverpool) terminalDao.findByTerminalCode(terminalCode);
		}
    StoreLiverpoolOptions so = (StoreLiverpoolOptions) context.get("storeOptions");
    if (so != null) {
      TerminalConfigurationLvpl terminalconf = Util.getTerminalConfigurationLvpl(so.getTerminalsConfigurations(), terminal.getNvram().getTerminalType());
      // Option-group evaluation is enabled in the header only for line-level (not per-transaction)
      // configurations that request it; this code never switches it off.
      if (promoContext.getHeader() != null && !terminalconf.isPromoByTransaction() && terminalconf.isEvaluateOptionGroup())
        promoContext.getHeader().setEvaluateOptionGroup(terminalconf.isEvaluateOptionGroup());
    }



    // When an option was picked, each ticket item's net amount is attached to its matching request
    // line as attribute "xprice".
    if (context.get("promoOptionSelected") != null && promoContext != null && context.get("transaction") instanceof TicketLiverpool) {
      TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
      for (Iterator it = ticket.getItems().iterator(); it.hasNext(); ) {
        ItemTicketLiverpool item = (ItemTicketLiverpool) it.next();
        for (Iterator itLines = promoContext.getRequestLines().iterator(); itLines.hasNext(); ) {
          IRequestLine line = (IRequestLine) itLines.next();
          // A line matches when its first attribute is neither employee marker, its "code" equals
          // the item's internal code zero-padded to 12 characters, and its sequence equals the
          // item's promo sequence.
          if (!"empleadosP".equals(line.getAttributeValueByPosition(0)) && !"empleadosE".equals(line.getAttributeValueByPosition(0))
              && line.getAttributeValueByName("code").equals(StringUtils.leftPad(item.getItem().getInternalCode(), 12, "0"))
              && line.getSequence() == item.getPromoSequence()) {
            // Example: extended price -150 with prorated discount -20 gives abs(-130), so xprice
            // is "130"; the absolute value keeps xprice positive.
            line.addAttribute("xprice", item.getExtendedPrice().sub(item.getTotalProratedTotalDiscount()).abs().toString());
            // Only the first matching line per item receives the attribute.
            break;
          }
        }
      }
    }


    return promoContext;
  }

  /**
   * @return new TerminalOptions or session options...
   */
  protected TerminalOptions getTerminalOptions(OperatorSession session) {
    // The default options object is returned only when there is no session.
    TerminalOptions terminalOptions = new TerminalOptions();

    if (session != null) {
      terminalOptions = session.getSerializedOptions().getTerminalOptions();
    }
    return terminalOptions;
  }


  protected String getPromoMapVersion(OperatorSession session) {
    // Missing and empty versions are both normalized to null.
    if (session == null || session.getPromoMapVersion() == null || session.getPromoMapVersion().equals("")) {
      return null;
    } else {
      return session.getPromoMapVersion();
    }
  }


  protected void processResponse(IResponse response, OperatorSession session, boolean isPromoSuggest, Context context) {
    // A null response leaves the context and session untouched.
    if (response != null) {

      // Se informa en el ticket cada error de promoción mediante un warning.
      boolean isSellItemLiverpoolOperation = context.get("thisOperation") != null && context.get("thisOperation").equals(SellItemLiverpoolOperation.class.getName());
      // A nonzero ack means the engine reported an error; its code is put into the message, but
      // only for the sell-item operation, which is identified by its class name in
      // "thisOperation".
      if (response.getAck() != 0 && isSellItemLiverpoolOperation) {
        List warningList = (List<Warning>) context.get("warningList");
        Warning warning = new Warning();
        // An existing list in the context is appended to; a new list is created and stored when
        // none exists.
        if (warningList == null) {
          warningList = new ArrayList();
        }
        warning.setMessage(Messages.get("error.ERROR_PROMO", new Object[] { String.valueOf(response.getAck()) }));
        warning.setLarge(Boolean.FALSE);
        warning.setTitle("");
        warningList.add(warning);
        context.put("warningList", warningList);
      }

      // Stored before the find-item return so that find-item callers still get the raw response.
      context.put("responseEvalPromo", response);

      // Find-item evaluations must not replace the session's options and suggestions.
      if (context.getBool("findItemListToPromo")) {
        return;
      }

      if (session != null) {
        // Options replace the session's list when present; a null or empty list clears it, so
        // options from an earlier evaluation do not remain.
        if (response.getOptions() != null && !response.getOptions().isEmpty()) {
          session.setPromoOptions((ArrayList) response.getOptions());
        }

        else {
          session.clearPromoOptions();
        }

        // Suggestions are kept only when this evaluation asked for them; otherwise any earlier
        // ones are cleared.
        if (isPromoSuggest && response.getSuggestions() != null && !response.getSuggestions().isEmpty()) {
          session.setPromoSuggestions((ArrayList) response.getSuggestions());
        }

        else {
          session.clearPromoSuggestions();
        }
      }

      //--- Cargar option group list en el context para mostrar grupos de promociones en el front
      /** Si el TerminalConfigurationLvpl es por transacción se evalua las opciones por transacción.
       Si es por linea se evalua el grupo de opciones. */
      String terminalCode = (String) context.get("terminalCode");
      TerminalLiverpool terminal = (TerminalLiverpool) context.get("terminal");

      if (terminalCode != null && terminal == null) {
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        terminal = (TerminalLiverpool) terminalDao.findByTerminalCode(terminalCode);
      }
      StoreLiverpoolOptions so = (StoreLiverpoolOptions) context.get("storeOptions");
      if (so != null) {
        TerminalConfigurationLvpl terminalconf = Util.getTerminalConfigurationLvpl(so.getTerminalsConfigurations(), terminal.getNvram().getTerminalType());
        // "optionsGroupsList" is filled only under the same line-level condition that enables
        // option groups in the request header.
        if (!terminalconf.isPromoByTransaction() && terminalconf.isEvaluateOptionGroup()) {
          context.put("optionsGroupsList", response.getOptionsGroups());
        }
      }
      //--- FIN cargar option group list
    }
  }

  protected String getStatusPromo(Context context) {
    // "ITEMENT" is the default unless a status such as "FINDITEM" was put into the context.
    String transactionStatusPromo = "ITEMENT";
    if (context.get("transactionStatusPromo") != null) {
      transactionStatusPromo = (String) context.get("transactionStatusPromo");
    }
    return transactionStatusPromo;
  }
}
