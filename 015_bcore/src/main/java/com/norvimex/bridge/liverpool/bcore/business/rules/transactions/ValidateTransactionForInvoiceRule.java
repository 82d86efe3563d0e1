package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.IInvoiceFileDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Regla que valida si la transaccion es valida para facturar.
 *
 */
public class ValidateTransactionForInvoiceRule  extends BusinessAbstractRule {

	/**
	* Logger de la clase.
	*/
	private static final Logger logger = org.apache.log4j.Logger.getLogger(ValidateTransactionForInvoiceRule.class);
	
    /**
     * Ejecuta las validaciones de la regla.
     * 
     * @param context Contexto.
     * @return String null.
     */
    protected String doIt(Context context) {
    	
    	// Sets the facturable and wallet flags on the transaction and stores invoiceEnabled in the
    	// context. It always returns null.
    	ContextAssertions assertions = new ContextAssertions(context);
    	
    	TicketLiverpool transaction;
       	StoreLiverpoolOptions storeOptions;
       	String configTrans;
       	assertions.mandatory("transaction",TicketLiverpool.class).mandatory("session",OperatorSession.class).mandatory("storeOptions",StoreOptions.class).optional("terminalCode",String.class).optional("storeCode",String.class).optional("txVoidFlag",Boolean.class);
        boolean facturar = false;
        transaction = (TicketLiverpool) context.get("transaction");
        storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
       	configTrans = storeOptions.getEnabledInvoiceTrx();
		facturar = validateInvoiceEnabled(storeOptions);
		// invoiceEnabled is computed from store and folio-file settings on its own, independently
		// of the facturable decision that follows.
		context.put("invoiceEnabled", new Boolean(facturar));

		boolean feedPosFlag = context.getBool("txVoidFlag", false);

		// Only SALE transactions whose subtype is enabled for invoicing, and that are not
		// void-fed, can become facturable.
		if(transaction.getType().is(TransactionSubtype.SALE) && Util.isValid(configTrans, transaction.getAdditionalSubType().getCode())&& !feedPosFlag)
		{

			// No facturar por rango de monederos
			boolean isRangeInvoice = isRangeElectronicInvoiceDisabledWallet(transaction, storeOptions);
			// Paying with a wallet in a non-billable range makes the sale non-facturable. The
			// prefix flag is then checked separately.
			if(isRangeInvoice){
				transaction.setFacturable(false);
				transaction.setMonederoNoFacturable(true);
				boolean isNonBillableWalletPrefix = isPrefixElectronicInvoiceDisabledWallet(transaction, storeOptions);
				if(isNonBillableWalletPrefix){
					transaction.setNonBillableWalletPrefix(true);
				}
			}
			else{
				transaction.setFacturable(true);		
			}
		} else {
			// Marketplace sales are flagged for their own invoice, yet they are still marked
			// non-facturable here.
			if (transaction != null && transaction.getAdditionalSubType() != null && transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE))
				transaction.setInvoiceMkp(true);
			transaction.setFacturable(false);
			boolean isNonBillableWalletPrefix = isPrefixElectronicInvoiceDisabledWallet(transaction, storeOptions);
			if(isNonBillableWalletPrefix){
				transaction.setNonBillableWalletPrefix(true);
			}
		}

