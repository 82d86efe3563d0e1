/*
 * Copies five decimal amounts and an Integer voucher value from the context onto a Liverpool
 * transaction. The six keys are declared optional, read with zero defaults, and written through
 * the TransactionLiverpool setters. The rule returns null in every case; a missing or
 * non-Liverpool transaction means nothing is written.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;

public class ProcessNvramRule extends BusinessAbstractRule implements Rule{
	
	  @Override
	    protected String doIt(Context context) {
	        ContextAssertions ca = new ContextAssertions(context);
	        // Declares the six keys as optional with their expected classes. Each read below then
	        // passes its own default: DecimalNumber.ZERO for the decimals and 0 for voucher.
	        ca.optional("computador", DecimalNumber.class)
	           .optional("valesPapel", DecimalNumber.class)
	           .optional("entregado", DecimalNumber.class)
	           .optional("devolucion", DecimalNumber.class)
	           .optional("voucher", Integer.class)
	           .optional("diferencia", DecimalNumber.class);
	        
	        DecimalNumber totalComputador = (DecimalNumber) context.get("computador", DecimalNumber.ZERO );
	        DecimalNumber totalDiferencia = (DecimalNumber) context.get("diferencia", DecimalNumber.ZERO );
	        DecimalNumber valesPapel = (DecimalNumber) context.get("valesPapel",DecimalNumber.ZERO);
	        DecimalNumber entregado = (DecimalNumber) context.get("entregado",DecimalNumber.ZERO);
	        DecimalNumber devolucion = (DecimalNumber) context.get("devolucion",DecimalNumber.ZERO);
	        Integer voucher =  (Integer) context.get("voucher",new Integer(0));
	        
	        
	    		Transaction transaction = (Transaction) context.get("transaction");
	    	     
	            // No separate null check is needed: instanceof is false for null, so a missing
	            // transaction, like one of another type, skips the copy entirely.
	            if (transaction instanceof TransactionLiverpool) {
	            	TransactionLiverpool transactionLiverpool = (TransactionLiverpool) transaction;
	            	
	            	// Values are written as read, so an absent key sets the field to the passed
	            	// zero default rather than leaving it untouched.
	            	transactionLiverpool.setTotalComputador(totalComputador);
	            	transactionLiverpool.setTotalDiferencia(totalDiferencia);
	            	transactionLiverpool.setValesPapel(valesPapel);
	            	transactionLiverpool.setEntregado(entregado);
	            	transactionLiverpool.setDevolucion(devolucion);
	            	transactionLiverpool.setVoucher(voucher);
	            	
	            }
	          
	        
	        // The same null result ends both paths, so the caller cannot tell from it whether the
	        // copy happened.
	        return null;
	    }
	  
	  
	  

}
