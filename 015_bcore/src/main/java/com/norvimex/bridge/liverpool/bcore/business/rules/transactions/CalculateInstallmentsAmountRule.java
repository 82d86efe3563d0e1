/*
 * Chooses the payment plan and the number of installments for a card payment, then writes the
 * choice into the card-payment DTO held in the context and stores the plan under
 * "cardPaymentPlan". When a choice is still missing, it throws additional-data exceptions listing
 * the options. The requested field name matches the context key that this rule reads the answer
 * from on its next run. Plans come from "responsePaymentPlan". For sales whose card type is not
 * one of the two external kinds, a shortened list plus a "more" entry is offered first, and the
 * full list is offered if the shortened one is passed over. Installment amounts come from the
 * inherited fixed-payment calculation, which reads factor rows through IFactorDAO and is then read
 * back from the context's "budgetPayments" map. The clamped payment amount, the ticket's display
 * description and the DTO fields are the shared state this rule changes.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.daos.IFactorDAO;
import com.norvimex.bridge.liverpool.bcore.entities.FixedBudgetPlanOption;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.InstallmentsDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Class for calculate the payment plans in Liverpool. On success, it will modify the input message.
 */
public class CalculateInstallmentsAmountRule extends CalculateFixedPaymentsRule {
    /**
     * Executes the operation and returns the new token or throws an error.
     */
    protected String doIt(Context context) {
        // Validate context
        new ContextAssertions(context)
                .mandatory("transaction", TicketLiverpool.class)
                .mandatory("storeOptions", StoreLiverpoolOptions.class)
                .mandatory("cardPaymentResponseDto", InputMessageLiverpoolDTO.class)
                .mandatory("paymentAmount", DecimalNumber.class)
                .optional("responsePaymentPlan", List.class)
                .optional("cardPaymentPlanId", String.class)
                .optional("cardPaymentInstallments", String.class);

        // The two "second..." keys are read without assertions. They hold the answers to the
        // follow-up requests that show the full plan list or the full installment list.
        InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
        String paymentPlanSelected = (String) context.get("cardPaymentPlanId");
        String secondPaymentPlanSelected = (String) context.get("secondCardPaymentPlanId");
        String installmentsSelected = (String) context.get("cardPaymentInstallments");		
        String secondInstallmentsSelected = (String) context.get("secondCardPaymentInstallments");		
        DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

        // This stays null until one of the selection branches below fills it. A run that ends with
        // it still null fails with SELECTED_PAYMENT_PLAN_MISSING.
        LiverpoolPaymentPlan selectedPaymentPlan = null;
        // The card prefix is optional and may be null. Every later use checks it for null before
        // calling its debit, credit or bank methods.
        LiverpoolCardPrefix cardPrefix = (LiverpoolCardPrefix) context.get("cardPrefix");

        boolean isValidDilisaAndLPCFilter = false;

        String cardType = context.getString("cardPaymentCardType");		
		//if it is a return with CDP refund, it has installments and it is an external or foreign bank card, the plan is not calculated
		if(ticket.getType().is(TransactionSubtype.RETURN) && ticket.getCDPRefoundAvailable() && inputDTO.getInstallments() != null 
        		&& inputDTO.getInstallments().intValue() > 0 && cardType != null && (cardType.equalsIgnoreCase("bancariaExterna") || cardType.equalsIgnoreCase("extranjera") )){
        	// A return with a CDP refund, existing installments and a "bancariaExterna" or
        	// "extranjera" card leaves the DTO and the context untouched.
        	return null;
        }

        // The flag is true only for a non-null card type other than the two external kinds.
        // Combined with a SALE, it turns on the shortened plan list and the shortened installment
        // list.
        if (  cardType!=null && !cardType.equalsIgnoreCase("bancariaExterna")
        		&& !cardType.equalsIgnoreCase("extranjera")){
        	isValidDilisaAndLPCFilter = true;
        }

        List responsePaymentPlan = (List) context.get("responsePaymentPlan");

        if (isValidDilisaAndLPCFilter && responsePaymentPlan != null){
        	// This reorders the context's own list in place. Running it again on an already
        	// reordered list leaves the order unchanged, so indices answered in an earlier round
        	// still point at the same plans.
        	plansMovetoTheEnd(responsePaymentPlan);
        }

        List responsePaymentPlanShort = plansShortWay(responsePaymentPlan);

        // These five additional subtypes are grouped with returns for the logo check below.
        boolean noParticipa = ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DULCERIA)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REPARACION_RELOJES)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.CLOTHING_RENTAL);

        // Tarjetas Dilisa con logo 77 o 37 no se aceptan en devoluciones ni en subtipos especiales
        if ((ticket.getType().is(TransactionSubtype.RETURN) || noParticipa ) && cardType != null && cardType.equalsIgnoreCase("dilisa")) {
            // A null logo passes. Only the two exact strings shown are rejected.
            String logo = inputDTO.getLogo();
            if (logo != null && (logo.equals("77") || logo.equals("37"))) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CARD_TRANSACTION);
            }
        }

        // This is the first round: plans exist but none has been chosen yet. Any other state goes
        // to the else branch, which expects an index in "cardPaymentPlanId".
        if ((responsePaymentPlan != null) && (responsePaymentPlan.size() > 0) && (paymentPlanSelected == null)) {
            // Valida la aceptacion de Financiamiento.
            if (!isFinanciamentoAceptado(responsePaymentPlan, ticket, cardPrefix)
                    && !ticket.getType().is(TransactionSubtype.RETURN)
                    && !(cardPrefix != null && cardPrefix.isDebitCard())) {
                // Any failure of the assertion, whether the key is absent or holds a non-Boolean,
                // becomes a choice-button request for "financeAccepted". The operator's answer
                // then arrives in the context on the next run.
                try {
                    new ContextAssertions(context).mandatory("financeAccepted", Boolean.class);
                } catch (Exception e) {
                    FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("financeAccepted", "boolean");
                    throw new BcAdditionalDataChoiceException(fieldRequest, ConstantsLiverpool.ChoiceType.CHOICE_BUTTON);
                }
                // financeAccepted Exists
                Boolean financeAccepted = (Boolean) context.get("financeAccepted");
                // An explicit false stops the payment. A true lets the run continue to plan
                // selection.
                if (!financeAccepted.booleanValue()) throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PAYMENT_NOT_APPLIED);
            }
            // With a single plan there is nothing to ask, so it is taken directly.
            if (responsePaymentPlan.size() == 1) {
                selectedPaymentPlan = (LiverpoolPaymentPlan) responsePaymentPlan.get(0);
            } else {
                // Las tarjetas de debito toman el primer plan sin preguntar
                if (responsePaymentPlan == null || responsePaymentPlan.size() <= 0 || (cardPrefix == null || !cardPrefix.isDebitCard())) {
                    List req = new ArrayList();
                    if (paymentPlanSelected == null) {
                        // For a filtered sale the request shows the shortened list. "MAS PLANES DE
                        // PAGO" is appended only when some plans were left out. For example, with
                        // 5 plans and a shortened list of 3, the entries are indices 0 to 2 plus
                        // the extra entry at index 3.
                        if (ticket.getType().is(TransactionSubtype.SALE) && isValidDilisaAndLPCFilter) {
                            req = generateAdditionalDataListReq(responsePaymentPlanShort, ticket);
                            if (responsePaymentPlan.size() > responsePaymentPlanShort.size()) {
                                req.add(new String("MAS PLANES DE PAGO"));
                            }
                        } else {
                            req = generateAdditionalDataListReq(responsePaymentPlan, ticket);
                        }
                    }

                    // "indexRequired" asks for the position of the chosen entry rather than its
                    // text. The later branches parse the answer with Integer.parseInt and use it
                    // as a list index.
                    FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("cardPaymentPlanId", "alphanumeric");
                    fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelPaymentPlanTitle"));
                    fieldRequest.putAdditionalInformation("indexRequired", Boolean.TRUE);
                    throw new BcAdditionalDataListRequiredException(req, fieldRequest);
                } else {
                    // Debit cards with several plans take the first one without being asked.
                    selectedPaymentPlan = (LiverpoolPaymentPlan) responsePaymentPlan.get(0);
                }
            }
        } else {
            // A null plan list with a selection already given cannot be resolved. An empty list
            // falls through with no plan and fails at the null check further down.
            if (responsePaymentPlan == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PAYMENT_PLAN_SELECTED);
            }
            if (ticket.getType().is(TransactionSubtype.SALE) && isValidDilisaAndLPCFilter ){
            	// An index equal to the shortened list's size means the "more plans" entry was
            	// picked. For example, "3" with a 3-entry shortened list triggers a request for
            	// the full list under "secondCardPaymentPlanId".
            	if (paymentPlanSelected != null && Integer.parseInt(paymentPlanSelected) == responsePaymentPlanShort.size() && secondPaymentPlanSelected == null ){
            		List req = generateAdditionalDataListReq(responsePaymentPlan, ticket);
                    FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("secondCardPaymentPlanId", "alphanumeric");
                    fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelPaymentPlanTitle"));
                    fieldRequest.putAdditionalInformation("indexRequired", Boolean.TRUE);
                    throw new BcAdditionalDataListRequiredException(req, fieldRequest);
                }

            	// Parse errors, a null first answer and out-of-range indices are all caught here.
            	// Each is reported as INVALID_PAYMENT_PLAN_SELECTED.
            	try{
                    //Es una venta y es DILISA
            		if ( secondPaymentPlanSelected != null ) {
                        // The second answer indexes the full, reordered plan list. The first
                        // answer indexes the shortened list.
                        selectedPaymentPlan = (LiverpoolPaymentPlan) responsePaymentPlan.get(Integer.parseInt(secondPaymentPlanSelected));
            		} else {
                    selectedPaymentPlan = (LiverpoolPaymentPlan) responsePaymentPlanShort.get(Integer.parseInt(paymentPlanSelected));
            		}
            	} catch (Exception e) {
            		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PAYMENT_PLAN_SELECTED);
            	}
            } else  if (responsePaymentPlan.size() > 0) {
                try {
                    // Outside the filtered-sale case, the index applies to the full list directly.
                    selectedPaymentPlan = (LiverpoolPaymentPlan) responsePaymentPlan.get(Integer.parseInt(paymentPlanSelected));
                } catch (Exception e) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PAYMENT_PLAN_SELECTED);
                }
            }
        }
        if (selectedPaymentPlan == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELECTED_PAYMENT_PLAN_MISSING);
        }

        // The payment is capped only when it exceeds the plan total. For example, a plan total of
        // 1000, a payment of 1200 and 300 already paid on a sale whose total is at most 1000 gives
        // 1500 > 1000, so the payment becomes 1000 and then 1000 - 300 = 700.
        if ((paymentAmount != null) && (selectedPaymentPlan.getTotalAmount() != null)) {
            if (paymentAmount.compareTo(selectedPaymentPlan.getTotalAmount()) > 0) {
                // El monto del pago es superior al monto total del plan de pago. Si la suma de los pagos del ticket mas
                // el pago supera el monto del plan, se ajusta el monto del pago al monto del plan.

                if (selectedPaymentPlan.getTotalAmount().lessOrEqual(DecimalNumber.ZERO)) {
                    // A plan total at or below zero cannot serve as a cap, so the payment is
                    // rejected with this code.
                    throw BcBusinessExceptionFactory.create(11359);
                }

                // Payments already on the ticket count toward the cap. The cap replaces the
                // payment only when the running total would pass the plan total.
                DecimalNumber paymentsMade = ticket.getPaymentsTotal().add(paymentAmount);
                if (paymentsMade.compareTo(selectedPaymentPlan.getTotalAmount()) > 0) {
                    paymentAmount = selectedPaymentPlan.getTotalAmount();

                    // En una venta cuyo total es menor o igual al monto total del plan seleccionado, si el monto
                    // restante despues de los pagos del ticket es positivo, se usa ese monto restante.
                    if (ticket != null && ticket.getType() != null && ticket.getType().getCode() == TransactionSubtype.SALE.getCode()) {
                        // The remaining balance is used only for a sale whose total fits within
                        // the plan, and only while that balance is still positive. Otherwise the
                        // payment stays at the plan total.
                        if (ticket.getTotal().compareTo(selectedPaymentPlan.getTotalAmount()) <= 0
                                && !paymentAmount.sub(ticket.getPaymentsTotal()).lessOrEqual(DecimalNumber.ZERO)) {
                            paymentAmount = paymentAmount.sub(ticket.getPaymentsTotal());
                        }
                    }
                }
                // This is written back whenever the payment exceeded the plan total, even if no
                // cap was applied. Later rules then see the same amount used below.
                context.put("paymentAmount", paymentAmount);
            }
        }
        // The plan id goes into the DTO before installments are resolved. This means it is set
        // even in runs that then stop with an installment request.
        inputDTO.setPlan(selectedPaymentPlan.getPlanId().toString());
        // A plan without installment options keeps 0 here. The installment amount then becomes the
        // whole payment, rescaled to two decimals.
        Integer installment = new Integer(0);
        DecimalNumber amountInstallment = null;
        boolean isBudgetValues = false;

        // An empty or null installment list skips the selection entirely.
        if ((selectedPaymentPlan.getInstallments() != null) && (selectedPaymentPlan.getInstallments().size() > 0)) {
            if (selectedPaymentPlan.getInstallments().size() == 1) {
                // Solo tiene una opcion, la seleccionamos automaticamente
                InstallmentsDTO installmentsDTO = (InstallmentsDTO) selectedPaymentPlan.getInstallments().get(0);
                // calculateFactor must run before "budgetPayments" is read. A budget amount keyed
                // by this installment count takes priority over dividing the payment.
                installment = installmentsDTO.getInstallments();
                calculateFactor(selectedPaymentPlan.getPlanId().toString(), paymentAmount, context);

                Map budgetValues = (Map) context.get("budgetPayments");
                if ((budgetValues != null) && (budgetValues.get(installmentsDTO.getInstallments()) != null)) {
                    isBudgetValues = true;
                    amountInstallment = (DecimalNumber) budgetValues.get(installmentsDTO.getInstallments());
                }
            } else {
                // Tiene varias opciones, enviamos el request para que el usuario seleccione alguna
                List req;

                // Invertimos el orden de las cuotas
                selectedPaymentPlan.setInstallments( invertOrder(selectedPaymentPlan.getInstallments()));

                // The installment list was just replaced by its reverse. All installment indices
                // in this run, whether answered or offered, refer to the reversed order.
                if (installmentsSelected != null) {
                    InstallmentsDTO installmentsDTO = null;
                    // For filtered sales the shortened installment list keeps all entries when
                    // there are at most five. Otherwise it keeps positions 0, 3 and 5. This
                    // matches filtraCuotas on the offered text, so indices line up with what was
                    // shown.
                    if (ticket.getType().is(TransactionSubtype.SALE) && isValidDilisaAndLPCFilter ){

                        List installmentsShort = filtraCuotasCortas(selectedPaymentPlan.getInstallments());

                        // An answer equal to the shortened list's size is the "MAS" entry. For
                        // example, from 8 options the shortened list has 3, so "3" triggers a
                        // request for all installments under "secondCardPaymentInstallments".
                        if (Integer.parseInt(installmentsSelected) == installmentsShort.size() &&
                        		 secondInstallmentsSelected == null){

                        	// The factor calculation runs first so that the full list built next
                        	// can show the budget amount for each installment count.
                        	calculateFactor(selectedPaymentPlan.getPlanId().toString(), paymentAmount, context);
                        	List reqSecond = generateAdditionalDataInstallments(selectedPaymentPlan, context, ticket);
                            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("secondCardPaymentInstallments", "alphanumeric");
                            fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelPaymentPlanTitle"));
                            fieldRequest.putAdditionalInformation("indexRequired", Boolean.TRUE);
                            throw new BcAdditionalDataListRequiredException(reqSecond, fieldRequest);
                        }
                        // Bad numbers, a null answer and out-of-range indices all map to
                        // INVALID_INSTALLMENT_SELECTED.
                        try{
                            if (secondInstallmentsSelected != null) {
                                // The second answer indexes the full reversed list. The first
                                // answer indexes the shortened list.
                                installmentsDTO = (InstallmentsDTO) selectedPaymentPlan.getInstallments().get(Integer.parseInt(secondInstallmentsSelected));
                            } else {
                            // Ya selecciono una opcion
                            installmentsDTO = (InstallmentsDTO) installmentsShort.get(Integer.parseInt(installmentsSelected));
                            }
                        } catch (Exception e) {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_INSTALLMENT_SELECTED);
                        }
                    } else {
                	// Ya selecciono una opcion
                        
                        try {
                            // This is the non-filtered path: the answer indexes the full reversed
                            // list.
                            installmentsDTO = (InstallmentsDTO) selectedPaymentPlan.getInstallments().get(Integer.parseInt(installmentsSelected));
                        } catch (Exception e) {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_INSTALLMENT_SELECTED);
                        }
                    }

                    

                    // From here on the chosen option gives both the installment count and the key
                    // used to look up a budget amount.
                    installment = installmentsDTO.getInstallments();
                    calculateFactor(selectedPaymentPlan.getPlanId().toString(), paymentAmount, context);

                    Map budgetValues = (Map) context.get("budgetPayments");
                    if ((budgetValues != null) && (budgetValues.get(installmentsDTO.getInstallments()) != null)) {
                        isBudgetValues = true;
                        amountInstallment = (DecimalNumber) budgetValues.get(installmentsDTO.getInstallments());
                    }
                } else {
                    // Plans that are neither promotional nor interest-bearing list only "N meses "
                    // entries. No factor calculation and no amounts are involved.
                    if (!selectedPaymentPlan.getIsPromoPlan() && !selectedPaymentPlan.getIsInterest()) {
                        req = new ArrayList();
                        for (Iterator it = selectedPaymentPlan.getInstallments().iterator(); it.hasNext(); ) {
                            InstallmentsDTO installmentsDTO = (InstallmentsDTO) it.next();
                            req.add(new StringBuffer().append(installmentsDTO.getInstallments()).append(" meses ").toString());
                        }
                    } else {
                        // For filtered sales the amount list is cut down with the same index rule
                        // as filtraCuotasCortas. "MAS" then lands at the index equal to the
                        // shortened list's size.
                        if (ticket.getType().is(TransactionSubtype.SALE) && isValidDilisaAndLPCFilter ){
                            calculateFactor(selectedPaymentPlan.getPlanId().toString(), paymentAmount, context);
                            req = generateAdditionalDataInstallments(selectedPaymentPlan, context, ticket);

                            req = filtraCuotas(req);
                            req.add(new String("MAS"));
                        } else {
                            calculateFactor(selectedPaymentPlan.getPlanId().toString(), paymentAmount, context);
                            req = generateAdditionalDataInstallments(selectedPaymentPlan, context, ticket);
                        }

                    }

                    // Every path into this else block ends by asking for
                    // "cardPaymentInstallments". The rule therefore never completes in a run
                    // without an installment answer when the plan has several options.
                    FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("cardPaymentInstallments", "alphanumeric");
                    fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelPaymentPlanTitle"));
                    fieldRequest.putAdditionalInformation("indexRequired", Boolean.TRUE);
                    throw new BcAdditionalDataListRequiredException(req, fieldRequest);
                }
            }
        }
        // The count must be stored before the next call, which reads it back from the DTO to
        // divide the payment.
        inputDTO.setInstallments(installment);
        // The payment passed here is the possibly capped amount, not the original context value.
        calculateInstallmentsAmount(inputDTO, paymentAmount, amountInstallment, isBudgetValues);

        // The description is left untouched when the plan has no print description.
        if (selectedPaymentPlan.getDescriptionPrint() != null) {
            // A single payment (0 or 1 installments) uses the plain print description. The
            // exceptions are bank id 4 and debit cards, which clear it.
            if (installment.equals(new Integer(0)) || installment.equals(new Integer(1))) {
                if (cardPrefix != null && cardPrefix.getBankLiverpool() != null && cardPrefix.getBankLiverpool().getId() == 4) {
                    // El banco con id 4 para pago de contado deja sin descripcion TLog
                    inputDTO.setDescription(null);
                } else if (cardPrefix != null && cardPrefix.isDebitCard()) {
                    // Las tarjetas de debito dejan sin descripcion TLog
                    inputDTO.setDescription(null);
                } else {
                    inputDTO.setDescription(selectedPaymentPlan.getDescriptionPrint());
                }
            } else if (selectedPaymentPlan.getAccountPromo() != null && storeOptions != null
                    && storeOptions.getPaymentPlanPresDif() != null
                    && selectedPaymentPlan.getAccountPromo().equals(storeOptions.getPaymentPlanPresDif())) {
                // A plan whose account promo equals the store's configured value keeps its print
                // description without the count prefix.
                inputDTO.setDescription(selectedPaymentPlan.getDescriptionPrint());
            } else {
                // Other plans get a count prefix. For example, 6 installments and print text "ABC"
                // give "6 MENS. ABC".
                inputDTO.setDescription(new StringBuffer()
                        .append(installment)
                        .append(" MENS. ")
                        .append(selectedPaymentPlan.getDescriptionPrint())
                        .toString());
            }
        }

        // The display description is copied to both the DTO and the ticket, even when it is null.
        inputDTO.setDisplayDescription(selectedPaymentPlan.getDescriptionDisplay());
        ticket.setDisplayDescription(selectedPaymentPlan.getDescriptionDisplay());

        // The TLog description and the total amount overwrite the DTO only when the plan supplies
        // them.
        if (selectedPaymentPlan.getDescriptionTlog() != null) {
            inputDTO.setTlogDescription(selectedPaymentPlan.getDescriptionTlog());
        }

        if (selectedPaymentPlan.getTotalAmount() != null) {
            inputDTO.setTotalAmount(selectedPaymentPlan.getTotalAmount());
        }

        // The plan records the count that ended up in the DTO. That count is 0 when the plan had
        // no installment options.
        selectedPaymentPlan.setSelectedInstallments(inputDTO.getInstallments());

        // Lo guardamos en el context
        context.put("cardPaymentPlan", selectedPaymentPlan);

        return null;
    }

    /**
     * Metodo para filtrar las cuotas mostradas al cliente para ser más corto.
     * 
     * @param totalCuotasList Lista total de cuotas
     * @return Listado resumido de cuotas
     */
    private List filtraCuotas(List totalCuotasList) {
        // Works on the already formatted request strings and keeps the text of entries at
        // positions 0, 3 and 5. Lists of five or fewer are copied whole.
        int size = totalCuotasList.size();
        List listaResumen = new ArrayList();

        for (int i = 0; i < size; i++) {
            String s = (String) totalCuotasList.get(i);
            // With six entries this keeps three of them (0, 3, 5). With four entries it keeps all
            // four.
            if ((size <= 5) || (i == 0) || (i == 3) || (i == 5)) {
                listaResumen.add(s);
            }
        }
        return listaResumen;
    }

    /**
     * Applies the same index rule as filtraCuotas but to InstallmentsDTO objects. The two must
     * keep the same rule, or an answer picked from the text list will select a different
     * installment.
     */
    private List filtraCuotasCortas(List totalCuotasList) {
        int size = totalCuotasList.size();
        List listaResumen = new ArrayList();

        for (int i = 0; i < size; i++) {
            if ((size <= 5) || (i == 0) || (i == 3) || (i == 5)) {
                listaResumen.add(totalCuotasList.get(i));
            }
        }
        return listaResumen;
    }

    /**
     * Builds a new list in reverse order and leaves the argument unchanged. For example, [3, 6,
     * 12] becomes [12, 6, 3].
     */
    private static List invertOrder(List miLista){
    	List listaFinal = new ArrayList();

    	int size = miLista.size();
    	for (int i=size-1; i>=0 ; i-- ){
    		listaFinal.add(miLista.get(i));
    	}
    	return listaFinal;
    }

    /**
     * Funcion para el calculo de pagos fijos de plan en especifico
     */
    private void calculateFactor(String plan, DecimalNumber paymentAmount, Context context) {
        // The store's customer and employee plan ids both select rows and are passed to the DAO,
        // along with the store's factor file name.
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        String idPlanCliente = storeOptions.getCustomerPaymentPlan();
        String idPlanEmpleado = storeOptions.getEmployeePaymentPlan();
        IFactorDAO factorDAO = (IFactorDAO) DaoFactory.create(IFactorDAO.class);
        // Per the comment further down, entries 0 and 1 of this list belong to the customer and
        // employee ids, and the later entries are per-plan rows. With one entry or none, nothing
        // is calculated.
        List availablePlans = factorDAO.obtainFixedPayments(context, idPlanCliente, idPlanEmpleado, "PAGOS FIJOS", storeOptions.getFactorFileName());

        if ((availablePlans != null) && (availablePlans.size() > 1)) {
            FixedBudgetPlanOption lineFactor = null;
            // Only plan ids starting with 7, 8 or 9 get the fixed row choices below. Every other
            // plan goes straight to the per-plan scan.
            if (plan.startsWith("7") || plan.startsWith("8") || plan.startsWith("9")) {
                // A plan equal to the customer id uses row 0, and one equal to the employee id
                // uses row 1. Both pass no month or position arrays.
                if (plan.equals(idPlanCliente) || plan.equals(idPlanEmpleado)) {
                    if (plan.equals(idPlanCliente)) {
                        lineFactor = (FixedBudgetPlanOption) availablePlans.get(0);
                    } else {
                        lineFactor = (FixedBudgetPlanOption) availablePlans.get(1);
                    }
                    calculateFixedPayments(paymentAmount, lineFactor, null, null, context);
                } else {
                    // Each prefix pairs installment counts with positions in row 0 or row 1. For
                    // example, "812" uses row 0 with counts {13, 18, 24} and positions {75, 81,
                    // 87}.
                    if (plan.startsWith("8")) {
                        int[] mensualidades = {13, 18, 24};
                        int[] posicion = {75, 81, 87};
                        lineFactor = (FixedBudgetPlanOption) availablePlans.get(0);
                        calculateFixedPayments(paymentAmount, lineFactor, mensualidades, posicion, context);
                    } else if (plan.startsWith("95")) {
                        int[] mensualidades = {13, 18, 24};
                        int[] posicion = {105, 111, 117};
                        lineFactor = (FixedBudgetPlanOption) availablePlans.get(0);
                        calculateFixedPayments(paymentAmount, lineFactor, mensualidades, posicion, context);
                    } else if (plan.startsWith("935")) {
                        int[] mensualidades = {99};
                        int[] posicion = {93};
                        lineFactor = (FixedBudgetPlanOption) availablePlans.get(1);
                        calculateFixedPayments(paymentAmount, lineFactor, mensualidades, posicion, context);
                    } else if (plan.equals("78")) {
                        int[] mensualidades = {54, 78, 104};
                        int[] posicion = {123, 129, 135};
                        lineFactor = (FixedBudgetPlanOption) availablePlans.get(0);
                        calculateFixedPayments(paymentAmount, lineFactor, mensualidades, posicion, context);
                    } else if (plan.equals("701")) {
                        int[] mensualidades = {99};
                        int[] posicion = {141};
                        lineFactor = (FixedBudgetPlanOption) availablePlans.get(0);
                        calculateFixedPayments(paymentAmount, lineFactor, mensualidades, posicion, context);
                    } else if (plan.equals("711")) {
                        int[] mensualidades = {99};
                        int[] posicion = {141};
                        lineFactor = (FixedBudgetPlanOption) availablePlans.get(1);
                        calculateFixedPayments(paymentAmount, lineFactor, mensualidades, posicion, context);
                    }

                }
            }

            // The per-plan scan runs only while the context holds no budget amounts. Any branch
            // above that filled "budgetPayments" therefore skips it.
            Map budgetValues = (Map) context.get("budgetPayments");
            if ((budgetValues == null) || (budgetValues.size() <= 0)) {
                // Omitimos el primer y segundo registro de la lista debido a que corresponden a los ID de cliente y empleado.
                for (int i = 2; i < availablePlans.size(); i++) {
                    // Every row from index 2 whose plan id equals the plan is calculated. If
                    // several rows match, all of them are calculated in list order.
                    FixedBudgetPlanOption planOption = (FixedBudgetPlanOption) availablePlans.get(i);
                    if (planOption.getPlanId().equals(plan)) {
                        lineFactor = (FixedBudgetPlanOption) availablePlans.get(i);
                        calculateFixedPayments(paymentAmount, lineFactor, null, null, context);
                    }
                }
            }
        }
    }

    /**
     * Calcula el monto de cada cuota; un monto de presupuesto tiene prioridad sobre la division del monto.
     */
    private void calculateInstallmentsAmount(InputMessageLiverpoolDTO inputDTO, DecimalNumber amount, DecimalNumber amountInstallment, boolean isBudgetValues) {
        // The installment count is converted from the DTO's Integer, so setInstallments must have
        // run before this call.
        DecimalNumber installments = new DecimalNumber(inputDTO.getInstallments().toString());
        // A budget amount found by the caller is used as is, without rescaling.
        if (amountInstallment != null) {
            inputDTO.setInstallmentsAmount(amountInstallment);
        } else if (installments.doubleValue() != DecimalNumber.ZERO.intValue() && !isBudgetValues) {
            // The payment is divided with six decimals and then rescaled to two. For example, 1000
            // / 3 gives 333.333333, which is stored with two decimals.
            inputDTO.setInstallmentsAmount(amount.div(installments, 6).newScale(2));
        } else if (!isBudgetValues) {
            // A count of zero means a single payment, so the whole amount is stored with two
            // decimals.
            inputDTO.setInstallmentsAmount(amount.newScale(2));
        }
    }

    /**
     * Generamos las cuotas que se muestran en el request adicional.
     */
    private List generateAdditionalDataInstallments(LiverpoolPaymentPlan selectedPaymentPlan, Context context, TicketLiverpool ticket) {
        // Returns prefix the amount with "-" so that refunds show as negative in the offered list.
        String sign = "";
        if (ticket.getType().is(TransactionSubtype.RETURN)) sign = "-";

        // The budget map is keyed by the Integer installment count, as filled by the factor
        // calculation run just before this call.
        Map budgetValues = (Map) context.get("budgetPayments");

        List installments = selectedPaymentPlan.getInstallments();
        Iterator iInstallments = installments.iterator();

        List resp = new ArrayList();

        while (iInstallments.hasNext()) {
            // Counts without a budget amount show the default "0.00 " text.
            String amount = "0.00 ";
            InstallmentsDTO installmentsDTO = (InstallmentsDTO) iInstallments.next();
            // A failed lookup or cast is logged, and that entry keeps the default amount instead
            // of aborting the list.
            try {
                Integer amountInt = installmentsDTO.getInstallments();
                if ((budgetValues != null) && (budgetValues.get(amountInt) != null)) {
                    DecimalNumber amountInstallment = (DecimalNumber) budgetValues.get(amountInt);
                    amount = amountInstallment.toString();
                }
            } catch (Exception e) {
                logger.error(new StringBuffer().append("Error calculando el factor: ").append(e).toString(), e);
            }
            // Formato del request:
            // 6 meses $ 1000
            resp.add(new StringBuffer()
                    .append(installmentsDTO.getInstallments())
                    .append(" meses")
                    .append(" $ ")
                    .append(sign)
                    .append(amount)
                    .toString());
            // Each InstallmentsDTO also keeps the shown amount text. Building the list therefore
            // changes the plan's installment objects.
            installmentsDTO.setAmount(amount);
        }
        return resp;
    }

    /**
     * Generado el request para ser mostrado en el additional data.
     */
    private ArrayList generateAdditionalDataListReq(List responsePaymentPlan, TicketLiverpool ticket) {
        // Each entry is "display description $ [sign]total" in list order. The caller relies on
        // that order when it parses the index the user answers with.
        ArrayList response = new ArrayList();
        String sign = "";
        // A null list yields an empty request. The sign is only worked out when there are plans to
        // list.
        if (responsePaymentPlan != null) {
            if (ticket.getType().is(TransactionSubtype.RETURN)) sign = "-";
            for (Iterator i = responsePaymentPlan.iterator(); i.hasNext(); ) {

                LiverpoolPaymentPlan lpp = (LiverpoolPaymentPlan) i.next();
                // Formato del request:
                // OPCION 1 x $ 1000
                response.add(new StringBuffer().append(lpp.getDescriptionDisplay()).append(" $ ").append(sign).append(lpp.getTotalAmount()).toString());
            }
        }
        return response;
    }

    /**
     * Eliminar los planes de MESES SIN y agregar solo el primero de ellos al final.
     *
     * @param responsePaymentPlan
     * @return List
     */
    private List plansShortWay(List responsePaymentPlan){
    	// Keeps every plan whose description contains none of the four keywords, in order. It then
    	// appends only the first plan that contains any of them. For example, [A, "MESES SIN 6",
    	// B, "PAGUE EN 3"] becomes [A, B, "MESES SIN 6"].
    	ArrayList response = new ArrayList();
    	// The search string is compared against the upper-cased description, so the keyword must
    	// be given in upper case.
    	response.addAll(removeSomePlan(responsePaymentPlan, "MESES SIN"));
    	List msiList = filterSomePlan(responsePaymentPlan, "MESES SIN");
    	// If no plan has a keyword, the result is just the filtered list and no extra entry is
    	// added.
    	if (msiList.size() > 0){
    		response.add(msiList.get(0));
    	}
    	return response;
    }

 /**
  * Eliminar el plan de MESES SIN
  *
  * @param responsePaymentPlan
  * @param cadenaBuscar
  * @return List
  */
    private List removeSomePlan(List responsePaymentPlan, String cadenaBuscar) {
		// The result is a new list that keeps the input order. A null input gives an empty list.
		ArrayList response = new ArrayList();
		if (responsePaymentPlan != null) {
			for (Iterator i = responsePaymentPlan.iterator(); i.hasNext(); ) {
				LiverpoolPaymentPlan lpp = (LiverpoolPaymentPlan) i.next();
				//Se filtran las palabras clave para no tomar en cuenta esos planes
				if (lpp.getDescriptionDisplay().toUpperCase().indexOf(cadenaBuscar) == -1
				        && lpp.getDescriptionDisplay().toUpperCase().indexOf("PAGUE HASTA") == -1
								&& lpp.getDescriptionDisplay().toUpperCase().indexOf("PRESUPUESTO DIFERIDO") == -1
								&& lpp.getDescriptionDisplay().toUpperCase().indexOf("PAGUE EN") == -1) {
					// A plan is kept only when its description contains the search string and none
					// of the three fixed keywords.
					response.add(lpp);
				}
			}
		}
		return response;
	}

    /**
     * Filtrar Meses sin.
     *
     * @param responsePaymentPlan
     * @param cadenaBuscar
     * @return List
     */
    private List filterSomePlan(List responsePaymentPlan, String cadenaBuscar) {
    	// This is the exact complement of removeSomePlan for the same arguments: together they
    	// split the input into two disjoint lists.
    	ArrayList response = new ArrayList();
    	if (responsePaymentPlan != null) {
    		for (Iterator i = responsePaymentPlan.iterator(); i.hasNext(); ) {
    			LiverpoolPaymentPlan lpp = (LiverpoolPaymentPlan) i.next();
    			//Se filtran las palabras clave para que se tomen en cuenta unicamente esos planes
    			if (lpp.getDescriptionDisplay().toUpperCase().indexOf(cadenaBuscar) == -1
				        && lpp.getDescriptionDisplay().toUpperCase().indexOf("PAGUE HASTA") == -1
								&& lpp.getDescriptionDisplay().toUpperCase().indexOf("PRESUPUESTO DIFERIDO") == -1
								&& lpp.getDescriptionDisplay().toUpperCase().indexOf("PAGUE EN") == -1) {
					// Plans without any of the four keywords are skipped. The others are collected
					// in input order.
					continue;
				}
				response.add(lpp);
    		}
    	}
    	return response;
    }

    /**
     * Calcula el monto total de las cuotas.
     */
    private DecimalNumber calculateFixedPayments(DecimalNumber paymentAmount, FixedBudgetPlanOption lineFactor, int[]installments, int[] positions, Context context) {
        // Los registros de tipo 0 o 1 usan las posiciones indicadas; los demas toman los factores a partir de la
        // tercera columna del registro.
        try {
            // Rows marked 0 or 1 use the given month and position arrays with the whole option
            // text. Any exception on this path is logged at debug level and the calculation is
            // skipped.
            if (lineFactor.getOriginalFileRow() == 0 || lineFactor.getOriginalFileRow() == 1 ) {
                obtainMonthlyPayments(paymentAmount, lineFactor.getFactorOptions(), installments, positions, false, context);
                return null;
            }
        } catch (Exception e) {
            logger.debug(new StringBuffer().append("Error calculando monto del archivo Factor.dao- ").append(e).toString(), e);
            return null;
        }
        // String.split drops trailing empty strings. For example, "a,b,f1,f2," gives four options,
        // and the scan ends past the last one with factors [f1, f2].
        String[] options = lineFactor.getFactorOptions().split(",");
        // The starting value only serves to enter the loop. The first option checked is at index
        // 2.
        int i = 1;
        String value = "000";
        // This scans from index 2 until it reaches an option of length 1 or less. Columns 2 up to
        // that option are taken as the factors, for example "a,b,f1,f2,,x" gives [f1, f2]. A line
        // with no such option takes every column from index 2 to the end.
        while (value != null && value.length() > 1 && !value.equalsIgnoreCase("")) {
            i++;
            value = i < options.length ? options[i] : null;
        }

        // i is the index where the scan stopped, so the factor count is i - 2.
        String []factors = new String[i-2];

        // The factors are copied from column 2 onward and passed without months or positions, so
        // the inherited overload derives the amounts from them alone.
        System.arraycopy(options, 2, factors,0,factors.length);
        obtainMonthlyPayments(paymentAmount, factors, false, context);
        return null;
    }

    /**
     * Returns false only when the ticket has promo payment plans, no offered plan is promotional,
     * and the card is not a credit card whose only plan has id 0. A false result makes doIt ask
     * whether financing is accepted, unless the operation is a return or the card is a debit card.
     */
    private boolean isFinanciamentoAceptado(List paymentPlans, TicketLiverpool ticket, LiverpoolCardPrefix cardPrefix) {
        // Verifica si el ticket tiene promoPaymentPlans, si es mayor que cero significa que ya se le pregunto al cajero si
        // el financiamento es aceptado.
        if (ticket.getPromoPaymentPlans() == null || ticket.getPromoPaymentPlans().size() == 0) {
            // A ticket with no promo plans needs no confirmation.
            return true;
        }

        // Si hay opciones de pago de promocion, el cajero ya respondio que si se acepta el financiamento.
        for (int i = 0; i < paymentPlans.size(); i++) {
            // A single promotional plan among the offered ones is enough to return true.
            LiverpoolPaymentPlan liverpoolPaymentPlan = (LiverpoolPaymentPlan) paymentPlans.get(i);
            if (liverpoolPaymentPlan.getIsPromoPlan()) {
                return true;
            }
        }

        // Esto es para cuando para una tarjeta de credito no hubo ninguna opcion de financiamento.
        if (cardPrefix != null && cardPrefix.isCreditCard() && paymentPlans.size() == 1) {
            // Verifica si la opcion es de liquidar total
            if (((LiverpoolPaymentPlan) paymentPlans.get(0)).getPlanId().intValue() == 0) {
                return true;
            }
        }
        // This is reached, for example, with promo plans on the ticket and two non-promotional
        // plans offered.
        return false;
    }

    /**
     * Moves plans whose upper-cased description contains "PAGUE HASTA", "PRESUPUESTO DIFERIDO" or
     * "PAGUE EN" to the end, keeping their relative order. The list passed in must support removal
     * through its iterator, because it is changed in place.
     */
    private void plansMovetoTheEnd(List responsePaymentPlan){
    	List paymentPlansTotheEnd = new ArrayList();
        for (Iterator itPlans = responsePaymentPlan.iterator(); itPlans.hasNext(); ) {
        	LiverpoolPaymentPlan lpp  = (LiverpoolPaymentPlan) itPlans.next();
        	if  (lpp.getDescriptionDisplay().toUpperCase().indexOf("PAGUE HASTA")>-1
        				|| lpp.getDescriptionDisplay().toUpperCase().indexOf("PRESUPUESTO DIFERIDO")>-1
        				|| lpp.getDescriptionDisplay().toUpperCase().indexOf("PAGUE EN")>-1){
        		paymentPlansTotheEnd.add(lpp);
        		// Removing through the iterator, rather than through the list, lets the loop
        		// continue without ConcurrentModificationException.
        		itPlans.remove();
        	}
		}
       //inserto el plan diferido (PRESUPUESTO DIFERIDO) al final del arreglo
        if (paymentPlansTotheEnd.size()>0){
        	// The moved plans are appended in the order they were found. For example, [A, "PAGUE
        	// EN 3", B] becomes [A, B, "PAGUE EN 3"].
        	responsePaymentPlan.addAll(paymentPlansTotheEnd);
        }
    }

}