        return null;
    }
    



    /**
     * Returns false when the store disables electronic invoicing, or when the folio file reports
     * that invoicing is off. The file is only consulted when the store allows invoicing.
     */
    private boolean validateInvoiceEnabled(StoreLiverpoolOptions storeOptions)
    {
    	boolean enabled = true;
    	
    	// Si la facturacion electronica esta deshabilitada en la tienda
    	if (storeOptions.isElectronicInvoiceDisabled())
    		enabled = false;
    	else
    	{   	
	    	// Se valida en el archivo de folios si la facturacion esta habilitada
			IInvoiceFileDAO invoiceFileDAO = (IInvoiceFileDAO) DaoFactory.create(IInvoiceFileDAO.class);
			if (invoiceFileDAO.isEnabledInvoicing() == false)
			{
				logger.debug("invoicing not enabled for  file ");
				enabled = false;
			}	
    	}		
    		
    	return enabled;
    }
    
    
    /**
     * Valida si en el monedero participante (Vale electronico) el rango se encuentra excluido de facturar
     */
    
    private boolean isRangeElectronicInvoiceDisabledWallet(TicketLiverpool ticket, StoreLiverpoolOptions storeOptions)
    {
    	// codclient is reset after each check so that one payment's account never carries over to
    	// the next payment.
    	String codclient = null;
    	boolean isVale = false;
    	PaymentTransaction payment= null;
    	
		// Si la transaccion contiene pagos con monedero, valida si el monedero esta en un rango no facturable
		if (ticket.getPayments() != null)
		{
			Iterator pIt = ticket.getPayments().iterator();
			while(pIt.hasNext())
			{
				payment = (PaymentTransaction) pIt.next();
				TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();
				
				// Si el pago contiene monedero
				Integer gsaId = tender.getGsaId();
				if (gsaId.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)) 
				{
					// Payments with the VALE account type are ignored. Only wallet accounts are
					// range-checked.
					isVale = ((payment.getAdditionalData().get("accountType") != null && ((Integer)payment.getAdditionalData().get("accountType")).equals(ConstantsLiverpool.AccountType.VALE)));
					logger.error("IsVale : " + isVale);

					if (payment.getAdditionalData().get("account") != null && isVale == false)
					{
						codclient = payment.getAdditionalData().get("account").toString();
					}	
				}
				
				if(codclient != null)
				{
					// Valida con la lista de rangos de monederos no facturables
					if (validateElectronicInvoiceDisabledWallet(storeOptions, codclient))
					{
						return true;
					}
					codclient = null;
				}
			}
		}
		return false;
    }
    
    /**
     * Valida si un codigo de cliente esta dentro de alguno de los rangos de monederos no facturables.
     * @param storeOptions opciones de la tienda con la lista de rangos
     * @param codClient codigo de cliente del monedero
     * @return true si el codigo de cliente esta dentro de un rango no facturable
     */
    private boolean validateElectronicInvoiceDisabledWallet(StoreLiverpoolOptions storeOptions, String codClient){
    	//lista con los rangos no facturables
    	String listElectronicInvoiceDisabledWallet = storeOptions.getListElectronicInvoiceDisabledWallet();
        
        // The list format is comma-separated "min-max" pairs with inclusive bounds. For example,
        // "100-200" matches 150 and also 200.
        List<String> ListInvoiceDisabledWallet = new ArrayList<String>();
        if (listElectronicInvoiceDisabledWallet != null)
        	ListInvoiceDisabledWallet = Arrays.asList(listElectronicInvoiceDisabledWallet.split(","));
        
        long minimo = 0, maximo = 0;
        long monedero = 0;
    	
        if (ListInvoiceDisabledWallet != null && ListInvoiceDisabledWallet.size() > 0 && codClient != null)
        {
	        try
	        {
		        Iterator m = ListInvoiceDisabledWallet.iterator();
		        while(m.hasNext()){
		        	String currInvoiceDisabledWallet = (String)m.next();
		        	
		        	if ( currInvoiceDisabledWallet != null ) {
		        		List<String> rango = Arrays.asList(currInvoiceDisabledWallet.split("-"));
		        		monedero = Long.parseLong(codClient);
		        		
		        		// A malformed entry ends the search with false, so any ranges after it are
		        		// never checked.
		        		if (rango.size() != 2)
		        		{
		        			return false;
		        		}
		        		else
		        		{
		        			minimo = new Long(rango.get(0).trim()).longValue();
		        			maximo = new Long(rango.get(1).trim()).longValue();
		        			
		        			if (monedero >= minimo && monedero <= maximo)
		        			{
		        				return true;
		        			}
		        		}//fin de validacion facturables
		        	}//fin de validacion rangos

		        }//fin while ListInvoiceDisabledWallet
	        }
	        catch(NumberFormatException nfe)
	        {
	        	logger.error("Error NF al validar monedero facturable.");
	        	return false;
	        }
        }

    	return false;
    }

    /**
     * Returns true when a non-VALE wallet account starts with "812" or "820".
     */
    private boolean isPrefixElectronicInvoiceDisabledWallet(TicketLiverpool transaction, StoreLiverpoolOptions storeOptions){
    	PaymentTransaction payment= null;
		if (transaction.getPayments() != null)
		{
			Iterator pIt = transaction.getPayments().iterator();
			while(pIt.hasNext())
			{
				payment = (PaymentTransaction) pIt.next();
				TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();
				// Si el pago contiene monedero
				Integer gsaId = tender.getGsaId();
				if (gsaId.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)) 
				{
					boolean isVale = (payment.getAdditionalData().get("accountType") != null && 
							((Integer)payment.getAdditionalData().get("accountType")).equals(ConstantsLiverpool.AccountType.VALE));
					if (payment.getAdditionalData().get("account") != null && isVale == false)
					{
						String account = payment.getAdditionalData().get("account").toString();
						if(account.startsWith("812") || account.startsWith("820"))
							return true;
					}
				}
			}
		}
		return false;

    }
}
