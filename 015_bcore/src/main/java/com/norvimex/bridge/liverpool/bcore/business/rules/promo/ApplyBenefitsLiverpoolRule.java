/*
 * Applies the benefits of the promotion option selected for a ticket, then turns the payment-plan
 * benefits collected along the way into grouped plan offers. doIt picks an option from the
 * session's promo options, falling back to the first. It sends each non-tentative promotion
 * through processBenefits, which dispatches every benefit by type to discount, coupon, loyalty,
 * gift, tender or payment-plan handling, and then evaluates condition participants for coupon and
 * event lines. Monetary discounts accumulate on the items, on ticket totals and in the context
 * entry amountTentativeBenefit, so each benefit sees what earlier ones applied. Payment-plan
 * grouping runs last because it reads the plan benefits that processBenefits appended to the
 * ticket.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.IPromotion;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.AttributeException;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.promo.ApplyBenefitsRule;
import com.norvimex.bridge.bcore.business.rules.transactions.DiscountCalculationData;
import com.norvimex.bridge.bcore.business.util.DiscountTaxesUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemBenefit;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponDilisa;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponInternet;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponItem;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponLoyalty;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponSiebel;
import com.norvimex.bridge.liverpool.bcore.entities.business.DinamycMessageCoupon;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TipoCrm;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PaymentPlanBenefitDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PaymentPlanProcessedLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedParticipants;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ItemBenefitLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Date2StringUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Overrides the parent's benefit dispatch, loyalty and coupon-discount steps with store-specific
 * handling, and supplies its own entry point in doIt.
 */
public class ApplyBenefitsLiverpoolRule extends ApplyBenefitsRule {

	private static final Logger logger = Logger.getLogger(ApplyBenefitsLiverpoolRule.class);

	/**
	 * Runs one benefit pass over the transaction in the context: choose the option, apply its
	 * promotions, then rebuild the ticket's payment-plan list. The mandatory check accepts any
	 * Ticket, but the cast below requires a TicketLiverpool.
	 */
	public String doIt(Context context) {

		ContextAssertions ca = new ContextAssertions(context);
		ca.mandatory("session", OperatorSession.class);
		ca.mandatory("transaction", Ticket.class);
		ca.optional("storeOptions", StoreLiverpoolOptions.class);
		ca.optional("tentativePromotionsList", List.class);

		OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		/** Limpio el ticket */
		ticket.clearPromotion();
		// Both clears run before any benefit of this pass is applied to the ticket.
		ticket.clearCoupons();
		// Holds promotion ids whose benefits are not applied here. Null and empty behave
		// differently: both let every promotion through, but null also logs a warning for each
		// one.
		List tentativePromotions = (List) context.get("tentativePromotionsList");
		// Ciclo para determinar si las promociones fueron proveídas, por el
		// proveedor de promociones
		List promoOptions = session.getPromoOptions();
		if (promoOptions != null && promoOptions.size() > 0) {
			/**
			 * Selecciono la opcion que quiere el usuario. Si el usuario hace un
			 * submit, establecer la opcion seleccionada.
			 */
			Integer promoOptionSelected = (Integer) context.get("promoOptionSelected");
			// A selection in the context means the user just submitted one. An out-of-range value
			// clears the stored choice instead of keeping it, and either way the page is flagged
			// for reload. With three options, 2 is kept, while 3 or -1 becomes null and then falls
			// back to 0 below.
			if (promoOptionSelected != null) {
				if (promoOptionSelected.intValue() >= 0 && promoOptionSelected.intValue() < promoOptions.size()) {
					ticket.setPromoOptionSelected(promoOptionSelected);
				} else {
					ticket.setPromoOptionSelected(null);
				}

				context.put("forceReloadPage", Boolean.TRUE);
			}

			// Also catches a stored selection that no longer fits a shorter list. For example, 4
			// kept from an earlier pass resets to 0 when only 2 options remain.
			if ((ticket.getPromoOptionSelected() == null) || ticket.getPromoOptionSelected().intValue() >= promoOptions.size()) {
				/**
				 * Si no hay ninguna seleccion valida, establecer la primera
				 * opcion (por defecto)
				 */
				ticket.setPromoOptionSelected(Integer.valueOf("0"));
			}

			/**
			 * Resetear los beneficios tentativos si no existen
			 */
			if (tentativePromotions == null || tentativePromotions.size() == 0) {
				// Starts the running tentative amount that addMonetaryBenefit reads from the
				// context and writes back. When tentative promotions exist, the value already in
				// the context is kept.
				context.put("amountTentativeBenefit", DecimalNumber.ZERO);
			}

			/** Procesar esta opcion */
			IOption promoOption = (IOption) promoOptions.get(ticket.getPromoOptionSelected().intValue());

			// Promotions of the selected option are handled in list order, and each monetary
			// benefit adds onto totals left by earlier ones.
			for (java.util.Iterator i = promoOption.getPromotions().iterator(); i.hasNext();) {
				IPromotion promotion = (IPromotion) i.next();

				Boolean tentative = Boolean.FALSE;
				// A promotion listed as tentative skips processBenefits entirely but still has its
				// participants evaluated. The flag makes rendition coupons be marked tentative and
				// stops suggested events from being added.
				if (tentativePromotions != null && tentativePromotions.contains(promotion.getId())) {
					tentative = Boolean.TRUE;
				} else {
					/**
					 * Las promociones tentativas no se procesan aqui.
					 */
					if (tentativePromotions == null) {
						logger.warn("No se procesó regla de tentativePromotions.");
					}
					processBenefits(ticket, promotion, context);
				}

				// Participants are evaluated after the same promotion's benefits, and only when
				// the promotion has condition participants.
				if ((promotion.getConditionParticipants() != null) && (promotion.getConditionParticipants().size() > 0)) {
					evaluateParticipantsList(promotion, ticket, tentative);
				}
			}
		} else {
			// With no options from the promotion provider, no selection is stored, and
			// payment-plan processing below still runs on whatever plan list the ticket holds.
			ticket.setPromoOptionSelected(null);
		}

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		// Runs after every promotion, so it sees all PaymentPlanBenefit objects that
		// processBenefits appended; its grouped result replaces the ticket's plan list.
		List promoPaymentPlans = processPaymentPlansSale(ticket, storeOptions, context);
		ticket.setPromoPaymentPlans(promoPaymentPlans);

		String terminalCode = (String) context.get("terminalCode");
		TerminalLiverpool terminal = (TerminalLiverpool) context.get("terminal");

		// The terminal is looked up by code only when the context has a code but no terminal
		// object.
		if (terminalCode != null && terminal == null) {
			ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
			terminal = (TerminalLiverpool) terminalDao.findByTerminalCode(terminalCode);
		}
		/* Se almacenan los grupos de opciones asociados a la transaccion */
		ticket.setOptionsGroups((List) context.get("optionsGroupsList"));
		// Always returns null; the results live on the ticket and in the context.
		return null;
	}

