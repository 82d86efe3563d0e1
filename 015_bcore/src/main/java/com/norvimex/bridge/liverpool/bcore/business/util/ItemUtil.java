/*
 * Static helpers for Liverpool tickets: they build a placeholder item for a code, check a
 * department code, derive wallet (monedero) data from a ticket and context, turn promo discounts
 * into printable discount data, merge a line's monedero benefits and format installment plan lines
 * for printing. The methods share no state and read only their arguments, DAOs and the context.
 * calculateDiscounts builds each entry through createDiscount, which in turn gathers benefit texts
 * through addDescriptionBenefit.
 */
package com.norvimex.bridge.liverpool.bcore.business.util;

import ar.com.retailsolutions.common.util.Base64;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemTypeDAO;
import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyGroupDAO;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.ItemIVAType;
import com.norvimex.bridge.bcore.entities.ItemType;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.DiscountDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.WalletData;
import com.norvimex.bridge.liverpool.bcore.daos.IVatLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.ProratedPromoPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Holds only static methods; the public constructor makes an instance that carries no state.
 */
public class ItemUtil {

    public ItemUtil() {
    }

    /**
     * Builds an item in memory rather than loading one. Price, code and department are taken as
     * given, while the IVA type and item type come from the store's non-existent-item settings.
     * itemFileRead is set to false. storeOptions must not be null, and neither may code when desc
     * is null, since equals is then called on it.
     */
    public static ItemLiverpool createItem(String code, MerchandiseHierarchyGroup department, DecimalNumber price, StoreLiverpoolOptions storeOptions, String desc, String storeCode, boolean processTaxes) {
        ItemLiverpool item = new ItemLiverpool();
        item.setPrice(price);
        item.setInternalCode(code);

        item.setHierarchyGroup(department);
        
        if (desc == null) {
        	 // With no description given, a code equal to getCode1DepartmentInput gets
        	 // DescriptionDepartmentInput8 and any other code gets DescriptionDepartmentInput.
        	 if(!item.getInternalCode().equals(storeOptions.getCode1DepartmentInput())){
                 item.setDescription(storeOptions.getDescriptionDepartmentInput());
             }else{
                 item.setDescription(storeOptions.getDescriptionDepartmentInput8());
             }
        	
        } else {
            item.setDescription(desc);
        }

        IVatLiverpoolDAO vatDAO = (IVatLiverpoolDAO) DaoFactory.create(IVatLiverpoolDAO.class);
        // The store code and processTaxes are passed through to the DAO together with the
        // configured IVA code.
        ItemIVAType ivaType = vatDAO.getByCode(storeOptions.getNonExistentItemIvaType(), storeCode, processTaxes);
        item.setIvaType(ivaType);

        IItemTypeDAO itemTypeDAO = (IItemTypeDAO) DaoFactory.create(IItemTypeDAO.class);
        ItemType itemType = itemTypeDAO.getByCode(storeOptions.getNonExistentItemType());
        item.setItemType(itemType);
        item.setItemFileRead(false);
        return item;

    }

    /**
     * Only an existing, enabled department is returned. An unknown code throws
     * ITEM_DEPARTMENT_NOT_FOUND with the code as its argument, and a disabled one throws
     * ITEM_DEPARTMENT_DISABLED with no argument.
     */
    public static MerchandiseHierarchyGroup validateDepartment(String dept) {
        IMerchandiseHierarchyGroupDAO hierarchyGroupDAO = (IMerchandiseHierarchyGroupDAO) DaoFactory.create(IMerchandiseHierarchyGroupDAO.class);
        MerchandiseHierarchyGroup department = hierarchyGroupDAO.findByCode(dept);
        if (department == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_DEPARTMENT_NOT_FOUND).arg(dept);
        }

