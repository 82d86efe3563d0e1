package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.Iterator;
import java.util.List;

/**
 * Payments whitch allow promotional programs or generic redeem.
 * Addapted to Liverpool.
 * 
 *
 */
public class PromoPaymentPromotions {

	private List transactions;
	private String paymentIds;
	private String suggestedColor;
	private String suggestedColorHv;
	
	/**
	 * Verifica si esta permitido un pago para validacion de promociones,canje por puntos o monederos,
	 * NOTA: tanto para Canje por monedero Plus como para otros monederos, se espera como parametro la transaccion 
	 * VM_CANJE_GENERICO(cualquier tipo de monedero) y no VM_CANJE_PLUS
	 * @param trx Tipo de operacion
	 * @param subTrx SubTipo de operacion
	 * @param aditionalTrx tipo adicional
	 * @return boolean
	 */
	public boolean isEnabledTransaction(int trx, int subTrx, int aditionalTrx)
	{	
		// A null list means no transaction is enabled for promotions.
		if(transactions == null)
			return false;
		
		EnabledTransaction enabledTrx;
		boolean bEnabledTrx = false;
		
		//recorrer y obtener si esta permitida la transacciones
		Iterator<?> it = transactions.iterator();
		while(it.hasNext())
		{
			// Every element must be an EnabledTransaction; any other type throws
			// ClassCastException here.
			enabledTrx = (EnabledTransaction)it.next();
			
			if(enabledTrx.isValidTrx(trx, subTrx, aditionalTrx))
				return true; 						 			 			
		}				
		
		// bEnabledTrx is never changed, so reaching this line always returns false.
		return bEnabledTrx;		
	}	
	
	/**
	 * Si es una tender valida para Promociones
	 * @param tender
	 * @return
	 */
	public boolean isTender(int tender)
	{
		try{
			if(paymentIds == null)
				return false;
			
			// paymentIds is a comma-separated list such as "1,5,12". Only the whole string is
			// trimmed, so " 5" inside the list fails to parse.
			String[] tenders = this.paymentIds.trim().split(",");
			if(tenders != null && tenders.length > 0){
				for (int i=0; i < tenders.length;i++){
					// A non-numeric entry throws NumberFormatException, which is caught below and
					// makes the whole check false, even if a later entry would match.
					if(Integer.valueOf(tenders[i]).intValue() == tender)
						return true;					
				}//for
				return false;
			}
		}catch(Exception e){
			return false;
		}//catch
		return false;
	}
	
	
	/**
	 * @return the transactions
	 */
	public List getTransactions() {
		return transactions;
	}
	/**
	 * @param transactions the transactions to set
	 */
	public void setTransactions(List transactions) {
		this.transactions = transactions;
	}	
	
	/**
	 * @return the paymentIds
	 */
	public String getPaymentIds() {
		return paymentIds;
	}
	/**
	 * @param paymentIds the paymentIds to set
	 */
	public void setPaymentIds(String paymentIds) {
		this.paymentIds = paymentIds;
	}

	/**
	 * @return the suggestedColor
	 */
	public String getSuggestedColor() {
		return suggestedColor;
	}

	/**
	 * @param suggestedColor the suggestedColor to set
	 */
	public void setSuggestedColor(String suggestedColor) {
		this.suggestedColor = suggestedColor;
	}

	/**
	 * @return the suggestedColorHv
	 */
	public String getSuggestedColorHv() {
		return suggestedColorHv;
	}

	/**
	 * @param suggestedColorHv the suggestedColorHv to set
	 */
	public void setSuggestedColorHv(String suggestedColorHv) {
		this.suggestedColorHv = suggestedColorHv;
	}	
	
	
}
