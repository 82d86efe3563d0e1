package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.IOptionGroup;
import ar.com.retailsolutions.promo.client.Promotion;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.PickMixDataListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.OptionGroup;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.PromoOptionData;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PaymentPlanBenefitDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PaymentPlanProcessedLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedBenefit;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RepresentationLiverpoolBuilder extends RepresentationBuilder {
    static Class class$com$synthesis$bridge$bcore$daos$ITerminalDAO;

    /**
     * Builds the option group for one transaction item sequence, recursing into nested groups;
     * returns null when no option ends up with benefits or nested groups, so callers can drop
     * empty branches.
     */
    private OptionGroup processOptionGroup(IOptionGroup optionGroup, Integer seq) {
		OptionGroup optionGroupData = new OptionGroup();
		optionGroupData.setId(optionGroup.getId());
		
		
		for (int j=0; j < optionGroup.getOptions().size(); j++) {
			IOption option = (IOption) optionGroup.getOptions().get(j);			
			PromoOptionData promoOptionData = new PromoOptionData();
			promoOptionData.setNumber(Integer.valueOf(option.getId()));
			
			if (option.getPromotions() != null && option.getPromotions().size() > 0) {
				//para cada promocion que tenga la opcion
				for (int k=0; k < option.getPromotions().size(); k++) {
					Promotion promotion = (Promotion) option.getPromotions().get(k);
					
					//verifico si el item id de la transaccion esta dentro de la promo de la opcion
					String items = ","+promotion.getItemSeq()+","; //para que el indexof se efectue correctamente sobre string con delimitadores 
					if (items.indexOf("," + seq.toString() + ",") >= 0) {
					
						// Almaceno los pares plan de pago/banco para agruparlos
						List planBankGroup = planBankGroup(promotion);
						
						// si hay planes de pago
						if (planBankGroup != null && planBankGroup.size() > 0) {
							for (int m = 0; m < planBankGroup.size(); m++) {
								
								//el par viene separado por ","
								String[] planBank = planBankGroup.get(m).toString().split(",");
								String planId = planBank[0];
								String bank = planBank[1];
								boolean isDiferido = false;	
								HashSet installmentsHs = new HashSet();
								String printerMsg = "";
								DecimalNumber value = null;	
								String benefitType = "";
								
								// All benefits of the promotion are scanned for every plan/bank
								// pair, so installments from several benefits sharing the same
								// plan and bank are merged into one result.
								for (int l=0; l < promotion.getBenefits().size(); l++) {
									IBenefit benefit = (IBenefit) promotion.getBenefits().get(l);
									BenefitData benefitData = new BenefitData();
									benefitData.setPromoId(promotion.getId());
									benefitData = getBuildBenefitDataByBenefit(benefitData, benefit);
									
									//Las cuotas se acumulan en el Hashset para evitar cuotas dobles,
									//luego se convierten en un String separado por comas
									if (benefitData.getBank() != null && benefitData.getBank().equals(bank)
											&& benefitData.getPaymentPlanId() != null && benefitData.getPaymentPlanId().equals(planId)
											&& benefitData.getInstallments() != null) {	
										
										//permite hacer mas de una iteracion por si mas de una cuota asociada al plan encontrado.  La cuota van separadas con comas en values de tipo integer
										
										String[] installmentsArr = benefitData.getInstallments().split(",");
										
										// Blank fragments such as in "3,,6" are skipped; any
										// non-numeric fragment makes Integer.valueOf throw
										// NumberFormatException.
										for (int n = 0; n < installmentsArr.length; n++){	
											if (installmentsArr[n] != null && !installmentsArr[n].trim().equals("")){
												installmentsHs.add(Integer.valueOf(installmentsArr[n]));
											}
										}
										// When several benefits match the pair, the message, value
										// and type of the last matching one win.
										printerMsg = benefitData.getPrinterMessage();
										value = (benefitData.getValue() != null) ? benefitData.getValue() : null;
										benefitType = benefit.getBenefitType();
									}
									
									// The Diferido flag is set by any benefit of the promotion,
									// not only the one matching the current plan/bank pair.
									if (benefitData != null && benefitData.getAccount().equals("Diferido")) {
										isDiferido = true;
									}
								}
								
								// A pair whose matching benefits carried no installments adds
								// nothing to the option.
								if (installmentsHs != null && installmentsHs.size() > 0 ) {
									//si es diferido no tiene que tener las cuotas en el printermsg
									BenefitData benefitData = new BenefitData();
									String displayMessage = printerMsg;
									// Deferred plans keep only the printer message; otherwise
									// installments are sorted and prefixed, e.g. set {12,3,6}
									// gives "3,6,12 MENS " followed by the printer message.
									if (!isDiferido) {
										List installmentsArray = new ArrayList();
										installmentsArray.addAll(installmentsHs);
										Collections.sort(installmentsArray);
										String installmentsMsg = StringUtils.join(installmentsArray, ",");
										
										displayMessage = installmentsMsg + " MENS "+ printerMsg;
										benefitData.setInstallments(installmentsMsg);
									}
									
									//Seteo el nuevo printerMessage, monto y plan de pago con cuotas.
									benefitData.setDisplayMessage(displayMessage);
									benefitData.setBank(bank);
									benefitData.setValue(value);
									benefitData.setBenefitType(benefitType);
									
									//para qcTag no devolver por cada opcion detalle de promo
									promoOptionData.setPromotionsData(null);	
									
									//Agrego el beneficio a la opcion procesada
									promoOptionData.addBenefitsData(benefitData);
								}
								
							}
						}							
						else {
							// Without payment plans every benefit of the promotion is added, after
							// its non-returned fields are cleared.
							for (int l=0; l < promotion.getBenefits().size(); l++) {
								IBenefit benefit = (IBenefit) promotion.getBenefits().get(l);
								BenefitData benefitData = new BenefitData();
								benefitData.setPromoId(promotion.getId());
								benefitData = getBuildBenefitDataByBenefit(benefitData, benefit);
								
								//para un beneficio tentativo tomo el value del ultimo beneficio agregado
								if (benefit.getBenefitType().equals("TentativeBenefit")){
									BenefitData benefitDataTmp = new BenefitData();
									if (promoOptionData.getBenefitsData() != null && promoOptionData.getBenefitsData().size() > 1){
										benefitDataTmp = (BenefitData) promoOptionData.getBenefitsData().get(promoOptionData.getBenefitsData().size()-1);
										if(benefitDataTmp != null && benefitDataTmp.getValue() != null){// si tiene value
											// seteo el value encontrado al beneficio en curso
											benefitData.setValue(benefitDataTmp.getValue());
											//removo el anterior
											promoOptionData.getBenefitsData().remove(benefitDataTmp);
										}
									}
								}
								//limpio los atributos de BenefitData que no se devuelven
								benefitData.setConcatPrinterMessage(null);
								benefitData.setMinLimit(null);
								benefitData.setIsNewPrice(null);
								benefitData.setPrinterMessage(null);
								benefitData.setTlogMessage(null);
								benefitData.setAccount(null);
								benefitData.setBaseAmount(null);
								benefitData.setComboParticipants(null);
								benefitData.setCouponId(null);
								benefitData.setGrossAmount(null);
								benefitData.setInstallments(null);
								benefitData.setNetvalue(null);
								benefitData.setPaymentPlanId(null);
								benefitData.setPercent(null);
								benefitData.setPercentType(null);
								benefitData.setQty(null);
								benefitData.setSurcharge(null);
								benefitData.setTaxAmount(null);
								benefitData.setTender(null);
								benefitData.setTenderDescription(null);
								benefitData.setType(null);
								benefitData.setVatAmount(null);
								benefitData.setVtolCode(null);
								
								//para qcTag no devolver por cada opcion detalle de promo
								promoOptionData.setPromotionsData(null);							
								//agrego el beneficio a la opcion procesada
								promoOptionData.addBenefitsData(benefitData);
							}							
						}
					}
				}
			}

			
			// Nested groups are processed with the same item sequence; null results are skipped so
			// only groups with content are attached.
			if (option.getOptionsGroups() != null && option.getOptionsGroups().size() > 0) {
				
				Iterator iterator = option.getOptionsGroups().iterator();
				while (iterator.hasNext()) {
					IOptionGroup optionGroupOption = (IOptionGroup) iterator.next();
					OptionGroup optionGroupOptionData = processOptionGroup(optionGroupOption, seq);
					if (optionGroupOptionData != null){
						promoOptionData.addOptionsGroups(optionGroupOptionData);
					}
				}
			}
			
			// Options with neither benefits nor nested groups are left out of the group.
			if ((promoOptionData.getBenefitsData() != null && promoOptionData.getBenefitsData().size() > 0)
					|| (promoOptionData.getOptionsGroups() != null && promoOptionData.getOptionsGroups().size() > 0)) {
				optionGroupData.addPromoOptions(promoOptionData);
			}
		}
		
		if (optionGroupData.getPromoOptions() != null && optionGroupData.getPromoOptions().size() > 0) {
			return optionGroupData;
		}
		
		return null;
	}

	/**
	 * Collects the distinct "planId,bank" pairs from PaymentPlanBenefit benefits; benefits lacking
	 * either attribute, or whose lookup throws PromoClientException, are ignored. The HashSet
	 * removes duplicates, so the list order is not defined.
	 */
	private List planBankGroup(Promotion promotion){
		List planBankGroup = new ArrayList();
		if(promotion != null && promotion.getBenefits() != null && promotion.getBenefits().size() >0){
			HashSet plansIds = new HashSet();
			for(int i=0; i<promotion.getBenefits().size(); i++){
				IBenefit benefit = (IBenefit) promotion.getBenefits().get(i);
				String planId = null;
				String bank = null;
				if (benefit.getBenefitType().equals("PaymentPlanBenefit")){
					try {
						planId = benefit.getAttributeValueByName("planId") != null ? ((IBenefit) promotion.getBenefits().get(i)).getAttributeValueByName("planId").getValue() : null;	
					} catch (PromoClientException e) {}
					try {
						bank = benefit.getAttributeValueByName("bank") != null ? ((IBenefit) promotion.getBenefits().get(i)).getAttributeValueByName("bank").getValue() : null;	
					} catch (PromoClientException e) {}
				}
				if (planId != null && bank != null){
					plansIds.add(planId + "," + bank);	
				}	
			}
			planBankGroup.addAll(plansIds);
		}
		return planBankGroup;
	}
	
	protected void createSuggestionData(OperatorSession session, SessionData sessionData) {
    }
    
    /**
     * Converts each PaymentPlanProcessedLiverpool in paymentPlanBenefits into a BenefitData
     * appended to promoPaymentPlans; other element types are skipped.
     */
    protected void buildPaymentPlanBenefits(List promoPaymentPlans,
			List paymentPlanBenefits) {
		
    	//Recorro plan de pagos para obtener los registros necesarios
		Object obj=null;
		Iterator ppIt=paymentPlanBenefits.iterator();
		
		while (ppIt.hasNext()){
			obj=ppIt.next();
			if(obj instanceof PaymentPlanProcessedLiverpool) {
				PaymentPlanProcessedLiverpool paymentPlan=(PaymentPlanProcessedLiverpool)obj;
				
				BenefitData benefitData=new BenefitData();
				benefitData.setDisplayMessage(paymentPlan.getPlanName());
				benefitData.setBaseAmount(paymentPlan.getBaseAmount());
				//obtengo la cuenta para saber si es DIFERIDO pues
				//si es asi, las opciones de cuotas (installments) deben venir en NULL
				boolean isDiferido=false;
				//Controlo si es diferido si hay beneficios. Si hay voy al primero y verifico si esta la key diferido
				if (paymentPlan.getPaymentPlanBenefits()!=null && paymentPlan.getPaymentPlanBenefits().size() > 0){
					PaymentPlanBenefitDataLiverpool ppbdl = (PaymentPlanBenefitDataLiverpool) paymentPlan.getPaymentPlanBenefits().get(0);
					if (ppbdl.getAccount()!=null && ppbdl.getAccount().equals("Diferido")){
							isDiferido = true;
					}
				}
				// Deferred plans leave installments unset; otherwise they are joined in iteration
				// order, e.g. "3","6" gives "3,6".
				if (!isDiferido){
					if(paymentPlan!=null && paymentPlan.getInstallments()!=null && paymentPlan.getInstallments().size()>0){
						Iterator it = paymentPlan.getInstallments().iterator();
						String installments = "";
						while(it.hasNext()) {
							String installment = (String)it.next();
							if (installments.equals("")) {
								installments = installment;
							}else{
								installments=installments+","+installment;
							}
						}
						
						benefitData.setInstallments(installments);
					}
				}
				
				benefitData.setBank(paymentPlan.getBankName());
				benefitData.setMinLimit(paymentPlan.getMinLimit());
				
				promoPaymentPlans.add(benefitData);
			}
		}
	}
    
	/**
	 * Assembles the sale screen representation from the session and context; context flags without
	 * a value fall back to false or stay null as passed to getBoolean.
	 */
	public TerminalRepresentation createForSale(Context context) {        
        OperatorSession session = (OperatorSession) context.get("session");
        SessionData sessionData = createSessionData(session, context);

        if(context.get("unsoldItemsMap") != null) {
            addUnsoldItemsMaps(context, sessionData);
        }
       
        TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) buildTerminalRepresentation();        
        representation.setStoreCode(session.getTerminal().getStore().getCode());
        representation.setTerminalCode(session.getTerminal().getCode());
        representation.setStoreStatus(getStoreStatus(context, representation));
        representation.setControllerID(
                ((StoreLiverpool)session.getTerminal().getStore()).getControllerID()
            );
        representation.setStatus("OK");
        representation.setSessionData(sessionData);
        representation.setCashDrawerOpenAllowed(context.getBool("cashDrawerOpenAllowed", false));
        
        /*Set Printer Mode Option*/
        representation.setPrintMode(
                session.getSerializedOptions().getTerminalOptions().getPrintMode()
            );
        /*Set Franking Mode Option*/
        representation.setFrankingMode(
                session.getSerializedOptions().getTerminalOptions().getFrankingMode()
            );
        /*Set Check Reading Required Mode Option*/
        representation.setCheckReadingRequired(
                session.getSerializedOptions().getTerminalOptions().getCheckReadingRequired()
            );
        //Si el limite en efectivo fue excedido.
        representation.setFirstCashLimitExceeded(
        		context.getBoolean("firstCashLimitExceeded", Boolean.FALSE)
        	);
        representation.setSecondCashLimitExceeded(
        		context.getBoolean("secondCashLimitExceeded", Boolean.FALSE)
        	);
        representation.setStoreCloseInProgress(
        		context.getBoolean("storeCloseInProgress", Boolean.FALSE)
        	);
        
        // These flags default to null rather than false, so an absent value stays distinguishable
        // from an explicit false.
        representation.setAutoCancelTrx(context.getBoolean("autocanceledTransaction", null));
    	representation.setAutoCancelTrxAddCustomer(context.getBoolean("addCustomerToAutocancel", Boolean.FALSE));
    	
        representation.setFirstTicketLimitExceeded(context.getBoolean("ticketLimitExceeded", null));
        representation.setSecondTicketLimitExceeded(context.getBoolean("invoiceLimitExceeded", null));
        setExtDisplayMessages(context, representation);
        
        representation.setPifCustomersWarranty(Util.isPIFCustomerWarrantyEnabled(context));
        
        WarrantyLiverpoolRepresentation segurosRepresentation = createForAdditionalSegurosItem(context);
        if(segurosRepresentation != null) {
            representation.setSegurosList(segurosRepresentation.getWarrantiesData());
            representation.setSegurosMessage(segurosRepresentation.getMessage());
        }
        
        WarrantyLiverpoolRepresentation warrantyRepresentation = createForAdditionalWarrantiesItem(context);
        if(warrantyRepresentation != null) {
            representation.setWarrantyList(warrantyRepresentation.getWarrantiesData());
            representation.setWarrantyMessage(warrantyRepresentation.getMessage());
        }
        
		// Removed items, OMS type and titles are only read when a checkbox list is present.
		if (context.get("checkBoxList") != null) {
			List checkBoxList = createForCheckBoxItems((ArrayList)context.get("checkBoxList"));
			if (checkBoxList != null && checkBoxList.size() > 0)
				representation.setCheckBoxList(checkBoxList);
				
			if (context.get("checkBoxListRemoved") != null) {
				List checkBoxListRemoved = createForCheckBoxItems((ArrayList)context.get("checkBoxListRemoved"));
				if (checkBoxListRemoved != null && checkBoxListRemoved.size() > 0){
					representation.setCheckBoxInfoList(checkBoxListRemoved); 
				}
			
			}

			if(context.get("tipoOMS")!=null){
				Integer omsType = null;
				if(context.get("tipoOMS") instanceof Integer){
					omsType = (Integer)context.get("tipoOMS");
				}else if (context.get("tipoOMS") instanceof String){
					// A non-numeric string throws NumberFormatException; a value of any other type
					// leaves omsType null and the comparison below throws NullPointerException.
					omsType = new Integer( (String)context.get("tipoOMS") );
									
				}
				if(omsType.intValue() == Integer.valueOf("0").intValue()){
					representation.setProcessNormalRefusedOMS(true);
				}
			}
			
			String checkBoxTitle = (String) context.get("checkBoxTitle");
			String checkBoxSubTitle = (String) context.get("checkBoxSubtitle");
			boolean quantity = context.getBool("checkBoxQty", false);
						
			representation.setTitleCheckBox(checkBoxTitle);
			representation.setSubTitleCheckBox(checkBoxSubTitle);
			representation.setQuantityCheckBox(quantity);
        }
        
        // When both checkbox lists are present, the marketplace list and its titles overwrite the
        // ones set above.
        if (context.get("checkBoxListSkuMarketplace") != null) {
            List checkBoxList = createForCheckBoxItemsMKP(context);
            
            if (checkBoxList != null && checkBoxList.size() != 0)
                representation.setCheckBoxList(checkBoxList);
            
            String checkBoxTitle = (String) context.get("checkBoxTitle");
            String checkBoxSubTitle = (String) context.get("checkBoxSubtitle");
           
            representation.setTitleCheckBox(checkBoxTitle);
            representation.setSubTitleCheckBox(checkBoxSubTitle);
       }
        
		PickMixDataListRepresentation pickMixRepresentation = createForAdditionalPickMixItems(context);
		if(pickMixRepresentation != null) {
			representation.setPickMixRepresentation(pickMixRepresentation);
		}
		
		representation.setSkuRechargeTelephone(
				context.getString("skuRechargeTelephone")
			);

		representation.setForceKeysData(
				createForForceKeysMessage(context)
			);

		representation.setWarningList(this.getWarningsList(context));
		
		if(context.get("itemsAnulados")!= null)
			representation.setItemsAnuladosList((List)context.get("itemsAnulados"));
		
		representation.setCouponsNotConsumedList(this.getCouponsNotConsumedList(context));
		
		if(representation.getSessionData() != null && 
				representation.getSessionData().getTicket() != null){
			TicketDataLiverpool ticketDataLiverpool = (TicketDataLiverpool) representation.getSessionData().getTicket();
			if(ticketDataLiverpool.getTypeCare() != null){
				// Only the APPLE and SAMSUNG care types get a schema list.
				if(ticketDataLiverpool.getTypeCare().equals("APPLE")){
					representation.setAppleSchemaList(this.getAppleSchemaList(context));
				} else if(ticketDataLiverpool.getTypeCare().equals("SAMSUNG")){
					representation.setSamsungSchemaList(this.getSamsungSchemaList(context));
				}
			}
			
		}

		if(session.getTerminal()!=null){
			TerminalLiverpool terminal = (TerminalLiverpool)session.getTerminal();
			representation.setAperturaTerminal(terminal.isAperturaTerminal());
		}
		
		// storeOptions must be in the context; a missing entry throws NullPointerException here.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		representation.setPickMixEnabled(storeOptions.isEnabledPickMix());
		representation.getDiscountsbyItem().put("percentageDiscountByItem", storeOptions.getPercentageDiscountByItem());
		representation.getDiscountsbyItem().put("fixedDiscountByItem", storeOptions.getFixedDiscountbyItem());

		//setea color de sugerencias
		representation.setSuggestedColor(storeOptions.getSuggestedColor());
		representation.setElectronicWallet(storeOptions.isElectronicWallet());
		
		if(session.getSerializedTransaction() != null){
			Transaction transaction=session.getSerializedTransaction().getTransaction();
			if(transaction != null && transaction instanceof TicketLiverpool){
				//setea Optional Force Keys
				TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
				representation.setOptionalForceKeys(ticketLiverpool.isOptionalForceKeys());
							
				// setea Suggestion Hipoteca Verde
				representation.setSuggestedColorHv(null);
				if(ticketLiverpool.getSuggestedPromotion()!= null && !ticketLiverpool.getSuggestedPromotion().isEmpty()){
					SuggestedBenefit suggestion = (SuggestedBenefit)(ticketLiverpool.getSuggestedPromotion().get(0));
					if(suggestion.isHipotecaVerde()){
						//Informo al frontend que hubo una sugerencia de hipoteca verde
						representation.setSuggestedColorHv("isHipotecaVerde");
					}
				}
			}
			
			// This cast runs even when the instanceof check above failed, so a transaction of
			// another type throws ClassCastException and a null one throws NullPointerException at
			// the next call.
			TicketLiverpool ticketLiverpoolPM = (TicketLiverpool) transaction;
			if(ticketLiverpoolPM.isImportationProduct()){			
				representation.setImportationProduct(true);
			} else {
				representation.setImportationProduct(false);
			}
			
			// Lazily resolves and caches the ITerminalDAO class object in the static field before
			// asking the factory for an instance.
			ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(class$com$synthesis$bridge$bcore$daos$ITerminalDAO == null ? (class$com$synthesis$bridge$bcore$daos$ITerminalDAO = class$("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : class$com$synthesis$bridge$bcore$daos$ITerminalDAO);
			// For web or mobile terminals, the first item whose warrantySelected is false marks
			// the ticket as having a warranty not accepted.
			if(Util.isWebTerminal(context, terminalDao) || Util.isMobileTerminal(context, terminalDao)){
				List addList = (List) context.get("itemDataList");
				if(addList != null){
					for(int i = 0; i < addList.size(); i++){
						HashMap mapItem = (HashMap) addList.get(i);
						if(mapItem.get("warrantySelected") != null){
							Boolean flag = (Boolean) mapItem.get("warrantySelected");
							if(!flag){
								//Garantia no aceptada para terminal web o movil
								((TicketLiverpool) transaction).setNotAceptedWarranty(true);
								break;
							}
						}
					}
				}
			}
			// For other terminals the context-level warrantySelected flag takes precedence over
			// the per-item list.
			if(!Util.isWebTerminal(context, terminalDao) && !Util.isMobileTerminal(context, terminalDao)){
				if(context.get("warrantySelected")!=null){
					
					if(!context.getBool("warrantySelected", false)){
						//Garantia no aceptada para POS
						((TicketLiverpool) transaction).setNotAceptedWarranty(true);
						// The flag is cleared after use so it does not apply again to a later call
						// with the same context.
						context.remove("warrantySelected");
						context.put("warrantySelected", null);
					}
				} else if (context.get("itemDataList") != null) {
					List addList = (List) context.get("itemDataList");
					if(addList != null){
						for(int i = 0; i < addList.size(); i++){
							HashMap mapItem = (HashMap) addList.get(i);
							if(mapItem.get("warrantySelected") != null){
								Boolean flag = (Boolean) mapItem.get("warrantySelected");
								if(!flag){
									//Garantia no aceptada para PF
									((TicketLiverpool) transaction).setNotAceptedWarranty(true);
									break;
								}
							}
						}
					}
					
				}
			}else{
				logger.error("Else pos WARRANTY_SELECTED--->"+context.get("warrantySelected"));
			}
			 
			 
		}
		// SETEA VALOR DE CROSS-SELLING
		if(context.get("isCrossSelling")!=null){
			// The cast requires a Boolean value; any other type throws ClassCastException.
			representation.setCrossSelling((Boolean) context.get("isCrossSelling"));
		}
		
		return representation;
    }
	
}
