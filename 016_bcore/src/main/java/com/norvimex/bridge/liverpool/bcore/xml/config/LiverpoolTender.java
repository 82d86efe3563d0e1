package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Objeto que almacena las formas de pago no aceptadoras de decimales 
 * 
 *
 */
public class LiverpoolTender{

	//---------------------------------------------------------------------------
	private Integer id;    			//Identificador de la forma de pago
	private Integer gsa;     		//Identificador para GSA
	/**
	 * The flag is negated, so true means the tender rejects decimal amounts and the default false
	 * means decimals are accepted.
	 */
	private boolean noAcceptsDecimal;	//Indica si la forma de pago no acepta decimales	
	private EnabledTransaction  includedTransaction; //Transacciones incluidas		
	private EnabledTransaction  excludedTransaction; //Transacciones excluidas	
	/**
	 * This is null when not configured, since it is an Integer and not an int.
	 */
	private Integer inputKeyboard;	//Tipo de teclado a mandar
	
	/**
	 * Getter identificador de la forma de pago 
	 * @return	id
	 */
	public Integer getId() {
		return id;
	}
	
	/**
	 * 	Setter id de la forma de pago
	 * @param id
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 *  Getter identificador de gsa 
	 * @return	gsa
	 */
	public Integer getGsa() {
		return gsa;
	}
	
	
	/**
	 * 	Setter id gsa
	 * @param gsa
	 */
	public void setGsa(Integer gsa) {
		this.gsa = gsa;
	}
	
	/**
	 *  Getter identificador de la forma de pago no acepta decimales
	 * @return	noAcceptsDecimal
	 */	
	public boolean isNoAcceptsDecimal() {
		return noAcceptsDecimal;
	}
	
	/**
	 * 	Setter noAcceptsDecimal
	 * @param noAcceptsDecimal
	 */
	public void setNoAcceptsDecimal(boolean noAcceptsDecimal) {
		this.noAcceptsDecimal = noAcceptsDecimal;
	}

	/**
	 * Getter transacciones excluidas
	 * @return	excludedTransaction
	 */	
	public EnabledTransaction getExcludedTransaction() {
		return excludedTransaction;
	}

	
	/**
	 * Setter para transacciones excluidas
	 * @param excludedTransaction
	 */	
	public void setExcludedTransaction(EnabledTransaction excludedTransaction) {
		this.excludedTransaction = excludedTransaction;
	}
	
	/**
	 * Getter transacciones incluidas
	 * @return	includedTransaction
	 */
	public EnabledTransaction getIncludedTransaction() {
		return includedTransaction;
	}

	/**
	 * Setter para transacciones incluidas	 
	 * @param includedTransaction
	 * 
	 */	
	public void setIncludedTransaction(EnabledTransaction includedTransaction) {
		this.includedTransaction = includedTransaction;
	}
	
	/**
	 * Getter del id de teclado de entrada
	 * @return inputKeyboard
	 */
	public Integer getInputKeyboard() {
		return inputKeyboard;
	}

	/**
	 * Setter del id de teclado de entrada
	 *	 
	 * @param inputKeyboard
	 */
	public void setInputKeyboard(Integer inputKeyboard) {
		this.inputKeyboard = inputKeyboard;
	}

	/**
	 * Cotejar si un PAGO es permitido segun sus configuraciones de transacciones
	 * @param trx Tipo de operacion
	 * @param subTrx SubTipo de operacion
	 * @param aditionalTrx tipo adicional
	 * @return boolean
	 */
	public boolean isEnabledTransaction(int trx, int subTrx, int aditionalTrx)
	{		
		// Exclusions are checked first, so a transaction that matches both the excluded and the
		// included configuration is rejected.
		if(excludedTransaction != null){
			if(excludedTransaction.isAnyValidTrx(trx, subTrx, aditionalTrx)){//Una de las exclusiones se cumple.
				return false;//No esta permitida.
			}
		}//if
		
		// With no included configuration the tender is never enabled; a null includedTransaction
		// denies every transaction rather than allowing all of them.
		if(includedTransaction != null){
			// The included list uses isValidTrx, while the excluded list uses isAnyValidTrx; the
			// two checks are not interchangeable, so keep each as it is.
			if(this.includedTransaction.isValidTrx(trx, subTrx, aditionalTrx)){
				//Si incluye la transaccion se habilita la forma de pago.
				return true; 						 
			}
		}//if

		// The default is deny: a transaction that is neither excluded nor included is refused.
		return false;	
	}	

}
