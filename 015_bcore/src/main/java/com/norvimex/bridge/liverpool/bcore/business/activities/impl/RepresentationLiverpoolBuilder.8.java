package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.representations.EglobalCard;
import com.norvimex.bridge.liverpool.bcore.business.representations.PaymentDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.CardUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepresentationLiverpoolBuilder extends RepresentationBuilder{

	/**
	 * Fills the payment details of a ticket: sets the dollar flag, collects
	 * eGlobal cards, marks CoDi payments and builds the payment list and its total.
	 */
	protected void addPaymentDetails(TicketData ticketData, Transaction transaction){
		ArrayList paymentDataList = new ArrayList();
		List paymentList = transaction.getPayments();
		if(paymentList != null){
			Iterator i = paymentList.iterator();
			while(i.hasNext()){
				PaymentTransaction pay = (PaymentTransaction) i.next();
				TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) pay.getTender();
				// The dollar flag is set on the ticket as soon as any payment uses the dollar
				// tender, and it is never cleared again within this loop.
				if(tender.getGsaId() != null && tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.DOLAR_TENDER_GSA.intValue()){
					((TicketDataLiverpool)ticketData).setTransactionDolar(true);
				}

				if(pay instanceof PaymentTransactionLiverpool){
					PaymentTransactionLiverpool payLvp = (PaymentTransactionLiverpool)pay;
					// A refund is only recognised on a TicketLiverpool whose additional subtype is
					// REFUND_NORMAL; every other transaction counts as a sale here.
					boolean isRefund =  transaction instanceof TicketLiverpool && ((TicketLiverpool)transaction).getAdditionalSubType()!=null && ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL);
					// eGlobal cards are listed only for sales, so a refund ticket never shows
					// them, even when the payment is an eGlobal one.
					if(payLvp.isEglobalCard() && !isRefund){
						// The account number is masked before it reaches the ticket, keeping four
						// characters visible and replacing the rest with '*'.
						String account = CardUtil.mask((String)pay.getAdditionalData("account"), 4, '*');
						EglobalCard eglobalCard = new EglobalCard(account, pay.getAmount(), payLvp.isEglobalCanceled());
						((TicketDataLiverpool)ticketData).addEglobalCardList(eglobalCard);
					}
					// Changing the descriptor here also changes the tender shared with the
					// payment, so fillPaymentData below prints the CoDi label.
					if(payLvp.getAdditionalData().get("isCoDi") != null && ((Boolean)payLvp.getAdditionalData().get("isCoDi")).equals(Boolean.TRUE)){
						payLvp.getTender().setDescriptor("C O D I");
					}
				}

				// Payments whose tender has no inner tender add no line to the list, yet their
				// amounts still count in the total below.
				if(pay.getTender().getTender() != null){
					paymentDataList.add(fillPaymentData(pay, new PaymentDataLiverpool(), transaction.getType()));
				}
			}
		}

		DecimalNumber totalPayments = transaction.getTotalPaymentsAmount();
		// Rounds the total to two decimals before it is shown, using rounding mode 4.
		totalPayments = totalPayments.newScale(2, 4);

		ticketData.setPaymentsTotal(totalPayments);

		ticketData.setPayments(paymentDataList);
	}

}
