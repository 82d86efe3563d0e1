package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * 
 * Invoice transactions configuration this object is used to configure the
 * transactions that display an invoice antilavado if the transaction is enabled.
 */
public class InvoiceTransaction{

	/**
	 * Invoice antilavado is displayed in the transactions configured in this attribute.
	 */	
	private EnabledTransaction includedTransaction;
	
	/**
	 * the invoice antilavado is not calculated if the transactions is configured
	 */
	private EnabledTransaction excludedTransaction;
	

	public EnabledTransaction getIncludedTransaction() {
		return includedTransaction;
	}

	public void setIncludedTransaction(EnabledTransaction includedTransaction) {
		this.includedTransaction = includedTransaction;
	}

	public EnabledTransaction getExcludedTransaction() {
		return excludedTransaction;
	}

	public void setExcludedTransaction(EnabledTransaction excludedTransaction) {
		this.excludedTransaction = excludedTransaction;
	}

	/**
	 * Verify if a transaction is configured on the invoice Antilavado transactions.
	 * @param trx
	 * @param subTrx
	 * @param aditionalTrx
	 * @return
	 */
	public boolean isEnabledTransaction(int trx,int subTrx,int aditionalTrx){
		
		//Verify if the transaction has an type of exclusion.
		if(excludedTransaction != null){
			if(excludedTransaction.isAnyValidTrx(trx,subTrx,aditionalTrx)){
				return false;
			}
		}
		
		//Verify if the transaction has an inclusion.
		if(includedTransaction!=null){
			// Inclusion needs a full match at the most specific configured level; with neither
			// set, the result is false.
			if(includedTransaction.isValidTrx(trx,subTrx,aditionalTrx)){
				return true;
			}
		}
		
		return false;
	}

}
