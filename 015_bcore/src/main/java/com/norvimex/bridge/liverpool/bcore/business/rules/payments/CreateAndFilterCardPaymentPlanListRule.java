/*
 * Builds the ordered list of card payment plans to offer for a Liverpool ticket and stores it in
 * the context under "responsePaymentPlan". doIt works out the amount to pay and the card prefix,
 * then joins two sources: plans configured in the card payment plan DAO (findPaymentPlans) and
 * promotion payment-plan benefits already attached to the ticket (findPaymentPlanBenefits). Promo
 * benefits that describe the same plan are merged, adding up their applied item amounts up to the
 * payment amount. orderPaymentPlanList then groups and sorts the joined list. The logger is the
 * only state the class holds; all data moves through the Context and local lists.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import ar.com.retailsolutions.promo.client.IResponseLine;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.daos.ICardPaymentPlanDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.InstallmentsDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentPlanToShowDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.TenderPlan;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PaymentPlanBenefitDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PaymentPlanProcessedLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Rule whose doIt reads the transaction, terminal tender configuration, store options and card
 * data from the context and writes the ordered plan list back; its only return value is null.
 */
public class CreateAndFilterCardPaymentPlanListRule extends BusinessAbstractRule {

    /**
     * Used only to log exceptions raised while one promo benefit is being processed.
     */
    private static final Logger logger = Logger.getLogger(CreateAndFilterCardPaymentPlanListRule.class);

    /**
     * Runs the whole pipeline in a fixed order: configured plans first, then promo plans appended
     * to the same list, then the final grouping. The grouping rebuilds the order, so changing the
     * append order only changes order within a group.
     */
    protected String doIt(Context context) {

        // Only the three mandatory entries are required to be present; cardPrefix and
        // cardPaymentResponseDto may be absent by this contract.
        new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class)
                .mandatory("terminalTenderConfig", TerminalTenderConfigLiverpool.class)
                .mandatory("storeOptions", StoreLiverpoolOptions.class).optional("realAmount", DecimalNumber.class)
                .optional("cardPrefix", LiverpoolCardPrefix.class)
                .optional("cardPaymentResponseDto", InputMessageLiverpoolDTO.class);

        LiverpoolCardPrefix cardPrefix = (LiverpoolCardPrefix) context.get("cardPrefix");
        InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");

        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

        // "originalPaymentAmount" is not declared in the assertions; when it is absent the
        // ticket's total balance is used.
        DecimalNumber paymentAmount = (DecimalNumber) context.get("originalPaymentAmount");
        if (paymentAmount == null)
            paymentAmount = ticket.getTotalBalance();

        // A tentative balance overrides both choices above with the full ticket total. Only a
        // Boolean.TRUE value counts; a missing or other value keeps the amount already chosen.
        if (Boolean.TRUE.equals(ticket.getProperties().get("isTentativeBalance")))
            paymentAmount = ticket.getTotal();

        // Promotion results attached to the ticket; these feed findPaymentPlanBenefits.
        List promoPaymentPlans = ticket.getPromoPaymentPlans();

        // Buscamos los planes de Tarjeta
        TerminalTenderConfigLiverpool terminalTenderConfig = (TerminalTenderConfigLiverpool) context
                .get("terminalTenderConfig");
        // Turned into a Short when the finders are called, so an id outside the Short range throws
        // NumberFormatException there.
        String gsaTenderId = terminalTenderConfig.getGsaId().toString();

        // Obtenemos el prefijo de la tarjeta.
        String prefix = "0";
        // Prefix precedence: the logo from the card payment response, then the card prefix entity,
        // then the placeholder "0".
        if (inputDTO.getLogo() != null)
            prefix = inputDTO.getLogo();
        else
            if (cardPrefix != null && cardPrefix.getPrefix() != null)
                prefix = cardPrefix.getPrefix();
        // The account number replaces the prefix when nothing better was found or when a
        // two-character prefix came from the card prefix entity. Example: logo null and card
        // prefix "45" gives length 2, so the account is used; logo "45" keeps "45".
        if (prefix.equals("0") || (prefix.length() == 2 && inputDTO.getLogo() == null))
            prefix = inputDTO.getAccount();


        // Both finders receive the same tender id, prefix and amount, so configured and promo
        // plans are filtered against the same card.
        List responsePaymentPlan = findPaymentPlans(storeOptions, new Short(gsaTenderId), prefix, ticket, paymentAmount,
                context);