	/**
	 * Dispatches each benefit of one promotion by its type string; types not matched here, such as
	 * TentativeBenefit, are ignored. One EvaluateCombos instance is created per promotion and
	 * shared by all its monetary benefits.
	 */
	@Override
	protected void processBenefits(Ticket ticket, IPromotion promotion, Context context) {
		StoreLiverpoolOptions so = (StoreLiverpoolOptions) context.get("storeOptions");

		List benefits = promotion.getBenefits();
		/**
		 * Validar combos
		 */
		EvaluateCombos combos = new EvaluateCombos();

		for (Iterator i = benefits.iterator(); i.hasNext();) {
			IBenefit benefit = (IBenefit) i.next();

			/**
			 * Determinar el tipo de beneficio
			 */
			String benefitType = benefit.getBenefitType();

			if (benefitType.equals("PaymentPlanBenefit")) {
				// Payment-plan benefits are only collected here; processPaymentPlansSale groups
				// them once every promotion is done.
				ticket.getPromoPaymentPlans().add(benefit);
			} else if (benefit.getBenefitType().equals("PercentageDiscount") || benefit.getBenefitType().equals("FixedDiscount") || benefit.getBenefitType().equals("NewPrice")) {
				addMonetaryBenefit(benefit, ticket, promotion, context, combos);
			} else if (benefitType.equals("GiftBenefit")) {
				ticket.getPromoGifts().add(benefit);
			} else if (benefitType.equals("CouponBenefit")) {
				addCouponBenefit(benefit, (TicketLiverpool) ticket, promotion.getConditionParticipants(), so);
			} else if ((benefitType.equals("FactorLoyaltyBenefit") || benefitType.equals("LoyaltyBenefit")) && !((TicketLiverpool) ticket).isDilisaCorporated()) {
				addLoyaltyBenefit(benefit, ticket);
			} else if (benefitType.equals("PercentLoyaltyBenefit")) {
				addLoyaltyBenefit(benefit, ticket);
			} else if (benefitType.equals("CouponFixedDiscount")) {
				addCouponMonetaryBenefit(benefit, ticket, promotion, context);
			} else if (benefitType.equals("TenderDiscountBenefit")) {
				addTenderBenefit(benefit, ticket, promotion, context);
			}
		}
	}

