/*
 * Builds a cash-flow DTO from a miscellaneous transaction. The cash origin is resolved through the
 * till operators of the transaction's user, and the destination name comes from the safe that the
 * safe DAO returns. Dates, store, operator and per-tender payment totals are copied straight
 * across. Both DAOs are created on each call, so the mapper itself holds no state.
 */
package com.norvimex.bridge.bcore.business.mappers;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashflow.CashFlowTxDTO;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISafeDAO;
import com.norvimex.bridge.bcore.daos.ITillDAO;
import com.norvimex.bridge.bcore.entities.MiscellaneousTransaction;
import com.norvimex.bridge.bcore.entities.Safe;
import com.norvimex.bridge.bcore.entities.TillOperator;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Collection;
import java.util.Iterator;

public class CashFlowMapper {

	public CashFlowTxDTO miscellaneousTransactionToCashFlowTxDTO(
			MiscellaneousTransaction miscellaneousTransaction) {
		CashFlowTxDTO cashFlowTxDTO = new CashFlowTxDTO();
		ITillDAO tillDao = (ITillDAO) DaoFactory
				.create(ITillDAO.class);
		ISafeDAO safeDao = (ISafeDAO) DaoFactory
				.create(ISafeDAO.class);

		// Starts as the user name and stays so when none of that user's till operators belongs to
		// the transaction's store. For example, with operators in stores A and B and a transaction
		// in B, the name of B's operator is used.
		String tillCode = miscellaneousTransaction.getUserName();
		
		Collection tills = tillDao.findTillOperatorByUserName(tillCode);
		
		Iterator i = tills.iterator();
		while (i.hasNext()) {
			TillOperator till = (TillOperator)i.next();
			if (till.getStore().getCode().equals(miscellaneousTransaction.getStoreCode())) {
				tillCode = till.getName();
				// The break keeps the first match, so if one store holds several operators for the
				// user, the collection's order decides.
				break;
			}
		}
		
		
		// Buscar Caixote - (caixa) / e operador(gerente).
		
		cashFlowTxDTO.setCashOrigin(tillCode);
		
		// Buscar numero do Cofre na loja.
		
		Safe safe = safeDao.findSafeStore();
		cashFlowTxDTO.setCashWhiter(safe.getName());
		cashFlowTxDTO.setDtMoviment(miscellaneousTransaction.getBeginDateTime());
		cashFlowTxDTO.setIdBranch(miscellaneousTransaction.getStoreCode());
		cashFlowTxDTO.setOperator(miscellaneousTransaction.getUserName());
		cashFlowTxDTO.setPrefix(null);
		cashFlowTxDTO.setTenderType(miscellaneousTransaction.getType().getCode());
		// Payment buckets come from per-tender-id totals, and ids 5 and 6 are summed into the
		// other value. Convention is always zero, and debit uses its own total rather than a
		// tender id.
		cashFlowTxDTO.setVlCard(miscellaneousTransaction.getTotalPaymentByTenderId(4));
		cashFlowTxDTO.setVlCash(miscellaneousTransaction.getTotalPaymentByTenderId(1));
		cashFlowTxDTO.setVlChecks(miscellaneousTransaction.getTotalPaymentByTenderId(2));
		cashFlowTxDTO.setVlConvention(DecimalNumber.ZERO);
		cashFlowTxDTO.setVlDebit(miscellaneousTransaction.getTotalDebitPayment());
		cashFlowTxDTO.setVlFinanced(miscellaneousTransaction.getTotalPaymentByTenderId(7));
		cashFlowTxDTO.setVlMoviment(miscellaneousTransaction.getTotalPaymentsAmount());
		cashFlowTxDTO.setVlOther(miscellaneousTransaction.getTotalPaymentByTenderId(5).add(
				miscellaneousTransaction.getTotalPaymentByTenderId(6)));
		cashFlowTxDTO.setVlVouchers(miscellaneousTransaction.getTotalPaymentByTenderId(3));

		return cashFlowTxDTO;
	}

}