        responsePaymentPlan.addAll(findPaymentPlanBenefits(promoPaymentPlans, new Short(gsaTenderId), prefix, ticket,
                storeOptions, paymentAmount));

        // Grouping also drops promo plans with no positive total.
        responsePaymentPlan = orderPaymentPlanList(responsePaymentPlan, storeOptions);

        // Output of the rule; it is replaced on each run, not merged.
        context.put("responsePaymentPlan", responsePaymentPlan);

        return null;
    }

    /**
     * Método que busca los planes de tarjeta de credito o debito predeterminados.
     */

    private List findPaymentPlans(StoreLiverpoolOptions storeOptions, Short tenderId, String prefix,
            TicketLiverpool ticket, DecimalNumber paymentAmount, Context context) {

        // Plans are appended in DAO order; that order survives into the first group of the final
        // list.
        List paymentPlans = new ArrayList();
        ICardPaymentPlanDAO cardPaymentPlanDAO = (ICardPaymentPlanDAO) DaoFactory.create(ICardPaymentPlanDAO.class);

        // A null result means no configured plans; the Suburbia step below still runs on the empty
        // list and returns it.
        List cardPaymentPlans = cardPaymentPlanDAO.getCardPaymentPlanDAO();

        if (cardPaymentPlans != null) {
            Iterator i = cardPaymentPlans.iterator();

            // Counts every DAO entry, including disabled or filtered ones, so paymentPlanIndex is
            // the plan's position in the DAO list. It starts at -1 and is raised at the top of the
            // loop, so the first entry is 0 and the continue further down cannot skip an
            // increment.
            int countIndex = -1;
            while (i.hasNext()) {
                countIndex++;
                TenderPlan tenderPlan = (TenderPlan) i.next();

                if (tenderPlan.isEnabled()) {
                    String[] tenderIdList = null;
                    // The plan's tender ids are a comma-separated list, matched against the
                    // terminal's tender id in string form.
                    if (StringUtils.isNotEmpty(tenderPlan.getTenderId()))
                        tenderIdList = tenderPlan.getTenderId().split(",");

                    // The transaction filter has its newlines removed and is checked against the
                    // ticket's additional subtype code through Util.isValid.
                    if (Util.isValueInArray(tenderId + "", tenderIdList)
                            && Util.isValid(tenderPlan.getIncludedTransactions().replaceAll("\n", "").trim(), ticket
                                    .getAdditionalSubType().getCode())) {

                        // Audience filter: a plan enabled for both customers and employees always
                        // passes; otherwise an employee transaction needs the employee flag and
                        // any other transaction needs the customer flag. A plan with neither flag
                        // never passes.
                        if ((tenderPlan.isEnabledCustomer() && tenderPlan.isEnabledEmployee())
                                || (tenderPlan.isEnabledEmployee() && ticket.isEmployeeTransaction())
                                || (tenderPlan.isEnabledCustomer() && !ticket.isEmployeeTransaction())) {

                            String[] excludedList = null;
                            String excludedPrefix = tenderPlan.getExcludedPrefixes();
                            if (StringUtils.isNotEmpty(excludedPrefix))
                                excludedList = excludedPrefix.split(",");

                            // Exclusion is checked before inclusion, so a prefix on both lists is
                            // rejected.
                            if (!Util.isPrefixInArray(prefix, excludedList)) {
                                String[] includedList = null;
                                String includedPrefix = tenderPlan.getIncludedPrefixes();
                                if (includedPrefix != null && includedPrefix.trim().length() > 0)
                                    includedList = includedPrefix.split(",");

                                // A non-empty include list must also match; with no include list
                                // every prefix not excluded is accepted.
                                if ((includedList != null) && !Util.isPrefixInArray(prefix, includedList)) {
                                    continue;
                                }

                                // Configured plans carry no PaymentPlanToShowDTO; their non-promo
                                // flag lets orderPaymentPlanList place them without reading that
                                // DTO.
                                LiverpoolPaymentPlan liverpoolPaymentPlan = new LiverpoolPaymentPlan();

                                liverpoolPaymentPlan.setPlanId(tenderPlan.getPlanId());
                                liverpoolPaymentPlan.setDescriptionDisplay(tenderPlan.getDisplayDescription());

                                // verificar que si por defecto es Pres Dif se tenga en printerMsg la descripcion
                                // del desglose.
                                if (tenderPlan.getTipoPlan() != null
                                        && tenderPlan.getTipoPlan().equals(storeOptions.getPaymentPlanPresDif())) {
                                    liverpoolPaymentPlan.setDescriptionPrint(tenderPlan.getPrintDescription());
                                } else {
                                    liverpoolPaymentPlan.setDescriptionPrint(tenderPlan.getPrintDescription());
                                }

                                liverpoolPaymentPlan.setAccountPromo(tenderPlan.getTipoPlan());
                                liverpoolPaymentPlan.setIsInterest(new Boolean(tenderPlan.isInterest()));
                                liverpoolPaymentPlan.setIsPromoPlan(Boolean.FALSE);

                                // Configured plans cover the whole payment amount, unlike promo
                                // plans whose total comes from the items the promotion applied to.
                                liverpoolPaymentPlan.setTotalAmount(paymentAmount);
                                liverpoolPaymentPlan.setPaymentPlanIndex(countIndex);

                                // Each entry is parsed with Integer.valueOf; a non-numeric or
                                // space-padded entry throws NumberFormatException, which this
                                // method does not catch.
                                String installments = tenderPlan.getInstallments();
                                String[] installmentsList = null;

                                if (StringUtils.isNotEmpty(installments))
                                    installmentsList = installments.split(",");

                                if (installmentsList != null) {
                                    for (int j = 0; j < installmentsList.length; j++) {
                                        InstallmentsDTO installmentDto = new InstallmentsDTO();
                                        installmentDto.setInstallments(Integer.valueOf(installmentsList[j]));
                                        liverpoolPaymentPlan.getInstallments().add(installmentDto);
                                    }
                                }

                                paymentPlans.add(liverpoolPaymentPlan);
                            }
                        }
                    }
                }
            }
        }
        // si la terminal es Suburbia, el tender es Vale Suburbia y la clave del primer plan es 200:
        // se elimina la opcion del listado.
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        // Suburbia terminals paying with the "VALE_SUBURBIA" card type lose the first plan when
        // its id is 200.
        boolean isTerminalSuburbia = Util.isSuburbiaTerminal(context, terminalDao);
        if (isTerminalSuburbia && paymentPlans.size() > 0) {
            String valeSuburbia = (String) context.get("cardPaymentCardType");

            // Only the first plan is checked and at most one plan is removed; the null check comes
            // before the id is unboxed to int.
            if (valeSuburbia != null && valeSuburbia.equals("VALE_SUBURBIA")
                    && ((LiverpoolPaymentPlan) paymentPlans.get(0)).getPlanId() != null) {
                int planId = ((LiverpoolPaymentPlan) paymentPlans.get(0)).getPlanId();
                if (planId == 200)
                    paymentPlans.remove(0);
            }
        }
        return paymentPlans;
    }

    /**
     * Turns promotion payment-plan benefits into promo plans that match the tender and card
     * prefix, merging benefits that describe the same plan. Each benefit is handled inside its own
     * try, so a failing benefit is logged and skipped while the rest continue.
     */
    private List findPaymentPlanBenefits(List promoPaymentPlans, Short tenderId, String prefix, TicketLiverpool ticket,
            StoreLiverpoolOptions storeOptions, DecimalNumber paymentAmount) {
        // LPC tender payments are matched against benefits as if they were the Dilisa tender; the
        // configured plans above keep the original tender id.
        Short tenderId2 = tenderId;
        if (tenderId2.intValue() == ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue()) {
            tenderId2 = new Short(ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.toString());
        }
        List paymentPlans = new ArrayList();

        if (promoPaymentPlans != null) {
            Iterator i = promoPaymentPlans.iterator();
            while (i.hasNext()) {
                PaymentPlanProcessedLiverpool paymentPlanProcessedLiverpool = (PaymentPlanProcessedLiverpool) i.next();

                // Processed plans with null or empty benefit lists contribute nothing.
                if (paymentPlanProcessedLiverpool.getPaymentPlanBenefits() != null
                        && paymentPlanProcessedLiverpool.getPaymentPlanBenefits().size() > 0) {

                    Iterator iBenefit = paymentPlanProcessedLiverpool.getPaymentPlanBenefits().iterator();
                    while (iBenefit.hasNext()) {
                        PaymentPlanBenefitDataLiverpool promoBenefitLiverpool = (PaymentPlanBenefitDataLiverpool) iBenefit
                                .next();
                        try {
                            String tender = promoBenefitLiverpool.getTender();
                            // A null tender or a non-numeric entry throws here; the catch below
                            // logs it and moves to the next benefit.
                            String[] tendersString = tender.split(",");
                            Short[] tenders = new Short[tendersString.length];
                            for (int k = 0; k < tendersString.length; k++) {
                                tenders[k] = new Short(tendersString[k]);
                            }

                            // ArrayUtils.contains compares with equals, so a Short entry matches
                            // by value.
                            if (ArrayUtils.contains(tenders, tenderId2)) {
                                String[] includedList = null;
                                String[] excludedList = null;
                                String prefixPromo = promoBenefitLiverpool.getPrefixes();

                                if (StringUtils.isNotEmpty(prefixPromo)) {
                                    includedList = prefixPromo.split(",");
                                }

                                String excludedPrefix = promoBenefitLiverpool.getExcludedPrefixes();
                                if (StringUtils.isNotEmpty(excludedPrefix)) {
                                    excludedList = excludedPrefix.split(",");
                                }

                                // Same acceptance rule as configured plans: not excluded, and
                                // either no include list or a matching entry.
                                if (!Util.isPrefixInArray(prefix, excludedList)
                                        && ((includedList == null) || Util.isPrefixInArray(prefix, includedList))) {
                                    // The plan id is kept as a string for the show DTO and parsed
                                    // to Integer for the plan itself.
                                    String planIdPromo = promoBenefitLiverpool.getPlanId().toString();
                                    Integer planId = Integer.valueOf(planIdPromo);

                                    String planName = promoBenefitLiverpool.getPlanName();

                                    LiverpoolPaymentPlan liverpoolPaymentPlan = new LiverpoolPaymentPlan();

                                    liverpoolPaymentPlan.setPlanId(planId);
                                    liverpoolPaymentPlan.setDescriptionDisplay(planName);

                                    liverpoolPaymentPlan.setIsPromoPlan(Boolean.TRUE);
                                    liverpoolPaymentPlan.setDescriptionPrint(promoBenefitLiverpool.getPrinterMsg());
                                    liverpoolPaymentPlan.setDescriptionTlog(promoBenefitLiverpool.getTlogMsg());

                                    liverpoolPaymentPlan.setAccountPromo(promoBenefitLiverpool.getAccount());

                                    String installments = promoBenefitLiverpool.getInstallments();
                                    // Defaults to an empty array so setBenefitInstallment and the
                                    // loop below never receive null.
                                    String[] installmentsList = new String[0];

                                    if (installments != null && !installments.equals("")) {
                                        installmentsList = installments.split(",");
                                    }

                                    // Filled by the amount calculation with promo sequence to item
                                    // amount; it is stored in the show DTO and is what later
                                    // merges compare against.
                                    Map appliedMap = new HashMap();

                                    liverpoolPaymentPlan
                                            .setTotalAmount(calculateTotalPaymentBenefitAmount(ticket, appliedMap,
                                                    paymentAmount, promoBenefitLiverpool));

                                    // Crear el DTO PaymentPlanToShow.
                                    String minLimit = null;
                                    // Each getter is guarded separately, so a failure in one
                                    // leaves only that value null and the plan is still built.
                                    try {
                                        minLimit = promoBenefitLiverpool.getMinLimit();
                                    }
                                    catch (Exception e) {
                                    }
                                    String account = null;
                                    try {
                                        account = promoBenefitLiverpool.getAccount();
                                    }
                                    catch (Exception e) {
                                    }
                                    String displayMessage = null;
                                    try {
                                        displayMessage = promoBenefitLiverpool.getDisplayMessage();
                                    }
                                    catch (Exception e) {
                                    }

                                    // Empty string when the store has no pres-dif setting.
                                    String paymentPlanPresDif = "";
                                    if (storeOptions.getPaymentPlanPresDif() != null) {
                                        paymentPlanPresDif = storeOptions.getPaymentPlanPresDif();
                                    }

                                    PaymentPlanToShowDTO paymentPlanToShow = new PaymentPlanToShowDTO(tender, planName,
                                            installments, minLimit, prefixPromo, excludedPrefix, planIdPromo, null,
                                            appliedMap, account, displayMessage, paymentPlanPresDif);

                                    // Benefits from different processed plans can describe the
                                    // same plan; the first one found is kept and later ones are
                                    // merged into it.
                                    LiverpoolPaymentPlan paymentPlanDTOInTheList = isPaymentPlanInTheList(
                                            paymentPlans, paymentPlanToShow);

                                    // First occurrence: the plan takes this benefit's
                                    // participants, installments and total.
                                    if (paymentPlanDTOInTheList == null) {
                                        liverpoolPaymentPlan.setConditionParticipant(promoBenefitLiverpool
                                                .getConditionParticipant());
                                        liverpoolPaymentPlan.setPaymentPlanToShowDTO(paymentPlanToShow);
                                        liverpoolPaymentPlan.setBenefitInstallment(installmentsList);
                                        if (installmentsList.length > 0) {
                                            for (int j = 0; j < installmentsList.length; j++) {
                                                InstallmentsDTO installmentDto = new InstallmentsDTO();
                                                installmentDto.setInstallments(Integer.valueOf(installmentsList[j]));
                                                liverpoolPaymentPlan.getInstallments().add(installmentDto);
                                            }
                                        }
                                        paymentPlans.add(liverpoolPaymentPlan);
                                    } else {
                                        // A merged entry without a participant list gets an
                                        // empty one before this adds to it.
                                        if (promoBenefitLiverpool.getConditionParticipant() != null) {
                                            if (paymentPlanDTOInTheList.getConditionParticipant() == null) {
                                                paymentPlanDTOInTheList.setConditionParticipant(new ArrayList());
                                            }
                                            paymentPlanDTOInTheList.getConditionParticipant().addAll(
                                                    promoBenefitLiverpool.getConditionParticipant());
                                        }

                                        // Adds this benefit's new item amounts to the plan already
                                        // listed; the plan built above for this benefit is
                                        // discarded.
                                        processPlanSequence(ticket, paymentPlanDTOInTheList, paymentPlanToShow,
                                                paymentAmount);
                                    }
                                }
                            }

                        }
                        catch (Exception e) {
                            // Any failure, including a parse error or a null field, skips only the
                            // current benefit.
                            logger.error("Error: " + e, e);
                        }
                    }
                }

            }
        }
        return paymentPlans;
    }

    /**
     * Merges the applied lines of a duplicate benefit into the listed plan. Sequences already
     * present are ignored, so an item is never counted twice. Example: listed total 300 with map
     * {1:300}, new map {1:300, 2:150}: only sequence 2 is added, giving 450, then capped at a
     * payment amount of 400 to 400.
     */
    private void processPlanSequence(Ticket ticket, LiverpoolPaymentPlan paymentPlanDTOInTheList,
            PaymentPlanToShowDTO paymentPlanToShow, DecimalNumber paymentAmount) {
        DecimalNumber totalAmountToAdd = new DecimalNumber("0");
        Map paymentPlanInTheListAppliedMap = paymentPlanDTOInTheList.getPaymentPlanToShowDTO().getAppliedMap();
        Map newAppliedLines = paymentPlanToShow.getAppliedMap();

        Iterator newLinesIterator = newAppliedLines.entrySet().iterator();

        while (newLinesIterator.hasNext()) {
            Map.Entry line = (Map.Entry) newLinesIterator.next();
            Integer key = (Integer) line.getKey();
            DecimalNumber amount = (DecimalNumber) line.getValue();

            // Only sequences not yet in the listed plan's map are added.
            if (!paymentPlanInTheListAppliedMap.containsKey(key)) {

                ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getItemTicket(key);
                // Negative item amounts are stored and summed as zero.
                if (amount.doubleValue() < 0.0d)
                    amount = new DecimalNumber("0");
                paymentPlanInTheListAppliedMap.put(key, amount);
                totalAmountToAdd = totalAmountToAdd.add(amount);
            }
        }
        // The total changes only when something positive was added.
        if (totalAmountToAdd.doubleValue() > 0.0d) {

            DecimalNumber total = paymentPlanDTOInTheList.getTotalAmount().add(totalAmountToAdd);
            if (paymentAmount == null)
                paymentAmount = ticket.getTotalBalance();
            // Same cap as the initial calculation: the merged total never exceeds the payment
            // amount, or the total balance when no amount is given.
            if (total.doubleValue() > paymentAmount.doubleValue())
                total = paymentAmount;
            paymentPlanDTOInTheList.setTotalAmount(total);
        }

    }

    /**
     * Returns the first listed plan whose show DTO equals the new one on tender, name,
     * installments, minimum limit, prefixes, excluded prefixes and plan id, or null. Account,
     * display message and applied map are not compared. The list only holds promo plans built in
     * findPaymentPlanBenefits, so each entry has a show DTO.
     */
    private LiverpoolPaymentPlan isPaymentPlanInTheList(List lista, PaymentPlanToShowDTO newPaymentPlan) {
        Iterator it = lista.iterator();
        while (it.hasNext()) {
            LiverpoolPaymentPlan paymentPlanDTO = (LiverpoolPaymentPlan) it.next();
            PaymentPlanToShowDTO paymentPlan = paymentPlanDTO.getPaymentPlanToShowDTO();
            // equals is called on the listed entry's values, so if one of those getters returns
            // null an exception reaches the caller's catch and that benefit is skipped.
            if (paymentPlan.getTender().equals(newPaymentPlan.getTender())
                    && paymentPlan.getPlanName().equals(newPaymentPlan.getPlanName())
                    && paymentPlan.getInstallments().equals(newPaymentPlan.getInstallments())
                    && paymentPlan.getMinLimit().equals(newPaymentPlan.getMinLimit())
                    && paymentPlan.getPrefix().equals(newPaymentPlan.getPrefix())
                    && paymentPlan.getExcludedPrefix().equals(newPaymentPlan.getExcludedPrefix())
                    && paymentPlan.getPlanId().equals(newPaymentPlan.getPlanId())) {
                return paymentPlanDTO;
            }
        }
        return null;
    }

    /**
     * Sums the net amount of each ticket item a benefit applied to, records each amount in
     * appliedMap by promo sequence, and caps the sum at the payment amount. Example: extended
     * price 1000, promo discount 100, prorated discount 50, prorated payment plan 30 gives 820 for
     * that item.
     */
    private DecimalNumber calculateTotalPaymentBenefitAmount(Ticket ticket, Map appliedMap,
            DecimalNumber paymentAmount, PaymentPlanBenefitDataLiverpool paymentPlanBenefitDataLiverpool) {
        DecimalNumber total = new DecimalNumber(0);

        for (Iterator itApply = paymentPlanBenefitDataLiverpool.getAppliedLines().iterator(); itApply.hasNext();) {
            IResponseLine apply = (IResponseLine) itApply.next();
            boolean encontre = false;

            // Only the first item with the matching promo sequence is used for each applied line;
            // lines with no match add nothing and are not put in the map.
            for (Iterator itItems = ticket.getItems().iterator(); itItems.hasNext() && !encontre;) {
                ItemTicketLiverpool item = (ItemTicketLiverpool) itItems.next();
                // Items flagged with a default amount are never counted.
                if (apply.getSequence() == item.getPromoSequence() && !item.isHasAmountDefault()) {
                    // Absolute values are used so the sign of a price or discount does not change
                    // the result; the two payment-plan proration amounts are subtracted as stored
                    // and only when not null.
                    DecimalNumber totalItemAmount = item.getExtendedPrice().abs().sub(
                            item.getDiscountPromoTotal().abs()).sub(item.getTotalProratedTotalDiscount().abs());
                    if (item.getTotalProratedPaymentPlan() != null)
                        totalItemAmount = totalItemAmount.sub(item.getTotalProratedPaymentPlan());
                    if (item.getTotalProratedFirstDayPaymentPlan() != null)
                        totalItemAmount = totalItemAmount.sub(item.getTotalProratedFirstDayPaymentPlan());
                    total = total.add(totalItemAmount);
                    // Stores the per-item amount, which can be negative here; processPlanSequence
                    // later treats negatives as zero when merging.
                    appliedMap.put(new Integer(apply.getSequence()), totalItemAmount);
                    encontre = true;
                }
            }
        }

        if (paymentAmount == null)
            paymentAmount = ticket.getTotalBalance();
        // Caps the benefit total at the payment amount, falling back to the ticket's total balance
        // when no amount is given.
        if (total.doubleValue() > paymentAmount.doubleValue())
            return paymentAmount;
        else
            return total;
    }

    /**
     * Groups plans into five buckets and joins them in fixed order: configured plans, pres-dif
     * promo plans, pague-hasta plans, fixed plans, then the remaining promo plans sorted by their
     * smallest installment count. Within the first four buckets the incoming order is kept.
     */
    private List orderPaymentPlanList(List paymentPlans, StoreLiverpoolOptions storeOptions) {
        List resultLivConf = new ArrayList();
        List resultPresupuestoDif = new ArrayList();
        List resultPagueHasta = new ArrayList();
        List resultMSI = new ArrayList();
        List resultPlanesFijo = new ArrayList();

        String descPresupuestoDif = storeOptions.getPaymentPlanPresDif();

        for (int i = 0; i < paymentPlans.size(); i++) {
            LiverpoolPaymentPlan liverpoolPaymentPlan = (LiverpoolPaymentPlan) paymentPlans.get(i);

            // Configured plans carry FALSE and promo plans TRUE, so the unboxing here always has a
            // value for plans built in this class.
            if (!liverpoolPaymentPlan.getIsPromoPlan()) {
                resultLivConf.add(liverpoolPaymentPlan);
            }
            else {
                // A promo plan is pres-dif when its show DTO's account promo equals the store's
                // pres-dif setting.
                if (liverpoolPaymentPlan.getPaymentPlanToShowDTO().getAccountPromo() != null
                        && liverpoolPaymentPlan.getPaymentPlanToShowDTO().getAccountPromo()
                                .equals(descPresupuestoDif)) {
                    resultPresupuestoDif.add(liverpoolPaymentPlan);
                }
                else {
                    // Pague-hasta and fixed-plan detection are decided by Util from the display
                    // and printer messages, in that order, so a plan matching both goes to
                    // pague-hasta.
                    if (Util.isPagueHastaPlan(liverpoolPaymentPlan.getPaymentPlanToShowDTO().getDisplayMessage(),
                            liverpoolPaymentPlan.getPaymentPlanToShowDTO().getPrinterMessage())) {
                        resultPagueHasta.add(liverpoolPaymentPlan);
                    }
                    else {
                        if (Util.isPlanesFijosPlan(liverpoolPaymentPlan.getPaymentPlanToShowDTO().getDisplayMessage(),
                                liverpoolPaymentPlan.getPaymentPlanToShowDTO().getPrinterMessage())) {
                            resultPlanesFijo.add(liverpoolPaymentPlan);
                        }
                        else {
                            // Remaining promo plans with a null or non-positive total are left out
                            // of the result.
                            if (liverpoolPaymentPlan.getTotalAmount() != null
                                    && liverpoolPaymentPlan.getTotalAmount().doubleValue() > 0) {

                                // Insertion sort by smallest installment count: the new plan goes
                                // before the first plan with a strictly larger count, so equal
                                // counts keep arrival order. Example: [3, 12] with a new plan of 6
                                // stops at index 1 and becomes [3, 6, 12].
                                int findIndex = resultMSI.size();

                                // Se agregan de menor a mayor por MSI menor.
                                int menor = getMenorInstallment(liverpoolPaymentPlan);
                                for (int j = 0; j < resultMSI.size(); j++) {
                                    LiverpoolPaymentPlan dtoAux = (LiverpoolPaymentPlan) resultMSI.get(j);
                                    int menorAux = getMenorInstallment(dtoAux);
                                    if (menorAux > menor) {
                                        findIndex = j;
                                        break;
                                    }
                                }

                                // Adding to subList(0, findIndex) appends at the end of that view,
                                // which inserts into the backing list at findIndex.
                                if (findIndex == resultMSI.size())
                                    resultMSI.add(liverpoolPaymentPlan);
                                else
                                    resultMSI.subList(0, findIndex).add(liverpoolPaymentPlan);
                            }

                        }
                    }
                }
            }
        }

        // The join order here is the display order of the groups.
        List result = new ArrayList();
        result.addAll(resultLivConf);
        result.addAll(resultPresupuestoDif);
        result.addAll(resultPagueHasta);
        result.addAll(resultPlanesFijo);
        result.addAll(resultMSI);

        return result;
    }

    /**
     * Busca la menor cantidad de MSI de un plan de pago.
     */
    private int getMenorInstallment(LiverpoolPaymentPlan liverpoolPaymentPlan) {
        // Starts at 999 so a plan with no installments sorts after plans with fewer installments.
        // Example: installments 12, 3, 6 return 3.
        int result = 999;
        for (int i = 0; i < liverpoolPaymentPlan.getInstallments().size(); i++) {
            InstallmentsDTO installmentDto = (InstallmentsDTO) liverpoolPaymentPlan.getInstallments().get(i);
            if (result > installmentDto.getInstallments().intValue())
                result = installmentDto.getInstallments().intValue();
        }
        return result;
    }

}
