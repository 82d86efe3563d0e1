/*
 * Applies a transaction's money movements to the running totals held in a terminal's NVRAM record,
 * then saves the terminal. Training-mode transactions return at once and nothing is saved. Voids
 * (context flag txVoidFlag) and status-4 transactions leave the totals alone, but the terminal is
 * still updated. A TransactionLiverpool either moves a tender withdrawal into entregado and
 * diferencia or, on terminal close, publishes every total to the context and zeroes it. Any other
 * transaction is handled as a TicketLiverpool: its payments, change and return amounts adjust
 * computador, diferencia, valesPapel and devolucion.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.NvRamTerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class UpdateNvramRule extends BusinessAbstractRule {

	protected Logger logger = Logger.getLogger(this.getClass());
	
	@Override
	protected String doIt(Context context) {
		ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		Transaction transaction = (Transaction)context.get("transaction");
		
		if (transaction.isTrainingModeFlag()){
			return null;
		}
		
		// The terminal comes from the context when present, else it is looked up by the
		// transaction's terminal code; either way it and its NVRAM must be non-null, as both are
		// dereferenced without a check.
		TerminalLiverpool terminal = null;
		if (context.get("terminal") != null) {
			terminal = (TerminalLiverpool)context.get("terminal");
		}
		else{
			terminal = (TerminalLiverpool)terminalDAO.findByTerminalCode(transaction.getTerminalCode());
		}
		
		// A missing txVoidFlag counts as false.
		boolean canceledTrx = context.getBool("txVoidFlag", false);
		// Both this status and a void skip every total change below, but not the save.
		boolean suspendedTrx = transaction.getStatus() == 4;
		
		NvRamTerminalLiverpool nvram = terminal.getNvram();
		if (!canceledTrx && !suspendedTrx){
			// Stored totals that are null are read as zero; all five are loaded up front, though
			// each branch writes back only the ones it touches.
			DecimalNumber computador = DecimalNumber.ZERO;
			if (nvram.getComputador() != null){
				computador = nvram.getComputador().newScale();
			}
			
			DecimalNumber diferencia = DecimalNumber.ZERO;
			if (nvram.getDiferencia() != null){
				diferencia = nvram.getDiferencia().newScale();
			}
			
			DecimalNumber valesPapel = DecimalNumber.ZERO;
			if (nvram.getValesPapel() != null){
				valesPapel = nvram.getValesPapel().newScale();
			}

			DecimalNumber entregado = DecimalNumber.ZERO;
			if (nvram.getEntregado() != null){
				entregado = nvram.getEntregado().newScale();
			}

			DecimalNumber devolucion = DecimalNumber.ZERO;
			if (nvram.getDevolucion() != null){
				devolucion = nvram.getDevolucion().newScale();
			}
			
			// Transactions not of this class must be TicketLiverpool, since the else branch casts
			// without a check.
			if (transaction instanceof TransactionLiverpool){
				TransactionLiverpool transactionLiverpool = (TransactionLiverpool)transaction;
				// A withdrawal adds its total to both entregado and diferencia, and a cancel of
				// one subtracts it. For example, entregado 100 and diferencia 20 become 150 and 70
				// after a withdrawal of 50, and a cancel of it brings them back.
				if (transactionLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL) ||
						transactionLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)){
					if (transactionLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
						entregado = entregado.sub(transaction.getTotal().newScale());
						diferencia = diferencia.sub(transaction.getTotal().newScale());
					}
					else{
						entregado = entregado.add(transaction.getTotal().newScale());
						diferencia = diferencia.add(transaction.getTotal().newScale());
					}
					// Only these two totals are written back here; the other locals are discarded.
					nvram.setEntregado(entregado);
					nvram.setDiferencia(diferencia);
				}
				else if (transactionLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)){
					// Closing the terminal copies each total into the context, then zeroes it.
					// Null totals are read as zero, as above.
					context.put("computador", computador);
					context.put("devolucion", devolucion);
					context.put("diferencia", diferencia);
					context.put("entregado", entregado);
					context.put("puntosRifa", nvram.getPuntosRifa() != null ? nvram.getPuntosRifa().newScale() : DecimalNumber.ZERO);
					context.put("valesPapel", valesPapel);
					// The voucher count is copied as stored, with no zero default.
					context.put("voucher", nvram.getVoucher());
					nvram.setComputador(DecimalNumber.ZERO);
					nvram.setDevolucion(DecimalNumber.ZERO);
					nvram.setDiferencia(DecimalNumber.ZERO);
					nvram.setEntregado(DecimalNumber.ZERO);
					nvram.setPuntosRifa(DecimalNumber.ZERO);
					nvram.setValesPapel(DecimalNumber.ZERO);
					nvram.setVoucher(Integer.valueOf(0));
				}
			}
			else{
				TicketLiverpool ticket = (TicketLiverpool)transaction;
				boolean isReturn = ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.RETURN); 
				List<PaymentTransaction> payments = ticket.getPayments();
				Iterator<PaymentTransaction> iPayments = payments.iterator();
				// Holds the GSA id of the last payment visited, which the change handling below
				// reads.
				Integer idPayment = null;
				
				// In a sale or payment on account, every non-null amount raises computador.
				if (transaction.getType().is(TransactionSubtype.SALE) || 
						transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT)){
					while (iPayments.hasNext()){
						PaymentTransaction paymentTransaction = iPayments.next();
						TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool)paymentTransaction.getTender();
						idPayment = tender.getGsaId();
						
						if (paymentTransaction.getAmount() != null){
							computador = computador.add(paymentTransaction.getAmount());
						}
						if (idPayment != null){
							// Tenders outside this excluded set lower diferencia by the amount.
							// For example, a 200 payment in such a tender takes diferencia from 50
							// to -150 while computador rises by 200.
							if (idPayment.intValue() != ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue() &&
									idPayment.intValue() != ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() && 
									idPayment.intValue() != ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue() &&
									idPayment.intValue() != ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA.intValue() && 
									idPayment.intValue() != ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA.intValue() && 
									idPayment.intValue() != ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue() ){
								diferencia = diferencia.sub(paymentTransaction.getAmount());
							}
							// For the vale tender with account type VALE and a recorded
							// old_balance, that balance moves from diferencia into valesPapel; an
							// old_balance of 30 lowers diferencia by 30 and raises valesPapel by
							// 30.
							if (idPayment.intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()){
								if (paymentTransaction.getAdditionalData("accountType") != null &&
									paymentTransaction.getAdditionalData("accountType").toString().equals(ConstantsLiverpool.AccountType.VALE.toString()) &&
									paymentTransaction.getAdditionalData("old_balance") != null){
									DecimalNumber oldBalance = new DecimalNumber(paymentTransaction.getAdditionalData("old_balance").toString());
									diferencia = diferencia.sub(oldBalance);
									valesPapel = valesPapel.add(oldBalance);
								}
							}
						}
					}
				}
				else if (transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
					while (iPayments.hasNext()){
						PaymentTransaction paymentTransaction = iPayments.next();
						if (paymentTransaction.getAdditionalData("ad_abono_promo") != null)
							continue; //Si es abono a promo no impacta movimiento  
						TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool)paymentTransaction.getTender();
						idPayment = tender.getGsaId();
						
						// A cancelled return credits devolucion instead of debiting computador.
						if (paymentTransaction.getAmount() != null){
							if (isReturn == false)
								computador = computador.sub(paymentTransaction.getAmount());
							else
								devolucion = devolucion.add(paymentTransaction.getAmount());
						}
						if (idPayment != null){
							if (idPayment.intValue() != ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue() &&
									idPayment.intValue() != ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() &&
									idPayment.intValue() != ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue() &&
									idPayment.intValue() != ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA.intValue() && 
									idPayment.intValue() != ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA.intValue() && 
									idPayment.intValue() != ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue() ){
								diferencia = diferencia.add(paymentTransaction.getAmount());
							}
							// The vale reversal uses the payment amount and needs no old_balance.
							if (idPayment.intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()){
								if (paymentTransaction.getAdditionalData("accountType") != null &&
									paymentTransaction.getAdditionalData("accountType").toString().equals(ConstantsLiverpool.AccountType.VALE.toString())){
									diferencia = diferencia.add(paymentTransaction.getAmount());
									valesPapel = valesPapel.sub(paymentTransaction.getAmount());
								}
							}
						}
					}
				}
				else if (isReturn){
					devolucion = devolucion.add(transaction.getTotal());
				}
				
				
				// In a cancel, change goes back into computador and leaves diferencia unless the
				// last tender seen was the vale tender. Otherwise change is netted out. For
				// example, 500 paid for a total of 450 gives change 50, so computador rises by 450
				// overall and diferencia falls by 450.
				if (ticket.getChange() != null){
					if (transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
						if (idPayment== null || idPayment.intValue() != ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()){
							diferencia = diferencia.sub(ticket.getChange());
						}
						computador = computador.add(ticket.getChange());
					}
					else{
						computador = computador.sub(ticket.getChange());
						diferencia = diferencia.add(ticket.getChange());
					}
				}
	
				
				// Ticket handling never writes entregado.
				nvram.setComputador(computador);
				nvram.setDiferencia(diferencia);
				nvram.setValesPapel(valesPapel);
				nvram.setDevolucion(devolucion);
			}
		}
			
		// Reached for every non-training transaction, including voids and status-4 ones whose
		// totals were not touched.
		terminalDAO.update(terminal);


		
		return null;
	}
	
}
