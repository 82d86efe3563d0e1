/*
 * Extends the shared transaction type configuration with two comma-separated terminal lists that
 * decide whether a terminal may run the transaction. isAllowedTerminal marks each list as empty or
 * not, asks contains about membership in each non-empty one, then combines the two answers.
 * contains splits a list into entries that are either single numbers or dash ranges parsed by
 * IntegerRange. Configuration mistakes are logged at info level and settled by allowing the
 * transaction.
 */
package com.norvimex.bridge.liverpool.bcore.entities.configuration;

import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionTypeLiverpoolConfiguration  extends TransactionTypeConfiguration {
	

	static Logger logger = LoggerFactory.getLogger(TransactionTypeLiverpoolConfiguration.class);

	private static final long serialVersionUID = 1L;

	/**
	 * The empty string defaults mean no restriction until a setter supplies a list such as "5,
	 * 10-20".
	 */
	private String allowedTerminals = "";
	private String notAllowedTerminals = "";
	
	
	public String getAllowedTerminals() {
		return allowedTerminals;
	}


	public void setAllowedTerminals(String allowedTerminals) {
		this.allowedTerminals = allowedTerminals;
	}


	public String getNotAllowedTerminals() {
		return notAllowedTerminals;
	}


	public void setNotAllowedTerminals(String notAllowedTerminals) {
		this.notAllowedTerminals = notAllowedTerminals;
	}


	/**
	 * Terminal 0 is allowed. If both lists are empty, the terminal is allowed. If only the deny
	 * list is set, it is allowed unless listed there. If only the allow list is set, it is allowed
	 * only if listed there. If both are set, it is allowed when it appears only in the allow list
	 * and denied when it appears only in the deny list. When it appears in both lists or in
	 * neither, the case is logged and the terminal is allowed.
	 */
	public boolean isAllowedTerminal(int terminal){
		if(terminal == 0){
			logger.info("001 - Error en configuración de transacciones permitidas: terminal inválida");
			return true;
		}
		
		
		boolean tutAllowedTerminals = this.allowedTerminals == null || this.allowedTerminals.equalsIgnoreCase("")?true:false;
		boolean tutNotAllowedTerminals = this.notAllowedTerminals == null || this.notAllowedTerminals.equalsIgnoreCase("")?true:false;
		
		boolean containsAllowedTerminals = false;
		boolean containsNotAllowedTerminals = false;
		
		if(!tutAllowedTerminals){
			containsAllowedTerminals = contains(allowedTerminals, terminal);
		}
		if(!tutNotAllowedTerminals){
			containsNotAllowedTerminals = contains(notAllowedTerminals, terminal);
		}
		
		//No se configuraron terminales permitidas ni terminales no permitidas: la transacción se permite
		if(tutAllowedTerminals && tutNotAllowedTerminals){
			return true;
		}else{
			if(tutAllowedTerminals){
				return !containsNotAllowedTerminals;
			}else{
				if(tutNotAllowedTerminals){
					return containsAllowedTerminals;
				}else{
					//Se configuraron ambos segmentos, la terminal debe estar en sólo uno de ellos
					if((containsNotAllowedTerminals && containsAllowedTerminals) || (!containsNotAllowedTerminals && !containsAllowedTerminals)  ){
						logger.info("002 - Error en configuración de transacciones permitidas: transacción en ambos o ningún segmentos");
						return true;
					}else{
						if(!containsNotAllowedTerminals && containsAllowedTerminals){
							return true;
						}
						if(containsNotAllowedTerminals && !containsAllowedTerminals){
							return false;
						}
					}
				}
			}
		}
		logger.info("003 - Error en configuración de transacciones permitidas.");
		return true;
	}
	
	
	/**
	 * Example: "10, 20-25,abc" with terminal 22 matches the trimmed range 20-25; "abc" is skipped
	 * as non-numeric, and a malformed range such as "7-" is logged and skipped.
	 */
	private boolean contains(String terminalList, int terminal){
		String[] value = terminalList.split(",");
		List terminals = Arrays.asList(value);
		for (Iterator iterator = terminals.iterator(); iterator.hasNext();) {
			String trm = ((String) iterator.next()).trim();
			if (StringUtils.contains(trm, "-")) {
				try {
					IntegerRange range = new IntegerRange(trm);
					if (terminal >= range.getFrom() && terminal <= range.getTo()){
						return true;
					}
				} catch (Exception e) {
					logger.info("004 - Error en configuración de transacciones permitidas: Rango inválido");
				}
			} else {
				if (StringUtils.isNotEmpty(trm) && StringUtils.isNumeric(trm)){
					if(Integer.valueOf(trm) == terminal){
						return true;
					}
				}
			}
		}
		return false;
	}
}