	/** Add's a Coupon Promotion Benefit */
	protected void addCouponBenefit(IBenefit benefit, TicketLiverpool ticket, List conditionParticipants, StoreLiverpoolOptions so) {
		/**
		 * Extraer el subtipo
		 */
		String subtype = "";
		// Each attribute is read in its own try block, so a missing or failing attribute only
		// leaves that field at its default and logs at debug level. An empty subtype matches none
		// of the named subtypes and none of the CRM- patterns.
		try {
			IAttribute subTypeAttr = benefit.getAttributeValueByName("subtype");
			subtype = subTypeAttr.getValue();
		} catch (Exception e) {
			logger.debug(new StringBuffer().append("Error obteniendo el parámetro subtype ").append(e).toString(), e);
		}

		/**
		 * Extraer displayMessage
		 */
		String displayMessage = "";
		try {
			IAttribute displayMessageAttr = benefit.getAttributeValueByName("displayMessage");
			displayMessage = displayMessageAttr.getValue();
			logger.info(new StringBuffer().append("helper in displayMessage: ").append(displayMessage).toString());
		} catch (Exception e) {
			logger.debug(new StringBuffer().append("Error obteniendo el parámetro displayMessage ").append(e).toString(), e);
		}

		/**
		 * Extraer printerMessage
		 */
		String printerMessage = "";
		try {
			IAttribute printerMessageAttr = benefit.getAttributeValueByName("printerMessage");
			printerMessage = printerMessageAttr.getValue();
		} catch (Exception e) {
			logger.debug(new StringBuffer().append("Error obteniendo el parámetro printerMessage ").append(e).toString(), e);
		}

		// The quantity defaults to the text 0.000 and is passed on as text to each coupon type.
		String qty = "0.000";
		try {
			IAttribute qtyAttr = benefit.getAttributeValueByName("qty");
			qty = qtyAttr.getValue();
		} catch (Exception e) {
			logger.debug(new StringBuffer().append("Error obteniendo el parámetro qty ").append(e).toString(), e);
		}
		// Validity days default to 0. In the Dilisa, Siebel and loyalty branches the value goes
		// through Integer.parseInt, which throws NumberFormatException for a non-integer value.
		String validityDays = "0";
		try {
			IAttribute validityDaysAttr = benefit.getAttributeValueByName("validity-days");
			validityDays = validityDaysAttr.getValue();
		} catch (Exception e) {
			logger.debug(new StringBuffer().append("Error obteniendo el parámetro validity-days ").append(e).toString(), e);
		}
		String couponId = "";
		try {
			IAttribute couponIdAttr = benefit.getAttributeValueByName("couponId");
			couponId = couponIdAttr.getValue();
		} catch (Exception e) {
			logger.debug(new StringBuffer().append("Error obteniendo el parámetro couponId ").append(e).toString(), e);
		}

		// NEXTOFFER-DILISA
		if (subtype.equalsIgnoreCase("NEXTOFFER-DILISA")) {
			CrmCouponDilisa crmCouponDilisa = new CrmCouponDilisa();
			crmCouponDilisa.setDisplayMessage(displayMessage);
			crmCouponDilisa.setCouponQty(qty);
			crmCouponDilisa.setValidDays(validityDays);
			crmCouponDilisa.setPrintMessage(printerMessage);
			crmCouponDilisa.setCouponId(couponId);

			// The extended printed form is built only when the store options ask for it; without
			// store options the coupon has none.
			if (so != null && so.isShowExtendedRepresentation()) {
				crmCouponDilisa.setDinamycMessageCoupon(new DinamycMessageCoupon(printerMessage));
			}

			ticket.addCrmDilisaPromotions(crmCouponDilisa);

			// The ticket keeps the largest validity among its CRM coupons. With 15 days stored, a
			// 30-day coupon raises it to 30 and a 10-day coupon leaves 15.
			if (Integer.parseInt(validityDays) > ticket.getCrmCouponValidDays()) {
				ticket.setCrmCouponValidDays(Integer.parseInt(validityDays));
			}
		}
		// NEXTOFFER-ITEM
		else if (subtype.equalsIgnoreCase("NEXTOFFER-ITEM")) {
			CrmCouponItem crmCouponItem = new CrmCouponItem();
			crmCouponItem.setDisplayMessage(displayMessage);
			crmCouponItem.setCouponQty(qty);

			// The item coupon is added only when the benefit has applied lines. It records the
			// highest extended price among the lines that resolve to ticket items; lines at 120.50
			// and 89.90 leave 120.50.
			List appliedLines = benefit.getAppliedLines();
			if (appliedLines != null && appliedLines.size() > 0) {

				Iterator it = appliedLines.iterator();
				IResponseLine line = null;
				while (it.hasNext()) {
					line = (IResponseLine) it.next();
					ItemTicket itemTicket = ticket.getItemTicket(line.getSequence());

					if (itemTicket != null) {
						// The extended price goes through its string form into a Double for the
						// comparison.
						Double price = new Double(itemTicket.getExtendedPrice().toString());
						if (crmCouponItem.getHighestItemPrice() < price) {
							crmCouponItem.setHighestItemPrice(price);
						}
					}
				}
				ticket.addCrmItemPromotions(crmCouponItem);
			}
		}
		// NEXTOFFER-CRM-SIEBEL
		else if (subtype.equalsIgnoreCase("NEXTOFFER-CRM-SIEBEL")) {
			CrmCouponSiebel crmCouponSiebel = new CrmCouponSiebel();
			crmCouponSiebel.setDisplayMessage(displayMessage);
			crmCouponSiebel.setCouponQty(qty);
			crmCouponSiebel.setValidDays(validityDays);
			crmCouponSiebel.setPrintMessage(printerMessage);
			crmCouponSiebel.setCouponId(couponId);
			// The offer id is the id of the last event participant, or 0 when there is none. The
			// loyalty branch uses the same lookup for its product number.
			String idOferta = getIdCampaignCrm(conditionParticipants);
			crmCouponSiebel.setIdOferta(idOferta);
			ticket.addCrmSiebelPromotions(crmCouponSiebel);

			if (Integer.parseInt(validityDays) > ticket.getCrmCouponValidDays()) {
				ticket.setCrmCouponValidDays(Integer.parseInt(validityDays));
			}
		}
		// NEXTOFFER-CRM-LOYALTY
		else if (subtype.equalsIgnoreCase("NEXTOFFER-CRM-LOYALTY")) {
			CrmCouponLoyalty crmCouponLoyalty = new CrmCouponLoyalty();
			crmCouponLoyalty.setDisplayMessage(displayMessage);
			crmCouponLoyalty.setCouponQty(qty);
			crmCouponLoyalty.setValidDays(validityDays);
			crmCouponLoyalty.setPrintMessage(printerMessage);
			crmCouponLoyalty.setCouponId(couponId);
			String productNumber = getIdCampaignCrm(conditionParticipants);
			crmCouponLoyalty.setProductNumber(productNumber);
			ticket.addCrmLoyaltyPromotions(crmCouponLoyalty);

			if (Integer.parseInt(validityDays) > ticket.getCrmCouponValidDays()) {
				ticket.setCrmCouponValidDays(Integer.parseInt(validityDays));
			}
		} else {

			/**
			 * Evaluar si el cupon esta dentro de los CRM generales definidos en
			 * los parametros de la tienda.
			 */
			List tipoCrmList = (so != null) ? so.getCrm() : null;

			// Any other subtype is compared, ignoring case, with CRM- followed by each store CRM
			// type id, so a type with id 7 matches crm-7. Only the first match adds a coupon.
			// Without store options or CRM types the coupon is dropped.
			if (tipoCrmList != null && tipoCrmList.size() > 0) {
				Iterator iTipoCrm = tipoCrmList.iterator();

				while (iTipoCrm.hasNext()) {
					TipoCrm tipoCrm = (TipoCrm) iTipoCrm.next();
					// Comparar el subtipo del cupon con el del tipo de crm.
					if (subtype.equalsIgnoreCase(new StringBuffer().append("CRM-").append(tipoCrm.getId()).toString())) {
						/**
						 * Construye un nuevo cupon crm y lo agrega a la venta.
						 */
						CrmCouponInternet crmCouponInternet = new CrmCouponInternet();

						crmCouponInternet.setDisplayMessage(displayMessage);
						crmCouponInternet.setPrintMessage(printerMessage);

						ticket.addCrmInternetPromotions(crmCouponInternet);
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns true only when the store's automatic discount applies, the ticket is an employee
	 * transaction or absent, every monetary line of the selected option carries TLOG message CASA,
	 * and every payment plan has id 0, 885, 886 or 78. Any other line or plan, or any exception
	 * while reading one, returns false at once. An option with no promotions returns true once the
	 * first checks pass.
	 */
	private boolean isChangedEmployeeDiscount(Ticket ticket, Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		OperatorSession session = (OperatorSession) context.get("session");

		boolean isStoreAutomaticDiscount = Util.isStoreAutomaticDiscount(storeOptions, ticketLiverpool);
		
		// With a null ticket the employee check is skipped, so only the store setting decides
		// whether to go on.
		if (!isStoreAutomaticDiscount || (ticketLiverpool != null && !ticketLiverpool.isEmployeeTransaction())) {
			return false;
		}

		
		// Reads the same selected option that doIt processes, so it relies on doIt having already
		// set a valid promoOptionSelected.
		List promoOptions = session.getPromoOptions();
		IOption promoOption = (IOption) promoOptions.get(ticket.getPromoOptionSelected().intValue());

		List promotions = promoOption.getPromotions();

		for (Iterator i = promotions.iterator(); i.hasNext();) {
			IPromotion promotion = (IPromotion) i.next();
			List benefits = promotion.getBenefits();

			for (Iterator j = benefits.iterator(); j.hasNext();) {
				IBenefit benefit = (IBenefit) j.next();
				String benefitType = benefit.getBenefitType();

				if (benefit.getBenefitType().equals("PercentageDiscount") || benefit.getBenefitType().equals("FixedDiscount") || benefit.getBenefitType().equals("NewPrice")) {
					for (Iterator l = benefit.getAppliedLines().iterator(); l.hasNext();) {
						IResponseLine responseLine = (IResponseLine) l.next();
						try {
							String promoId = promotion.getId();
							ItemBenefit itemBenefit = new ItemBenefitLiverpool(promoId, benefit, responseLine);

							// CASA lines are passed over, and the first non-CASA line ends the
							// whole check with false.
							if (itemBenefit.getTlogMessage().equals("CASA")) {
								continue;
							}
							logger.debug(new StringBuffer().append("itemBenefit.getTlogMessage():").append(itemBenefit.getTlogMessage()).toString());
							return false;
						} catch (Exception e) {
							return false;
						}
					}
				} else if (benefitType.equals("PaymentPlanBenefit")) {
					try {
						int planId = 0;

						// A missing planId stays 0, which counts as an allowed plan.
						if (benefit.getAttributeValueByName("planId") != null) {
							planId = Integer.valueOf(benefit.getAttributeValueByName("planId").getValue());
						} 
						
						if (planId == 0 || planId == 885 || planId == 886 || planId == 78) {
							continue;
						}
						
						logger.debug(new StringBuffer().append("planId :").append(planId).toString());
						return false;
					} catch (Exception e) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns the id attribute of the last participant line whose type is event, ignoring case.
	 * With no such line, or a null or empty list, it returns the string 0. An id that fails to
	 * read is logged and the previous value is kept.
	 */
	private String getIdCampaignCrm(List conditionParticipants) {
		String idCampaignCrm = "0";
		/**
		 * Iterar las líneas participantes para extraer el id de la campaña.
		 */
		if (conditionParticipants != null && conditionParticipants.size() > 0) {
			/**
			 * Iterar condicion de combos (participantes)
			 */
			for (Iterator i = conditionParticipants.iterator(); i.hasNext();) {
				IResponseLine line = (IResponseLine) i.next();

				String lineType = line.getLineType();

				if (lineType.equalsIgnoreCase("event")) {
					try {
						String id = (String) line.getAttributeValueByName("id");
						idCampaignCrm = id;
					} catch (PromoClientException e) {
						logger.debug(new StringBuffer().append("Error getAttributeValueByName id Coupon:").append(e).toString(), e);
					}
				}
			}
		}

		return idCampaignCrm;
	}

	/**
	 * Applies one discount-type benefit to each ticket item named by its applied lines. Totals are
	 * read from the ticket and the context at the start and written back at the end, so successive
	 * calls for several benefits and promotions accumulate. Each line that passes the checks adds
	 * an ItemBenefitLiverpool to the item's temporary promotions and moves the item, ticket and
	 * tentative totals by the signed discount.
	 */
	protected void addMonetaryBenefit(IBenefit benefit, Ticket ticket, IPromotion promotion, Context context, EvaluateCombos combos) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) ticket;
		String promoId = promotion.getId();
		DecimalNumber totalPromo = (ticket.getPromoDiscountTotal() != null) ? ticket.getPromoDiscountTotal() : DecimalNumber.ZERO;
		DecimalNumber promoDiscountableTotal = (ticket.getPromoDiscountableTotal() != null) ? ticket.getPromoDiscountableTotal() : DecimalNumber.ZERO;
		boolean applyChangeEmployeeDiscount = false;
		ItemTicketLiverpool itemTicket;
		DecimalNumber amountTentativeBenefit = DecimalNumber.ZERO;

		if (context.get("amountTentativeBenefit") != null) {
			amountTentativeBenefit = (DecimalNumber) context.get("amountTentativeBenefit");
		}

		// Computed once per benefit over the whole selected option, not per line, and consulted
		// only for employee transactions below.
		applyChangeEmployeeDiscount = isChangedEmployeeDiscount(ticket, context);

		logger.debug(new StringBuffer().append("applyChangeEmployeeDiscount:").append(applyChangeEmployeeDiscount).toString());
		for (Iterator j = benefit.getAppliedLines().iterator(); j.hasNext();) {
			IResponseLine responseLine = (IResponseLine) j.next();
			itemTicket = (ItemTicketLiverpool) ticket.getItemTicket(responseLine.getSequence());

			if (itemTicket != null) {
				try {
					ItemBenefit itemBenefit = new ItemBenefitLiverpool(promoId, benefit, responseLine);

					/** Validate current discount */
					DecimalNumber itemGrossPrice;
					DecimalNumber itemDiscounts;
					DecimalNumber itemNetPrice;
					DecimalNumber currentDiscount;

					// Rejects a discount larger than what is left of the item. A gross of 100 × 2
					// = 200, minus discounts 30 + 10 + 20 = 60, leaves 140, so a line value of 150
					// is skipped while 140 passes. The item's promo total grows with each applied
					// benefit, so later benefits on the same item see a smaller net price.
					if (benefit.getBenefitType().equals("PercentageDiscount") || benefit.getBenefitType().equals("FixedDiscount") || benefit.getBenefitType().equals("NewPrice")) {
						/** Calculate the item's gross price */
						itemGrossPrice = getItemGrossPrice(itemTicket);
						/** Calculate the item's discounts */
						itemDiscounts = getItemDiscounts(itemTicket);
						/** Calculate the item's net price */
						itemNetPrice = itemGrossPrice.sub(itemDiscounts);
						/** Get the current discount */
						currentDiscount = getCurrentDiscount(responseLine);

						if (currentDiscount.greater(itemNetPrice)) {
							logger.error("currentDiscount.greater(itemNetPrice)");
							logger.error(new StringBuffer().append("CurrentDiscount: ").append(currentDiscount).append(" itemNetPrice: ").append(itemNetPrice).toString());
							continue;
						}
					}

					// Annulled, voided, voiding and default-amount items, and items holding voided
					// items, receive no promotion discount; the line is logged and skipped.
					if (itemTicket == null || itemTicket.isAnnulled() || itemTicket.getAnnulledBy() != null || itemTicket.isHasAmountDefault() || itemTicket.isVoidFlag() || itemTicket.isVoiding()
							|| itemTicket.getVoidedItems() != null && itemTicket.getVoidedItems().size() > 0) {
						logger.error("itemTicket.isAnnulled() || itemTicket.getAnnulledBy()");
						logger.error(new StringBuffer().append("itemTicket.isAnnulled(): ").append(itemTicket.isAnnulled()).append(" itemTicket.getAnnulledBy(): ").append(itemTicket.getAnnulledBy())
								.append(" itemTicket.isHasAmountDefault(): ").append(itemTicket.isHasAmountDefault()).append(" itemTicket.isVoidFlag(): ").append(itemTicket.isVoidFlag())
								.append(" itemTicket.isVoiding(): ").append(itemTicket.isVoiding()).append(" itemTicket.getVoidedItems(): ").append(itemTicket.getVoidedItems())
								.append(" itemTicket.getVoidedItems().size(): ").append(itemTicket.getVoidedItems() != null ? itemTicket.getVoidedItems().size() : 0).toString());
						continue;
					}

					DecimalNumber promoDiscount = itemBenefit.getValue();

					if (itemTicket != null) {
						if (itemTicket.getItem() != null) {
							// A CASA benefit is not applied to an item that has a parent item.
							if (itemTicket.getItem().getParent() != null && itemBenefit.getTlogMessage().equalsIgnoreCase("CASA")) {
								logger.error("itemBenefit.getTlogMessage().equalsIgnoreCase(ConstantsLiverpool.CASA)");
								logger
										.error(new StringBuffer().append("itemTicket.getItem().getParent(): ").append(itemTicket.getItem().getParent()).append(
												" itemBenefit.getTlogMessage().equalsIgnoreCase(ConstantsLiverpool.CASA): ")
												.append(itemBenefit.getTlogMessage().equalsIgnoreCase("CASA")).toString());
								continue;
							}
							// When both the item price and the benefit's new price exist, the
							// benefit is refused if the new price is above the item price.
							// Otherwise the discount is refused if it exceeds the item's extended
							// price.
							if (itemTicket.getItem().getPrice() != null && itemBenefit.getNewPrice() != null) {
								if (itemTicket.getItem().getPrice().less(itemBenefit.getNewPrice())) {
									logger.error("itemTicket.getItem().getPrice().less(itemBenefit.getNewPrice())");
									logger
											.error(new StringBuffer().append("itemTicket.getItem().getPrice(): ").append(itemTicket.getItem().getPrice()).append(
													" itemBenefit.getNewPrice(): ").append(itemBenefit.getNewPrice()).toString());
									continue;
								}
							} else if (itemTicket.getExtendedPrice() != null && itemTicket.getExtendedPrice().less(promoDiscount)) {
								logger.error("itemTicket.getExtendedPrice().less(promoDiscount)");
								logger.error(new StringBuffer().append("itemTicket.getExtendedPrice(): ").append(itemTicket.getExtendedPrice()).append(" promoDiscount: ").append(promoDiscount).toString());
								continue;
							}
						}

						/**
						 * Si es el primer descuento, establecer la lista de
						 * promociones a un nuevo arreglo de datos
						 */
						if (itemTicket.getPromocionesTemporales() == null) {
							itemTicket.setPromocionesTemporales(new ArrayList<ItemBenefit>());
						}

						// Percentage benefits get the percentage appended to both messages: the
						// screen text uses its intValue and the printer text the full value.
						if (itemBenefit.getBenefitType().equals("PercentageDiscount")) {
							itemBenefit.setDisplayMessage(new StringBuffer().append(itemBenefit.getDisplayMessage()).append(" %").append(itemBenefit.getDiscountPercentage().intValue()).toString());
							itemBenefit.setPrinterMessage(new StringBuffer().append(itemBenefit.getPrinterMessage()).append(" % ").append(itemBenefit.getDiscountPercentage()).toString());
						}

						itemTicket.getPromocionesTemporales().add(itemBenefit);
						// The value is negated when the item is both returned and voiding, or
						// neither. A returned item alone, or a voiding sale item, keeps the
						// benefit's sign, so the two cases move the totals in opposite directions.
						if (itemTicket.isReturned() && itemTicket.isVoiding() || !itemTicket.isReturned() && !itemTicket.isVoiding()) {
							promoDiscount = promoDiscount.negate();
						}
				                
						// Percentage CASA discounts feed the ticket's CASA total; every other
						// discount feeds the promo total shown to the user.
						if (itemBenefit.getDiscountPercentage() != null && itemBenefit.getTlogMessage().equalsIgnoreCase("CASA")) {
							ticketLiverpool.setTotalCasaDiscount(ticketLiverpool.getTotalCasaDiscount().add(promoDiscount));
						} else {
							ticketLiverpool.setTotalPromoDiscountToShow(ticketLiverpool.getTotalPromoDiscountToShow().add(promoDiscount));
						}

						/**
						 * Para transacciones de empleado, se marca el item
						 * para reenviarlo a promociones.
						 */
						if (ticketLiverpool.isEmployeeTransaction() && (!itemBenefit.getTlogMessage().equalsIgnoreCase("CASA") || (itemTicket.getDiscounts() != null && itemTicket.getDiscounts().size() > 0))) {

							// On employee tickets, a non-CASA benefit or an item with other
							// discounts marks the item for resending to promotions. The item stays
							// non-discountable only when isChangedEmployeeDiscount passed, the
							// item was already non-discountable and the benefit's own TLOGMessage
							// attribute is CASA. In every other case it is made discountable.
							if (applyChangeEmployeeDiscount && !itemTicket.isDiscountable() && benefit.getAttributeValueByName("TLOGMessage").getValue().equals("CASA")) {
								itemTicket.setDiscountable(false);
							} else {
								itemTicket.setDiscountable(true);
							}

							itemTicket.setMustSendToPromo(true);
						}
						if (ticketLiverpool.isEmployeeTransaction() && itemBenefit.getTlogMessage().equalsIgnoreCase("CASA")) {
							itemTicket.setHasCasaDiscount(true);
						}

						/**
						 * Guarda el beneficio de promocion dentro del
						 * ItemTicket para el criterio de manejo
						 */
						itemTicket.setDiscountPromoTotal(itemTicket.getDiscountPromoTotal().add(promoDiscount));

						/**
						 * Agregar el valor de descuento a los beneficios
						 * tentativos, si la promocion tiene un beneficio
						 * tentativo
						 */
						if (validateTentativeBenefits(promotion)) {
							// Only promotions that carry a TentativeBenefit add to the tentative
							// amount.
							amountTentativeBenefit = amountTentativeBenefit.add(promoDiscount);
						}

						/**
						 * Agrega el descuento a la venta total, también
						 */
						totalPromo = totalPromo.add(promoDiscount);

						/** Update total discountable promo discount */
						if (itemTicket.getItem() == null || !itemTicket.getItem().getDiscountsNotAllowed()) {
							// Items whose item record disallows discounts count toward the promo
							// total but not the discountable total; items with no item record
							// count toward both.
							promoDiscountableTotal = promoDiscountableTotal.add(promoDiscount);
						}
					}
				} catch (PromoClientException e) {
					// A client error on one line is logged and drops that line's remaining steps,
					// while the other lines continue.
					logger.info(e.getMessage(), e);
				}
			}
		}
		// Written once after all lines, so the ticket totals include this benefit only when the
		// loop finishes.
		ticket.setPromoDiscountTotal(totalPromo);
		ticket.setPromoDiscountableTotal(promoDiscountableTotal);
		context.put("amountTentativeBenefit", amountTentativeBenefit);

	}

	/**
	 * The gross price is the regular unit price times the magnitude for items sold by weight, and
	 * times the quantity otherwise; 25.00 with magnitude 1.5 gives 37.50.
	 */
	private DecimalNumber getItemGrossPrice(ItemTicketLiverpool itemTicket) {
		DecimalNumber qty;

		if (itemTicket != null && itemTicket.getItem() != null) {
			ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicket.getItem();

			if (itemLiverpool.isRequiredWeight()) {
				return itemTicket.getRegularUnitPrice().mul(itemTicket.getMagnitude());
			}
		}
		qty = itemTicket.getQuantity();
		return itemTicket.getRegularUnitPrice().mul(qty);
	}

	/**
	 * Sums the absolute values of the item's direct, prorated transaction and promotion discounts,
	 * so discounts stored as negatives still reduce the net price; -30, -10 and -20 give 60.
	 */
	private DecimalNumber getItemDiscounts(ItemTicketLiverpool itemTicket) {
		DecimalNumber totalDiscounts;
		DecimalNumber prorratedItemDiscounts;
		DecimalNumber promoTotalDiscounts;

		totalDiscounts = itemTicket.getDiscountTotal().abs();
		prorratedItemDiscounts = itemTicket.getProrratedTxDiscount().abs();
		promoTotalDiscounts = itemTicket.getDiscountPromoTotal().abs();

		return totalDiscounts.add(prorratedItemDiscounts).add(promoTotalDiscounts);
	}

	/**
	 * Reads the line's value attribute as a decimal. A client error yields zero, which passes the
	 * net-price check unless the net price is negative.
	 */
	private DecimalNumber getCurrentDiscount(IResponseLine responseLine) {
		try {
			return new DecimalNumber((String) responseLine.getAttributeValueByName("value"));
		} catch (PromoClientException e) {
			logger.info(e.getMessage(), e);
		}
		return DecimalNumber.ZERO;
	}

	/**
	 * Turns the collected PaymentPlanBenefit objects into grouped plan offers keyed by plan name
	 * and bank, building per-item plan maps and original-plan records on the way. A
	 * PromoClientException from any benefit aborts the whole pass with a
	 * PAYMENT_PLANS_PROCESS_ERROR business exception.
	 */
	private List processPaymentPlansSale(TicketLiverpool ticket, StoreLiverpoolOptions storeOptions, Context context) {
		/**
		 * El mapa contiene por cada clave (nombre plan + banco) un objeto
		 * PaymentPlanProcessedLiverpool con la lista de items asociados al plan
		 */
		List promoPaymentPlans = ticket.getPromoPaymentPlans();
		Iterator paymentPlansIt = promoPaymentPlans.iterator();
		Map plansMap = new HashMap();

		while (paymentPlansIt.hasNext()) {
			IBenefit benefit = (IBenefit) paymentPlansIt.next();

			try {
				String planID = "";
				String planName = "";

				if (benefit.getAttributeValueByName("planName") != null) {
					IAttribute paymentPlanNameAttr = benefit.getAttributeValueByName("planName");
					planName = paymentPlanNameAttr.getValue();
				}
				String bankName = "";

				if (benefit.getAttributeValueByName("bank") != null) {
					IAttribute paymentPlanBankAttr = benefit.getAttributeValueByName("bank");
					bankName = paymentPlanBankAttr.getValue();
				}

				String installments = "";
				// A comma-separated installments attribute such as 3,6,12 becomes the list 3, 6,
				// 12; a missing attribute gives an empty list.
				List installmentsList = new ArrayList();

				if (benefit.getAttributeValueByName("installments") != null) {
					installments = benefit.getAttributeValueByName("installments").getValue();
					String[] installmentsArr = installments.split(",");
					for (int i = 0; i < installmentsArr.length; i++) {
						installmentsList.add(installmentsArr[i]);
					}
				}

				String tender = "";
				if (benefit.getAttributeValueByName("tender") != null) {
					tender = benefit.getAttributeValueByName("tender").getValue();
				}

				String prefixes = "";
				// Prefix, excluded prefix and minimum limit tolerate an AttributeException and
				// keep their defaults, unlike the other attributes read here.
				try {
					IAttribute prefixAtrr = benefit.getAttributeValueByName("prefix");
					if (prefixAtrr != null) {
						prefixes = prefixAtrr.getValue();
					}
				} catch (AttributeException ae) {
					logger.debug(ae, ae);
				}

				String excludedPrefixes = "";
				try {
					IAttribute excludedPrefixAtrr = benefit.getAttributeValueByName("excludedPrefix");
					if (excludedPrefixAtrr != null) {
						excludedPrefixes = excludedPrefixAtrr.getValue();
					}
				} catch (AttributeException ae) {
					logger.debug(ae, ae);
				}

				DecimalNumber minLimit = new DecimalNumber(DecimalNumber.ZERO);
				try {

					IAttribute minLimitAttr = benefit.getAttributeValueByName("minLimit");
					if (minLimitAttr != null) {
						minLimit = new DecimalNumber(minLimitAttr.getValue());
					}
				} catch (AttributeException ae) {
					logger.debug(ae, ae);
				}
				int planId = 0;

				if (benefit.getAttributeValueByName("planId") != null) {
					planId = Integer.valueOf(benefit.getAttributeValueByName("planId").getValue());
				}

				DecimalNumber baseAmount = DecimalNumber.ZERO;

				if (benefit.getAttributeValueByName("baseAmount") != null) {
					baseAmount = new DecimalNumber(benefit.getAttributeValueByName("baseAmount").getValue());
				}

				String printerMsg = "";

				if (benefit.getAttributeValueByName("printerMessage") != null) {
					printerMsg = benefit.getAttributeValueByName("printerMessage").getValue();
					// Both messages are upper-cased so the phrase checks below match whatever case
					// the attribute used.
					printerMsg = printerMsg.toUpperCase();
				}

				String displayMsg = "";

				if (benefit.getAttributeValueByName("displayMessage") != null) {
					displayMsg = benefit.getAttributeValueByName("displayMessage").getValue();
					displayMsg = displayMsg.toUpperCase();
				}

				String accountPromo = "";

				if (benefit.getAttributeValueByName("account") != null) {
					accountPromo = benefit.getAttributeValueByName("account").getValue();
				}

				String tlogMsg = "";

				if (benefit.getAttributeValueByName("TLOGMessage") != null) {
					tlogMsg = benefit.getAttributeValueByName("TLOGMessage").getValue();
				}

				/**
				 * Los planes 0, 400, 455, 812 y 813, y los que tienen los textos
				 * "PAGUE HASTA", "PAGUE EN" o "PAGOS FIJOS", se conservan siempre;
				 * el resto solo si su cuenta es la de diferido.
				 */
				if (planId != 0 && planId != 400 && planId != 812 && planId != 813 && planId != 455
						&& displayMsg.indexOf("PAGUE HASTA") < 0 && printerMsg.indexOf("PAGUE EN") < 0 && displayMsg.indexOf("PAGOS FIJOS") < 0) {
					// The account compared against defaults to Diferido and can be overridden by
					// the store option.
					String diferido = "Diferido";
					if (storeOptions != null && storeOptions.getPaymentPlanPresDif() != null) {
						diferido = storeOptions.getPaymentPlanPresDif();
					}
					if (!accountPromo.equals(diferido)) {
						continue;
					}
				}

				// Si el tender es valido se buscan los datos del plan para construir los mensajes del plan
				if (Util.validateTender(tender)) {
					List planSkipMis = Util.planSkipMis(context, planId, installments);
					// The returned plan data supplies the installment text at index 0 and the
					// number of months to skip at index 1.
					if (planSkipMis != null && planSkipMis.size() != 0) {
						// Datos del plan encontrado para generar el nuevo planName
						String cuota = (String) planSkipMis.get(0);
						String skip = (String) planSkipMis.get(1);

						Calendar calendar = Calendar.getInstance();
						// The target month is the current month plus the skip, wrapped once past
						// December, so November (11) plus 3 gives 14 and then 2. A single
						// subtraction covers sums up to 24.
						int monthInt = calendar.get(Calendar.MONTH) + 1;
						int monthSkip = monthInt + Integer.parseInt(skip);
						if (monthSkip > 12)
							monthSkip = monthSkip - 12;
						String month = Date2StringUtil.getMonthEsp(monthSkip);
						month = month.toUpperCase();
						logger.debug(new StringBuffer().append("planName del Mapa: ").append(planName).append(" paymentplanid:").append(planId).append(" installments:").append(installments).toString());

						// Generando mensaje para planName
						planName = Util.generatePrinterMsg(month, cuota);
						// Generando mensaje para printerMsg
						printerMsg = Util.generatePrinterMsg(month, cuota);
						logger.debug(new StringBuffer().append("planName Modificado: ").append(planName).append(" planID: ").append(planID).append(installments).append(" Cuouta: ").append(cuota)
								.append(" SKIP: ").append(skip).toString());
					}
				}

				// Benefits with the same plan name and bank land in one group under the key name,
				// space, bank.
				String planBankKey = new StringBuffer().append(planName).append(" ").append(bankName).toString();
				PaymentPlanBenefitDataLiverpool plan = new PaymentPlanBenefitDataLiverpool();
				plan.setPlanId(new Integer(planId));
				plan.setTender(tender);
				plan.setPrefixes(prefixes);
				plan.setExcludedPrefixes(excludedPrefixes);
				plan.setAccount(accountPromo);
				plan.setDisplayMessage(displayMsg);
				plan.setInstallments(installments);
				plan.setMinLimit(minLimit.toString());
				plan.setPlanName(planName);
				plan.setAppliedLines(benefit.getAppliedLines());
				plan.setPrinterMsg(printerMsg);
				plan.setTlogMsg(tlogMsg);
				plan.setBank(bankName);

				PaymentPlanProcessedLiverpool paymentPlanLiverpool = (PaymentPlanProcessedLiverpool) plansMap.get(planBankKey);

				// An existing group only takes applied lines it has not seen, adding each new
				// line's xprice to its base amount. An item shared by two benefits of the group is
				// therefore counted and planned once.
				if (paymentPlanLiverpool != null) {
					Iterator iApply = benefit.getAppliedLines().iterator();

					while (iApply.hasNext()) {
						IResponseLine apply = (IResponseLine) iApply.next();
						Integer seq = new Integer(apply.getSequence());

						// Suma el monto del item
						// Si ya se había tomado el item no se vuelve a tomar
						// para no volver a generar los items de plan
						if (!paymentPlanLiverpool.getSequences().contains(seq)) {
							paymentPlanLiverpool.getSequences().add(seq);
							DecimalNumber acumBaseAmount = paymentPlanLiverpool.getBaseAmount();
							DecimalNumber xprice = DecimalNumber.ZERO;

							if (apply.getAttributeValueByName("xprice") != null) {
								// The xprice attribute's string form is parsed as the amount; a
								// missing attribute adds zero.
								xprice = new DecimalNumber(apply.getAttributeValueByName("xprice").toString());
							}

							acumBaseAmount = acumBaseAmount.add(xprice);
							paymentPlanLiverpool.setBaseAmount(acumBaseAmount);

							ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getItemTicket(seq);

							// Each newly seen item gets the plan merged into its own plan map and,
							// when saveItemsPlans is set, recorded as an original plan.
							if (itemTicket != null && plan != null) {
								processItemPaymentPlans(itemTicket, plan);
								validatePlan(context, ticket, plan, itemTicket);
							}
						}
					}

					paymentPlanLiverpool.getPaymentPlanBenefits().add(plan);
					paymentPlanLiverpool.setBankName(bankName);
					Iterator insIt = installmentsList.iterator();

					while (insIt.hasNext()) {
						String installment = (String) insIt.next();

						// Installments are merged without duplicates, keeping the order in which
						// they first appeared.
						if (!paymentPlanLiverpool.getInstallments().contains(installment)) {
							paymentPlanLiverpool.getInstallments().add(installment);
						}
					}
				} else {
					// A new group starts from the benefit's baseAmount attribute rather than
					// summing xprice, and claims all of the benefit's applied lines.
					paymentPlanLiverpool = new PaymentPlanProcessedLiverpool();
					paymentPlanLiverpool.setBankName(bankName);
					paymentPlanLiverpool.setInstallments(installmentsList);
					paymentPlanLiverpool.setBaseAmount(baseAmount);
					paymentPlanLiverpool.setPlanName(planName);
					paymentPlanLiverpool.setMinLimit(minLimit);

					String descriptor = new StringBuffer().append(planName).append(" ").append(bankName).toString();
					paymentPlanLiverpool.setDescriptor(descriptor);

					paymentPlanLiverpool.getPaymentPlanBenefits().add(plan);

					Iterator it = benefit.getAppliedLines().iterator();

					while (it.hasNext()) {
						IResponseLine apply = (IResponseLine) it.next();
						Integer seq = new Integer(apply.getSequence());
						paymentPlanLiverpool.getSequences().add(seq);

						ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getItemTicket(seq);
						if (itemTicket != null && plan != null) {
							processItemPaymentPlans(itemTicket, plan);
							validatePlan(context, ticket, plan, itemTicket);
						}
					}

					plansMap.put(planBankKey, paymentPlanLiverpool);
				}
			} catch (PromoClientException e) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PAYMENT_PLANS_PROCESS_ERROR);
			}
		}

		// Cleared after the loop, so validatePlan records original plans only during a pass
		// entered with the flag already true.
		context.put("saveItemsPlans", Boolean.FALSE);

		Collection plans = plansMap.values();
		// HashMap values come out in no defined order, so orderByGroup sets the group order.
		List paymentPlansProcessed = orderByGroup(plans);
		return paymentPlansProcessed;
	}

	/**
	 * Orders groups as the DILISA bank first, then EXTERNAS PARTICIPANTES, then the rest, with
	 * plans whose name contains PAGOS FIJOS at an index above zero placed last. The PAGOS FIJOS
	 * test takes priority over the bank tests, and each group keeps the input iteration order.
	 */
	private List orderByGroup(Collection plans) {
		List finalPaymentPlansList = new ArrayList();
		List dilisaPaymentPlans = new ArrayList();
		List externasPaymentPlans = new ArrayList();
		List pagosFijosPaymentPlans = new ArrayList();
		List otherPaymentPlans = new ArrayList();
		Iterator plansIt = plans.iterator();

		while (plansIt.hasNext()) {
			PaymentPlanProcessedLiverpool pp = (PaymentPlanProcessedLiverpool) plansIt.next();
			
			if (pp.getPlanName().indexOf("PAGOS FIJOS") > 0) {
				pagosFijosPaymentPlans.add(pp);
			} else if (pp.getBankName().equals("DILISA")) {
				dilisaPaymentPlans.add(pp);
			} else if (pp.getBankName().equals("EXTERNAS PARTICIPANTES")) {
				externasPaymentPlans.add(pp);
			} else {
				otherPaymentPlans.add(pp);
			}
		}
		finalPaymentPlansList.addAll(dilisaPaymentPlans);
		finalPaymentPlansList.addAll(externasPaymentPlans);
		finalPaymentPlansList.addAll(otherPaymentPlans);

		/* Pagos fijos al final */
		finalPaymentPlansList.addAll(pagosFijosPaymentPlans);
		return finalPaymentPlansList;
	}

	/** Evaluate participants condition list */
	protected void evaluateParticipantsList(IPromotion promotion, TicketLiverpool ticket, Boolean tentative) {
		List conditionParticipants = promotion.getConditionParticipants();
		List benefits = promotion.getBenefits();

		/**
		 * Iterar condicion de combos (participantes)
		 */
		for (Iterator i = conditionParticipants.iterator(); i.hasNext();) {
			IResponseLine line = (IResponseLine) i.next();

			String lineType = line.getLineType();

			if (lineType.equalsIgnoreCase("coupon")) {
				/**
				 * Marcar como consumido el cupón de rendición de esta secuencia
				 */
				int sequence = line.getSequence();
				List crmRenditionEnabledCoupons = ticket.getCrmRenditionCoupons();

				if (crmRenditionEnabledCoupons != null && crmRenditionEnabledCoupons.size() > 0) {
					for (Iterator it = crmRenditionEnabledCoupons.iterator(); it.hasNext();) {
						CrmCouponDilisa crmCouponDilisa = (CrmCouponDilisa) it.next();

						if (crmCouponDilisa.getPromoSequence() == sequence) {
							crmCouponDilisa.setConsumed(true);
							break;
						}
					}
				}

				if (tentative != null && tentative.booleanValue()) {

					try {
						// A client error reading the id is logged and skips both tentative
						// searches for this line.
						String id = (String) line.getAttributeValueByName("id");

						List crmLoyaltyRenditionCoupons = ticket.getCrmLoyaltyRenditionCoupons();

						if (crmLoyaltyRenditionCoupons != null && crmLoyaltyRenditionCoupons.size() > 0) {
							for (Iterator it = crmLoyaltyRenditionCoupons.iterator(); it.hasNext();) {
								CrmCouponLoyalty crmLoyaltyCoupon = (CrmCouponLoyalty) it.next();

								if (id.equalsIgnoreCase(crmLoyaltyCoupon.getProductNumber())) {
									crmLoyaltyCoupon.setTentative(tentative.booleanValue());
									break;
								}
							}
						}

						List crmSiebelRenditionCoupons = ticket.getCrmSiebelRenditionCoupons();

						if (crmSiebelRenditionCoupons != null && crmSiebelRenditionCoupons.size() > 0) {
							for (Iterator it = crmSiebelRenditionCoupons.iterator(); it.hasNext();) {
								CrmCouponSiebel crmSiebelCoupon = (CrmCouponSiebel) it.next();

								if (id.equalsIgnoreCase(crmSiebelCoupon.getIdOferta())) {
									crmSiebelCoupon.setTentative(tentative.booleanValue());
									break;
								}
							}
						}
					} catch (PromoClientException e) {
						logger.error(new StringBuffer().append("Error PromoClientException: ").append(e).toString(), e);
					}
				}
			} else if (lineType.equalsIgnoreCase("event") && (tentative == null || !tentative.booleanValue())) {
				/**
				 * Agregamos todos los eventos sugeridos al ticket
				 */
				try {
					String id = (String) line.getAttributeValueByName("id");

					SuggestedParticipants suggestedParticipants = new SuggestedParticipants(id, benefits);
					ticket.addSuggestedParticipantsEvents(suggestedParticipants);
				} catch (PromoClientException e) {
					logger.info(new StringBuffer().append("Error getAttributeValueByName id suggestedPromo:").append(e).toString(), e);
				}
			}
		}
	}

	/** add a loyalty benefit */
	@Override
	protected void addLoyaltyBenefit(IBenefit benefit, Ticket ticket) {

		/** No corresponde beneficios de loyalty en transacciones de empleado */
		if (((TicketLiverpool) ticket).isEmployeeTransaction()) {
			return;
		}

		// The same benefit object is appended to the loyalty list of every applied item found on
		// the ticket; employee tickets were already excluded above.
		for (Iterator j = benefit.getAppliedLines().iterator(); j.hasNext();) {
			IResponseLine responseLine = (IResponseLine) j.next();

			ItemTicket itemTicket = ticket.getItemTicket(responseLine.getSequence());

			if (itemTicket != null) {
				itemTicket.getLoyaltyBenefits().add(benefit);
			}
		}
	}

	/** Procesa el beneficio "PaymentPlanBenefit" para el item recibido */
	private void processItemPaymentPlans(ItemTicketLiverpool itemTicket, PaymentPlanBenefitDataLiverpool ppBenefitToEvaluate) {
		// Merges one plan into the item's plan map, working on a property copy so the caller's
		// plan keeps its own installments string when entries are extended later. Annulled items
		// get no plan entries.
		if (itemTicket.isAnnulled() || itemTicket.getAnnulledBy() != null) {
			return;
		}

		PaymentPlanBenefitDataLiverpool newPlan = new PaymentPlanBenefitDataLiverpool();
		try {
			BeanUtils.copyProperties(newPlan, ppBenefitToEvaluate);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}

		/*
		 * Se generan items de plan unicamente cuando el plan mantiene el plan
		 * id
		 */
		if (newPlan.getPlanId().intValue() != 0) {
			// Plans with id 0 produce no per-item entry. Entries are keyed by printer message, so
			// plans that print the same text share one entry.
			String newPlanKey = newPlan.getPrinterMsg();

			Map plansItMap = itemTicket.getPlansItMap();
			PaymentPlanProcessedLiverpool paymentPlan = (PaymentPlanProcessedLiverpool) plansItMap.get(newPlanKey);

			String[] newPlanInstallments = newPlan.getInstallments().split(",");

			if (paymentPlan == null) {

				List installmentsList = new ArrayList();

				for (int i = 0; i < newPlanInstallments.length; i++) {
					String newInstallment = newPlanInstallments[i];
					installmentsList.add(newInstallment);

				}

				paymentPlan = new PaymentPlanProcessedLiverpool();
				paymentPlan.getPaymentPlanBenefits().add(newPlan);
				paymentPlan.setInstallments(installmentsList);
				paymentPlan.setBankName(ppBenefitToEvaluate.getBank());
				plansItMap.put(newPlanKey, paymentPlan);
			} else {
				// Each incoming installment missing from an existing entry is appended to every
				// stored plan's installments string and to the list. Stored 3,6 with incoming 6,12
				// becomes 3,6,12, and 6 is left alone.
				for (int i = 0; i < newPlanInstallments.length; i++) {
					String newInstallment = newPlanInstallments[i];
					if (!paymentPlan.getInstallments().contains(newInstallment)) {
						Iterator plans = paymentPlan.getPaymentPlanBenefits().iterator();
						while (plans.hasNext()) {
							PaymentPlanBenefitDataLiverpool plan = (PaymentPlanBenefitDataLiverpool) plans.next();
							String installments = new StringBuffer().append(plan.getInstallments()).append(",").append(newInstallment).toString();
							plan.setInstallments(installments);
						}
						paymentPlan.getInstallments().add(newInstallment);
						paymentPlan.setBankName(ppBenefitToEvaluate.getBank());
					}
				}
			}

			itemTicket.setPlansItMap(plansItMap);
		}
	}

	/** add a coupon monetary benefit */
	@Override
	protected void addCouponMonetaryBenefit(IBenefit benefit, Ticket ticket, IPromotion promotion, Context context) {
		// For each applied item, links the redemption and the coupon, reads the line's value,
		// corrects its sign with the same rule as monetary benefits and stores it as the item's
		// coupon discount. It then passes the benefit to the inherited four-argument
		// addMonetaryBenefit, not the combo-aware version in this class.
		for (Iterator j = benefit.getAppliedLines().iterator(); j.hasNext();) {
			DecimalNumber couponDiscount;
			DecimalNumber totalCouponDiscount = DecimalNumber.ZERO;
			IResponseLine responseLine = (IResponseLine) j.next();
			ItemTicket itemTicket = ticket.getItemTicket(responseLine.getSequence());

			if (itemTicket != null) {

				/**
				 * Establecer la asociacion bidireccional redención-cupón para
				 * seguimiento
				 */
				setRedeemCouponBidirectionalAssociation(ticket, promotion, itemTicket);

				try {
					String value = (String) responseLine.getAttributeValueByName("value");
					couponDiscount = new DecimalNumber(value);

					/**
					 * Corregir el signo del descuento del cupón segun el estado
					 * del item.
					 */
					if (itemTicket.isReturned() && itemTicket.isVoiding() || !itemTicket.isReturned() && !itemTicket.isVoiding()) {
						couponDiscount = couponDiscount.negate();
					}

					// Set rather than added, so a later coupon benefit on the same item overwrites
					// this value.
					itemTicket.setDiscountCouponsTotal(couponDiscount);

					totalCouponDiscount = totalCouponDiscount.add(couponDiscount);

				} catch (PromoClientException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}

		/** Aplicar el descuento */
		addMonetaryBenefit(benefit, ticket, promotion, context);
	}

	/**
	 * Sums, over the benefit's applied lines, the tax-inclusive gross amount that
	 * DiscountTaxesUtils computes from each line's xprice, plus the item's perceptions prorated to
	 * the line quantity. A line whose values fail to parse or calculate is logged and left out,
	 * and lines without a ticket item add nothing.
	 */
	protected DecimalNumber calculateBaseAmountWithTaxes(Ticket ticket, IBenefit benefit) {
		DecimalNumber baseAmountWithTaxes = DecimalNumber.ZERO;

		Iterator appliedItems = benefit.getAppliedLines().iterator();

		while (appliedItems.hasNext()) {
			IResponseLine responseLine = (IResponseLine) appliedItems.next();

			try {
				ItemTicket itemTicket = ticket.getItemTicket(responseLine.getSequence());

				if (itemTicket != null) {
					DecimalNumber qty = new DecimalNumber((String) responseLine.getAttributeValueByName("qty"));
					DecimalNumber xprice = new DecimalNumber((String) responseLine.getAttributeValueByName("xprice"));
					DiscountCalculationData tcd = new DiscountCalculationData();

					/** Calcular los impuestos con los valores actuales */
					tcd = DiscountTaxesUtils.calculateDiscountTaxes(itemTicket, xprice, false);

					/** Sumar las percepciones */
					DecimalNumber perceptions = itemTicket.getTotalPerceptions().div(itemTicket.getQuantity()).mul(qty).newScale();

					// Perceptions are prorated per unit: 30 on an item of quantity 3 is 10 each,
					// so a line of quantity 2 adds 20.
					baseAmountWithTaxes = baseAmountWithTaxes.add(tcd.grossAmount).add(perceptions);
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}

		return baseAmountWithTaxes;
	}

	/**
	 * Records the plan as an original plan of the item's barcode, and skips non-sale tickets and
	 * passes where saveItemsPlans is not true. Plans with TLOG message PAGOS FIJOS or a
	 * non-positive id are not recorded. A record that matches an existing one on barcode,
	 * installments, TLOG message and tender is not added again; the plan id is not part of that
	 * match. Any exception is logged and swallowed.
	 */
	private void validatePlan(Context context, TicketLiverpool ticket, PaymentPlanBenefitDataLiverpool plan, ItemTicketLiverpool itemTicket) {
		try {
			// Reads as a non-sale ticket, or the flag not true, because && binds tighter than ||.
			if (ticket != null && !ticket.getType().is(TransactionSubtype.SALE) || !context.getBoolean("saveItemsPlans", Boolean.FALSE)) {
				return;
			}
			if (!plan.getTlogMsg().equals("PAGOS FIJOS") && plan.getPlanId().intValue() > 0) {

				List itemPlans = new ArrayList();
				ItemOriginalPlans itemPlan = new ItemOriginalPlans();
				itemPlan.setItem(itemTicket.getBarcode());
				itemPlan.setInstallments(plan.getInstallments());
				itemPlan.setPlanId(plan.getPlanId());
				itemPlan.setTender(plan.getTender());
				itemPlan.setTlogMessage(plan.getTlogMsg());

				if (ticket.getItemOriginalPlans() != null) {
					boolean encontrado = false;
					ItemOriginalPlans itemOriginalPlan = null;
					for (int i = 0; i < ticket.getItemOriginalPlans().size(); i++) {
						itemOriginalPlan = (ItemOriginalPlans) ticket.getItemOriginalPlans().get(i);

						if (itemPlan.getItem().equals(itemOriginalPlan.getItem()) && itemPlan.getInstallments().equals(itemOriginalPlan.getInstallments())
								&& itemPlan.getTlogMessage().equals(itemOriginalPlan.getTlogMessage()) && itemPlan.getTender().equals(itemOriginalPlan.getTender())) {
							encontrado = true;
							break;
						}
					}
					if (!encontrado) {
						itemPlans = ticket.getItemOriginalPlans();
						// The new record is appended to the ticket's own list in place.
						itemPlans.add(itemPlan);
						ticket.setItemOriginalPlans(itemPlans);
					}
				} else {

					// With no list yet, a new list holding just this record is set on the ticket.
					itemPlans.add(itemPlan);
					ticket.setItemOriginalPlans(itemPlans);
				}
			}
		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error validatePlan:").append(e.getMessage()).toString(), e);
		}

	}

	/**
	 * Valida si la promoción contiene beneficios tentativos
	 */
	protected boolean validateTentativeBenefits(IPromotion promotion) {
		// Returns true as soon as any benefit of the promotion has type TentativeBenefit; a
		// promotion with no benefits returns false.
		for (Iterator i = promotion.getBenefits().iterator(); i.hasNext();) {
			IBenefit benefit = (IBenefit) i.next();

			if (benefit.getBenefitType().equals("TentativeBenefit")) {
				return true;
			}
		}

		return false;
	}
}
