/*
 * Finds which promotions of the selected promotion option are still only tentative, meaning they
 * depend on how the ticket is paid. It records their suggested benefits on the ticket and on its
 * items. doIt validates the context and clamps the selected option index to the session's option
 * list. It then rebuilds the ticket's suggestions by asking isAttemptPromotion about each
 * promotion of that option, and puts the ids of the pending ones into "tentativePromotionsList".
 * isAttemptPromotion builds a SuggestedBenefit from the "TentativeBenefit" attributes and checks
 * each existing payment against it through SuggestedUtil to decide whether it is already used. It
 * then attaches the suggestion to the ticket and to the applied, non-annulled items. A promotion
 * counts as tentative only while its suggestion is unused.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.IPromotion;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedBenefit;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.SuggestedUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * Obtiene la informacion relacionada a las promociones y el beneficio dado por la misma.
 */
public class EvaluateSuggestPromotionRule extends BusinessAbstractRule implements Rule {
  /**
   * Always returns null. Its results are the ticket's selected option and suggestions plus
   * "tentativePromotionsList", and the list is written only when the session has promo options.
   */
  public String doIt(Context context) {
    new ContextAssertions(context)
      .mandatory("session", OperatorSession.class)
      .mandatory("transaction", Ticket.class)
      .optional("actualizePromotions", Boolean.class);

    OperatorSession session = (OperatorSession) context.get("session");
    TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
    // Defaults to true; when false, suggestions are evaluated but not added to the ticket's or
    // items' suggestion lists.
    Boolean actualizePromotions = context.getBoolean("actualizePromotions", Boolean.TRUE);
    List tentativePromotionsList = new ArrayList();
    List promoOptions = session.getPromoOptions();

    if( promoOptions != null &&  promoOptions.size() > 0 ){
      Integer promoOptionSelected = (Integer)context.get("promoOptionSelected");
      // A pick from the context replaces the ticket's choice only if it is a valid index; an
      // out-of-range pick resets it to null, which the next check turns into 0. Example: 3 options
      // and pick 5 give null, then 0.
      if(promoOptionSelected != null){
        if(promoOptionSelected.intValue() >= 0 && promoOptionSelected.intValue() < promoOptions.size())
          ticket.setPromoOptionSelected(promoOptionSelected);
        else
          ticket.setPromoOptionSelected(null);
      }

      // This also catches a stored index left from a longer list, e.g. index 2 after the list
      // shrank to 2 options becomes 0.
      if(ticket.getPromoOptionSelected() == null  ||  ticket.getPromoOptionSelected().intValue() >=  promoOptions.size())
        ticket.setPromoOptionSelected(Integer.valueOf("0"));

      IOption promoOption = (IOption) promoOptions.get(ticket.getPromoOptionSelected());

      // Suggestions are cleared so that each evaluation rebuilds them from the current option.
      ticket.clearSuggestedPromotion();
      List promotions = promoOption.getPromotions();
      for (Iterator i = promotions.iterator(); i.hasNext();) {
        IPromotion promotion = (IPromotion) i.next();
        // A null result is treated as not tentative.
        Boolean tentative = isAttemptPromotion(ticket, promotion, actualizePromotions, context);
        if (tentative != null && tentative) {
          tentativePromotionsList.add(promotion.getId());
        }
      }
      context.put("tentativePromotionsList", tentativePromotionsList);
    }
    else{
      // With no options there is nothing to select, so the stored choice is dropped.
      ticket.setPromoOptionSelected(null);
    }

    return null;
  }