        if (department.isDisabled()) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_DEPARTMENT_DISABLED);
        } else {
            return department;
        }
    }

    /**
     * Returns null whenever no wallet data applies. A return with no vale data that is not an
     * employee transaction reads its data from the first monedero vale payment. Every other ticket
     * builds it from the ticket's issued-monedero fields.
     */
    public static WalletData createMonederoData(TicketLiverpool ticketLiverpool, Context context) {
        WalletData walletData = null;
        // An account type in the context takes precedence; the ticket's value is used only when
        // the context has none.
        Integer accountType = (Integer) context.get("accountType");
        if (accountType == null && ticketLiverpool.getAccountType() != null) {
            accountType = ticketLiverpool.getAccountType();
        }

        // Gift plans of type 2 without vale data or of type 3, and virtual splits without an issued monedero, yield no wallet data
        if (!(ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan().getTypePlan() != null && (ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("2") && ticketLiverpool.getValeData() == null || ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("3")) || ticketLiverpool.isVirtualSplit() && ticketLiverpool.getMonederoElectronicoEmision() == null && ticketLiverpool.getValeData() == null)) {
            // Only this branch reads balances from payment additional data rather than from the
            // ticket's own fields.
            if (ticketLiverpool.getType().is(TransactionSubtype.RETURN) && ticketLiverpool.getValeData() == null && !ticketLiverpool.isEmployeeTransaction()) {
                // The loop ends as soon as walletData is set, so only the first payment whose
                // tender GSA id equals VALE_MONEDERO_GSA is used.
                for (Iterator i = ticketLiverpool.getPayments().iterator(); i.hasNext() && walletData == null;) {
                	PaymentTransaction payment = (PaymentTransaction)i.next();
                	payment.clone();
                	// The tender is cast to TerminalTenderConfigLiverpool before its GSA id is
                	// read.
                	if (payment.getTender() != null && ((TerminalTenderConfigLiverpool)payment.getTender()).getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()) {
                		// WalletData is created on a match even if the check below fails, in which
                		// case only the vale flag (false) is set.
                		walletData = new WalletData();
                		walletData.setVale(false);
                		String walletAccount = (String)payment.getAdditionalData("account");
                		// The e-wallet token from the context takes precedence over the ticket's
                		// token.
                		String idTokenEWallet = (String)context.get("idTokenEWallet");
                		if (idTokenEWallet == null) {
                			idTokenEWallet = ticketLiverpool.getIdTokenEwallet();
                		}
                		// Because && binds tighter than ||, this reads as (known account type
                		// other than VALE) or (a token exists).
                		if (accountType != null && accountType != ConstantsLiverpool.AccountType.VALE || idTokenEWallet != null) {
                			walletData.setAccountTypeMonedero(accountType);
                			walletData.setWalletAccount(walletAccount);	
                			// The payment amount is forced to zero only when an old balance is
                			// present; otherwise it stays unset.
                			if (payment.getAdditionalData("old_balance") != null) {
                				walletData.setOldBalance((DecimalNumber) payment.getAdditionalData("old_balance"));
                				walletData.setPaymentAmount(DecimalNumber.ZERO);
                			}
                			walletData.setBenefitedAmount((DecimalNumber) payment.getAdditionalData("promo_balance"));
                			walletData.setNewBalance((DecimalNumber) payment.getAdditionalData("actual_balance"));
                			String aut = (String)payment.getAdditionalData("authorization_code");
                			if (aut != null) walletData.setAuthorizationCode(aut);
                		}
                	}
                }
            } else {
            	// A missing txVoidFlag counts as false.
            	boolean canceledTrx = context.getBool("txVoidFlag", false);
            	// Requires an issued monedero account plus either a known old balance or a voided
            	// transaction; failing that, null is returned.
            	if (ticketLiverpool.getMonederoElectronicoEmision() != null && (ticketLiverpool.getValeMonederoOldBalance() != null || canceledTrx)) {
            		walletData = new WalletData();
            		String walletAccount = ticketLiverpool.getMonederoElectronicoEmision();
            		String monederoInputType = ticketLiverpool.getMonederoInputType();
            		// Card track bytes from the input DTO are stored Base64-encoded, each only
            		// when present.
            		if (ticketLiverpool.getInputDTO() != null && ticketLiverpool.getInputDTO().getTrack1() != null) {
            			walletData.setTrack1(Base64.encodeBytes(ticketLiverpool.getInputDTO().getTrack1()));
            		}
            		if (ticketLiverpool.getInputDTO() != null && ticketLiverpool.getInputDTO().getTrack2() != null) {
            			walletData.setTrack2(Base64.encodeBytes(ticketLiverpool.getInputDTO().getTrack2()));
            		}
            		walletData.setWalletAccount(walletAccount);
            		// The authorization code is trimmed, and becomes an empty string when the
            		// ticket has none.
            		walletData.setAuthorizationCode(ticketLiverpool.getAbonoMonederoAuthorizationCode() != null ? ticketLiverpool.getAbonoMonederoAuthorizationCode().trim() : "");
            		walletData.setMonederoInputType(monederoInputType);
            		if (context.get("accountTypeMonedero") != null) {
            			walletData.setAccountTypeMonedero((Integer)context.get("accountTypeMonedero"));
            		}
            		if (ticketLiverpool.getValeMonederoOldBalance() != null) {
            			// The old balance is rescaled to two decimals.
            			walletData.setOldBalance(ticketLiverpool.getValeMonederoOldBalance().newScale(2));
            		}
            		if (ticketLiverpool.getMontoMonedero() != null) {
            			walletData.setPaymentAmount(ticketLiverpool.getMontoMonedero());
            		} else {
            			// With no monedero amount, the payment defaults to zero at scale 2.
            			walletData.setPaymentAmount(new DecimalNumber(0, 2));
            		}
            		// For any subtype other than these four, the benefit is the total loyalty
            		// benefits, set only when positive. For the four listed subtypes it is
            		// MontoAbonar, set only when non-null. Either way the benefit may stay unset.
            		if (!ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW) && !ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) && !ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL) && !ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) {
            			if (ticketLiverpool.getTotalLoyaltyBenefits() != null && ticketLiverpool.getTotalLoyaltyBenefits().isPositive()) {
            				walletData.setBenefitedAmount(ticketLiverpool.getTotalLoyaltyBenefits());
            			}
            		} else if (ticketLiverpool.getMontoAbonar() != null) {
            			walletData.setBenefitedAmount(ticketLiverpool.getMontoAbonar());
            		}
            		// New balance = old balance + benefit - MontoMonedero. For example, old
            		// 100.00, benefit 20.00 and MontoMonedero 30.00 give 90.00. If MontoAbonar or
            		// the old balance is null, the sum starts at 0.00, so MontoMonedero 30.00
            		// alone gives -30.00.
            		DecimalNumber newBalance = new DecimalNumber(0, 2);
            		if (ticketLiverpool.getMontoAbonar() != null && ticketLiverpool.getValeMonederoOldBalance() != null) {
            			newBalance = ticketLiverpool.getValeMonederoOldBalance().add(walletData.getBenefitedAmount()).newScale(2);
            		}
            		if (ticketLiverpool.getMontoMonedero() != null) {
            			newBalance = newBalance.sub(ticketLiverpool.getMontoMonedero());
            		}
            		walletData.setNewBalance(newBalance);
            	}
            }
        }
        return walletData;
    }

    /**
     * The description is built from each benefit's printer message. With a promoSequence, only
     * benefits that have an applied line with that sequence count, and a benefit is added once for
     * each matching line. A null promoSequence takes every benefit.
     */
    public static DiscountData createDiscount(Discount disc, Integer promoSequence) {
        DiscountDataLiverpool discountData = new DiscountDataLiverpool();
        discountData.setBaseAmount(disc.getBaseAmount());
        try {
            for (int i = 0; i < disc.getPromotion().getBenefits().size(); i++) {
                IBenefit benefit = (IBenefit)disc.getPromotion().getBenefits().get(i);

                if (promoSequence != null) {
                	List responseLines = benefit.getAppliedLines();
                	if (responseLines != null) {
                		for (Iterator it = responseLines.iterator(); it.hasNext();) {
                			IResponseLine responseLine = (IResponseLine)it.next();
                			if (responseLine.getSequence() == promoSequence.intValue()) {
                				addDescriptionBenefit(benefit, discountData);
                			}
                		}
                	}
                } else {
                	addDescriptionBenefit(benefit, discountData);
                }
            }

        } catch (Exception ex) {
        	// Any exception while walking the benefits, including a null promotion or attribute,
        	// sets the description to the promotion id, or to the discount's own description when
        	// there is no promotion.
        	if (disc.getPromotion() != null) {
        		discountData.setDescription(disc.getPromotion().getId());
        	} else {
        		discountData.setDescription(disc.getDescription());
        	}
        }

        // These copies sit outside the try block, so they are made even when the benefit walk
        // failed.
        discountData.setReasonCode(disc.getReasonCode());
        discountData.setDiscount(disc.getDiscount());
        discountData.setIndex(disc.getIndex());
        discountData.setPercent(disc.getPercent());
        discountData.setPromo(disc.isPromo());
        discountData.setType(disc.getType());
        discountData.setVoided(disc.isVoiding());
        discountData.setVoid(disc.isVoidFlag());
        return discountData;
    }

    /**
     * TentativeBenefit adds no text; every other type adds the value of its printerMessage
     * attribute. NewPrice also flags the data as a new price. A PromoClientException reaches the
     * catch in createDiscount.
     */
    private static void addDescriptionBenefit(IBenefit benefit, DiscountDataLiverpool discountData) throws PromoClientException {
        try {
            if (!benefit.getBenefitType().equals("TentativeBenefit"))
                discountData.addDescription(benefit.getAttributeValueByName("printerMessage").getValue().toString());

            if (benefit.getBenefitType().equals("NewPrice"))
                discountData.setIsNewPrice(Boolean.TRUE);
            return;
        } catch (PromoClientException e) {
            throw e;
        }
    }

    /**
     * Always returns a map with exactly the keys monederoPercent and monederoAmount; a key's value
     * is null when no matching benefit was found. The ticket must be an ItemTicketLiverpool.
     */
    public static Map calculateDiscounts(ItemTicket itemTicket) {
        Map discounts = new HashMap();
        DiscountData monederoBenefit = null;
        DiscountDataLiverpool monederoPercent = null;
        DiscountDataLiverpool monederoAmount = null;

        for (Iterator id = ((ItemTicketLiverpool)itemTicket).getMonederoBenefits().iterator(); id.hasNext();) {
            Discount disc = (Discount)id.next();
            monederoBenefit = createDiscount(disc, null);

            // Benefits with a null, zero or negative discount are skipped; types other than 1 and
            // 2 fall through unused.
            if (monederoBenefit == null || monederoBenefit.getDiscount() == null || monederoBenefit.getDiscount().compareTo(new DecimalNumber(0)) <= 0) {
                continue;
            }
            // For type 2, the first benefit object itself becomes the accumulator and later ones
            // add their discounts to it. The label keeps the first benefit's percent. For example,
            // 10.00 and 5.00 at 10% give a discount of 15.00, labelled "Monedero 10%".
            if (monederoBenefit.getType() == 2) {
                if (monederoPercent == null) {
                    monederoPercent = (DiscountDataLiverpool)monederoBenefit;
                    monederoPercent.setConcatDisplayMessage((new StringBuffer()).append("Monedero ").append(monederoBenefit.getPercent()).append("%").toString());
                } else {
                    monederoPercent.setDiscount(monederoPercent.getDiscount().add(monederoBenefit.getDiscount()));
                    monederoPercent.setConcatDisplayMessage((new StringBuffer()).append("Monedero ").append(monederoPercent.getPercent()).append("%").toString());
                    monederoPercent.setDescription((new StringBuffer()).append(monederoPercent.getDiscount()).append(" MONEDERO %").append(monederoPercent.getPercent()).toString());
                }
                continue;
            }
            // For type 1, the amounts are summed and the message shows the running total. The
            // description is rewritten only from the second benefit on; a single benefit keeps the
            // one from createDiscount.
            if (monederoBenefit.getType() == 1) {
                if (monederoAmount == null) {
                    monederoAmount = (DiscountDataLiverpool)monederoBenefit;
                    monederoAmount.setConcatDisplayMessage((new StringBuffer()).append("Monedero $").append(monederoBenefit.getDiscount()).toString());
                } else {
                    monederoAmount.setDiscount(monederoAmount.getDiscount().add(monederoBenefit.getDiscount()));
                    monederoAmount.setConcatDisplayMessage((new StringBuffer()).append("Monedero $").append(monederoAmount.getDiscount()).toString());
                    monederoAmount.setDescription((new StringBuffer()).append("MONEDERO $").append(monederoAmount.getDiscount()).toString());
                }
            }
        }

        discounts.put("monederoPercent", monederoPercent);
        discounts.put("monederoAmount", monederoAmount);
        return discounts;
    }

    /**
     * Each plan that has a printer descriptor and more than one installment gives one print line,
     * cut to 38 characters. Plans with a null installment or a single installment are skipped, and
     * plans are cast to ProratedPromoPaymentPlan. For example, installment 12 with descriptor ABC
     * gives "12 MENS. ABC".
     */
    public static List getItemPaymentPlans(List paymentsPlan) {
        List itemPaymentsPlan = new ArrayList();
        for (int j = 0; j < paymentsPlan.size(); j++) {
            ProratedPromoPaymentPlan paymentPlan = (ProratedPromoPaymentPlan)paymentsPlan.get(j);
            if (paymentPlan.getPrinterDescriptor() != null && paymentPlan.getInstallment() != null && paymentPlan.getInstallment().intValue() > 1) {
                String installment = paymentPlan.getInstallment().toString();
                String descriptor = paymentPlan.getPrinterDescriptor();
                // When PaymentPlanPresDif is non-empty, the descriptor is printed alone, without
                // the installment prefix.
                if (paymentPlan.getPaymentPlanPresDif() == null || paymentPlan.getPaymentPlanPresDif().equals("")) {
                    itemPaymentsPlan.add(StringUtils.left((new StringBuffer()).append(installment).append(" MENS. ").append(descriptor).toString(), 38));
                } else {
                    itemPaymentsPlan.add(StringUtils.left(descriptor, 38));
                }
            }
        }

        return itemPaymentsPlan;
    }
}
