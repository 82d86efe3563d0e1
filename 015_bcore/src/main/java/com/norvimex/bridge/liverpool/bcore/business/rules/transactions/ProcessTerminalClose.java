/*
 * Copies the terminal-close totals from the context onto the current transaction: computer total,
 * difference, paper vouchers, delivered amount, returns and voucher count. Each key is declared
 * optional with its expected type, and an absent key is recorded as zero.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;

public class ProcessTerminalClose extends BusinessAbstractRule implements Rule {

    @Override
    protected String doIt(Context context) {
	    new ContextAssertions(context)
		    .optional("computador", DecimalNumber.class)
		    .optional("valesPapel", DecimalNumber.class)
		    .optional("entregado", DecimalNumber.class)
		    .optional("devolucion", DecimalNumber.class)
		    .optional("voucher", Integer.class)
		    .optional("diferencia", DecimalNumber.class);
	    
	    // The defaults apply when a key is absent, e.g. a close with no "devolucion" entry stores
	    // DecimalNumber.ZERO as the return amount.
	    DecimalNumber totalComputador = (DecimalNumber) context.get("computador", DecimalNumber.ZERO);
	    DecimalNumber totalDiferencia = (DecimalNumber) context.get("diferencia", DecimalNumber.ZERO);
	    DecimalNumber  valesPapel= (DecimalNumber) context.get("valesPapel", DecimalNumber.ZERO);
	    DecimalNumber  entregado= (DecimalNumber) context.get("entregado", DecimalNumber.ZERO);
	    DecimalNumber  devolucion= (DecimalNumber) context.get("devolucion", DecimalNumber.ZERO);
	    Integer  voucher= (Integer) context.get("voucher", new Integer(0));
	    
	    // Requires a TransactionLiverpool under "transaction"; the cast fails for any other
	    // transaction type.
	    TransactionLiverpool transactionLiverpool = (TransactionLiverpool)context.get("transaction");
	    
	    transactionLiverpool.setTotalComputador(totalComputador);
	    transactionLiverpool.setTotalDiferencia(totalDiferencia);
	    transactionLiverpool.setValesPapel(valesPapel);
	    transactionLiverpool.setEntregado(entregado);
	    transactionLiverpool.setDevolucion(devolucion);
	    transactionLiverpool.setVoucher(voucher);
	    
        return null;
    }
    
}