  /**
   * Returns TRUE only when the promotion has a processed TentativeBenefit whose suggestion is not
   * used. A loyalty benefit on an employee transaction returns FALSE as soon as it is reached,
   * even after a tentative benefit was handled.
   */
  private Boolean isAttemptPromotion(TicketLiverpool ticket, IPromotion promotion, boolean actualizePromotions, Context context) {
    List benefits = promotion.getBenefits();
    Iterator i = benefits.iterator();
    boolean hasSuggestPromotion = false;
    SuggestedBenefit suggestedBenefit = null;
    StoreLiverpoolOptions storeOptions = ((StoreLiverpoolOptions) context.get("storeOptions"));
      IBenefit suggested = null;
      while (i.hasNext()) {
          IBenefit benefit = (IBenefit) i.next();
          if (benefit.getBenefitType().equals("LoyaltyBenefit") || benefit.getBenefitType().equals("FactorLoyaltyBenefit")) {
              if (ticket.isEmployeeTransaction()) {
                  return Boolean.FALSE;
              }
          }

          if (benefit.getBenefitType().equals("TentativeBenefit")) {
              try {

                  // Each optional attribute is read in its own try, so a missing one that makes
                  // getValue fail leaves just that variable null.
                  String prefixPromo = null, excludedPrefix = null, percentMinLimit = null, planIdPromo = null, installments = null;
                  try {
                      prefixPromo = benefit.getAttributeValueByName("prefix").getValue();
                  } catch (Exception e) {
                  }
                  try {
                      excludedPrefix = benefit.getAttributeValueByName("excludedPrefix").getValue();
                  } catch (Exception e) {
                  }
                  try {
                      percentMinLimit = benefit.getAttributeValueByName("minPercent").getValue();
                  } catch (Exception e) {
                  }
                  try {
                      planIdPromo = benefit.getAttributeValueByName("paymentplanid").getValue();
                  } catch (Exception e) {
                  }
                  try {
                      installments = benefit.getAttributeValueByName("installments").getValue();
                  } catch (Exception e) {
                  }
                  // These four attributes default to empty strings rather than null when absent.
                  String tender = "";
                  if (benefit.getAttributeValueByName("tender") != null) {
                      tender = benefit.getAttributeValueByName("tender").getValue();
                  }

                  String printerMessage = "";
                  if (benefit.getAttributeValueByName("printerMessage") != null) {
                      printerMessage = benefit.getAttributeValueByName("printerMessage").getValue();
                  }

                  String displayMessage = "";
                  if (benefit.getAttributeValueByName("displayMessage") != null) {
                      displayMessage = benefit.getAttributeValueByName("displayMessage").getValue();
                  }
                  String tlogMessage = "";
                  if (benefit.getAttributeValueByName("TLOGMessage") != null) {
                      tlogMessage = benefit.getAttributeValueByName("TLOGMessage").getValue();
                  }
                  suggestedBenefit = new SuggestedBenefit();
                  suggestedBenefit.setDisplayMessage(displayMessage);
                  suggestedBenefit.setPrinterMessage(printerMessage);

                  suggestedBenefit.setTlogMessage(tlogMessage);
                  suggestedBenefit.setPlan(planIdPromo);
                  suggestedBenefit.setInstallments(installments);
                  suggestedBenefit.setTender(tender);
                  suggestedBenefit.setPrefixes(prefixPromo);
                  suggestedBenefit.setExcludedPrefixes(excludedPrefix);
                  suggestedBenefit.setPercentMinLimit(percentMinLimit);
                  suggestedBenefit.setBenefits(benefits);

                  // A printer message equal to the store's configured Hipoteca Verde promo message
                  // marks the benefit as Hipoteca Verde and flags the ticket's suggestion as
                  // accepted.
                  if (printerMessage.equals(storeOptions.getHipotecaVerdeConfig().getPromoPrinterMessage())) {
                      suggestedBenefit.setHipotecaVerde(true);
                      ticket.setSugestedAccepted(Boolean.TRUE);

                      // Si el beneficio de Hipoteca Verde se intenta pagar, lo asumo cómo usado.
                      String operationId = (String) context.get("__operationId__");
                      if (operationId != null && operationId.equals("addHipotecaVerdePaymentOperation")) {
                          suggestedBenefit.setUsed(true);
                      }
                  }

                  // Kept so the applied lines of this benefit can be walked later; with several
                  // TentativeBenefit entries, the last one processed is the one kept.
                  suggested = benefit;
                  // Each existing payment is compared with the suggestion; the first match marks
                  // it used and stops the scan.
                  if (ticket.getPayments() != null && ticket.getPayments().size() > 0) {
                      for (Iterator iPayment = ticket.getPayments().iterator(); iPayment.hasNext(); ) {
                          PaymentTransaction payment = (PaymentTransaction) iPayment.next();
                          // The tender's gsaId is narrowed to a short for the SuggestedUtil
                          // comparison.
                          Integer tenderGsaId = ((TerminalTenderConfigLiverpool) payment.getTender()).getGsaId();
                          Short tenderId = new Short((short) tenderGsaId.intValue());
                          String prefix = "";
                          // The card prefix comes from the first source present: the input DTO's
                          // logo, then the first getPrefixLength characters of the stored account,
                          // then "cardDilisaLogo". Example: account "123456789" with prefix length
                          // 6 gives "123456".
                          if(payment.getAdditionalData("ad_InputDto") != null){
                            InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) payment.getAdditionalData("ad_InputDto");
                            prefix = inputDTO.getLogo();
                          }else if( payment.getAdditionalData("prefix") != null){
                            StoreCardConfig.CardPrefix cardPrefix = (StoreCardConfig.CardPrefix) payment.getAdditionalData("prefix");
                            String account = (String)payment.getAdditionalData("account");
                            prefix = account.substring( 0, cardPrefix.getPrefixLength() );
                          }else if(context.get("cardDilisaLogo")!=null){
                            prefix = (String)context.get("cardDilisaLogo");
                          }

                          // When the chosen source yielded null, the "prefix" entry is read as a
                          // LiverpoolCardPrefix instead.
                          if(prefix == null){
                            LiverpoolCardPrefix liverpoolCardPrefix = (LiverpoolCardPrefix) payment.getAdditionalData().get(("prefix"));

                            if(liverpoolCardPrefix != null){
                              prefix = liverpoolCardPrefix.getPrefix();
                            }
                          }


                          String plan = null;
                          if (payment.getAdditionalData("planId") != null) {
                              plan = payment.getAdditionalData("planId").toString();
                          }

                          String installment = null;
                          if (payment.getAdditionalData("installments") != null) {
                              installment = payment.getAdditionalData("installments").toString();
                          }

                          // Missing stored snapshots fall back: the real amount to the payment
                          // amount, and the total at payment to the current ticket total.
                          DecimalNumber paymentDiscount = (DecimalNumber)payment.getAdditionalData("ad_first_day_discount");
                          DecimalNumber realAmount = (DecimalNumber)payment.getAdditionalData("ad_real_amount");
                          if(realAmount == null) {
                            realAmount = payment.getAmount();
                          }
                          DecimalNumber totalAtPayment = (DecimalNumber)payment.getAdditionalData("ad_total_at_payment");
                          if(totalAtPayment == null) {
                            totalAtPayment = ticket.getTotal();
                          }
                          boolean isSuggestPayment = SuggestedUtil.isSuggestedPayment(suggestedBenefit, ticket, tenderId, prefix, realAmount, plan, installment ,paymentDiscount, totalAtPayment);
                          if (isSuggestPayment == true) {
                              suggestedBenefit.setUsed(true);
                              break;
                          }
                      }
                  }
              } catch (PromoClientException e) {
                  // This benefit is skipped without setting hasSuggestPromotion, although
                  // suggestedBenefit and suggested may already hold its values.
                  continue;
              }
              hasSuggestPromotion = true;
          }
      }

      if (hasSuggestPromotion && suggestedBenefit != null && suggested != null) {
          // Si el medio de pago fue agregado o el promoOption ya se encuentra generada la sugerencia no se debe agregar otra.
          boolean addSuggest = false;
          if (actualizePromotions) {
              // The scan stops at the first existing suggestion whose display message differs from
              // the new one, so only suggestions before it take the new "used" value. An empty
              // list leaves addSuggest false, and nothing is added.
              if (ticket.getAllSuggestedPromotion() != null) {
                  // Paso unicamente displayMessage ya que solo el mismo se encuentra validado.
                  for (Iterator allSuggestionsIt = ticket.getAllSuggestedPromotion().iterator(); allSuggestionsIt.hasNext(); ) {
                      SuggestedBenefit benefit = (SuggestedBenefit) allSuggestionsIt.next();
                      if (benefit.getDisplayMessage() != null && suggestedBenefit.getDisplayMessage() != null && !benefit.getDisplayMessage().equals(suggestedBenefit.getDisplayMessage())) {
                          addSuggest = true;
                          break;
                      } else {
                          // La sugerencia ya existente toma el valor "used" de la nueva.
                          benefit.setUsed(suggestedBenefit.isUsed());
                      }
                  }
                  // No agrega sugerencia si el ticket es por Hipoteca Verde y la sucursal está en la lista de excluidas.
                  addSuggest = addSuggest && ( ! suggestedBenefit.isHipotecaVerde()
                      || ! ArrayUtils.contains(storeOptions.getHipotecaVerdeConfig().getStoreExcludedHV().split(","), ticket.getStoreCode().replaceFirst("^0*", "")) );
                  // For the exclusion check, leading zeros are stripped from the store code before
                  // an exact match against the comma-split list, e.g. "0045" matches the entry
                  // "45".
                  if (addSuggest) {
                      ticket.getAllSuggestedPromotion().add(suggestedBenefit);
                  }
              } else {
                  // No agrega sugerencia si el ticket es por Hipoteca Verde y la sucursal está en la lista de excluidas.
                  if ( ! suggestedBenefit.isHipotecaVerde() ||
                      (suggestedBenefit.isHipotecaVerde()
                          && ! ArrayUtils.contains(storeOptions.getHipotecaVerdeConfig().getStoreExcludedHV().split(","), ticket.getStoreCode().replaceFirst("^0*", ""))) ) {

                      // With no suggestion list yet, a new list holding only this suggestion is
                      // set on the ticket.
                      List suggestedPromotion = new ArrayList();
                      addSuggest = true;
                      suggestedPromotion.add(suggestedBenefit);
                      ticket.setSuggestedPromotion(suggestedPromotion);
                  }
              }
          }
          // A used suggestion is still recorded above, but its promotion is not reported as
          // tentative and its items are left unchanged.
          if (suggestedBenefit.isUsed()) {
              return Boolean.FALSE;
          }
          if (actualizePromotions) {
              List appliedLines = suggested.getAppliedLines();
              for (Iterator j = appliedLines.iterator(); j.hasNext(); ) {
                  IResponseLine responseLine = (IResponseLine) j.next();
                  // Each applied line is mapped by sequence to a ticket item; missing items,
                  // annulled items and items annulled by another entry are skipped.
                  ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getItemTicket(responseLine.getSequence());
                  if (itemTicket != null && !itemTicket.isAnnulled() && itemTicket.getAnnulledBy() == null) {
                      if (itemTicket.getSuggestedPromotion() == null) {
                          // The item's list is created even when addSuggest is false, so it is
                          // never left null for an applied item.
                          itemTicket.setSuggestedPromotion(new ArrayList());
                      }
                      if (addSuggest) {
                          itemTicket.getSuggestedPromotion().add(suggestedBenefit);
                      }
                  }
              }
          }
          return Boolean.TRUE;
      }
      return Boolean.FALSE;
  }
}
