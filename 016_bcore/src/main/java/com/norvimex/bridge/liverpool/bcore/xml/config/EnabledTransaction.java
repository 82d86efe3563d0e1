/*
 * Describes which transaction codes are enabled. Three comma-separated strings (id, subTransaction
 * and aditionalTrx) are parsed into BitSets on the first query. isValidTrx needs the trx level,
 * and each level down to the deepest configured one, to match together. isAnyValidTrx accepts a
 * match at any single level.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.BitSet;

public class EnabledTransaction {
	
	private String id;
	
	private String subTransaction;
	
	private String aditionalTrx;
	
	
	private BitSet trx;
	
	private BitSet subTrx;
	
	private BitSet adtrx;
	
	/**
	 * This flag marks the BitSets as built. The string setters do not clear it, so generateBitSet
	 * must be called again after the strings change.
	 */
	private boolean generateBitSet;
	
	/**
	 * Verifies if the transaction matches the configured transactions.
	 * @param trx
	 * @param subTrx
	 * @param aditionalTrx
	 * @return
	 */
	public boolean isValidTrx(int trx,int subTrx,int aditionalTrx){

		
		if(!this.isGenerateBitSet()){
			this.generateBitSet();
		}
		boolean validaTrx=trx>0;
		boolean validaSubTrx=subTrx>0;
		boolean validaAdTrx=aditionalTrx>0;
		
		
		// A non-positive code at one level also disables the levels below it. So trx 0 fails
		// whenever anything is configured.
		if(!validaTrx){
			validaSubTrx=false;
			validaAdTrx=false;
		}
		if(!validaSubTrx){
			validaAdTrx=false;
		}
			
		//Checks the aditional transactions.
		if(adtrx!=null && !adtrx.isEmpty()){
			if(!validaAdTrx || !validaSubTrx || !validaTrx){	
				return false;
			}else{
				return this.trx.get(trx) && this.subTrx.get(subTrx) && this.adtrx.get(aditionalTrx);
			}
		//Checks the sub transactions.
		}else if(this.subTrx!=null && !this.subTrx.isEmpty()){
			if(!validaSubTrx || !validaTrx)
				return false;
			else{
				return this.trx.get(trx) && this.subTrx.get(subTrx);
			}
		//Verify only the trx.	
		}else if(this.trx!=null && !this.trx.isEmpty()) {
		    if(!validaTrx)	
			return false;
		    else
			return this.trx.get(trx);
		}else{
		    // When no level is configured, no transaction is valid.
		    return false;
		}
	}
	
	/**
	 * Convert the comma separated string to BitSet.
	 * @param data
	 * @return
	 */
	private BitSet generateBitSet(String data){
		
		// Null or empty input gives an empty BitSet. Each entry must be a bare integer: a space
		// makes Integer.valueOf throw NumberFormatException, and a negative value makes set throw
		// IndexOutOfBoundsException.
		BitSet result=new BitSet();
		if(data!=null && !data.equals("")){
			String[] lista=data.split(",");
			for(int i=0;i<lista.length;i++){
				result.set(Integer.valueOf(lista[i]).intValue());
			}
		}
		
		return result;
	}
	
	/**
	 * Generates the bit set of the transactions.
	 */
	public void generateBitSet(){
		this.trx=this.generateBitSet(this.id);
		this.subTrx=this.generateBitSet(this.subTransaction);
		this.adtrx=this.generateBitSet(this.aditionalTrx);
		this.generateBitSet=true;
	}
	
	/**
	 * Validates any transaction valid for the current account.
	 * @param trx
	 * @param subTrx
	 * @param aditionalTrx
	 * @return
	 */
	public boolean isAnyValidTrx(int trx,int subTrx,int aditionalTrx){
		// Each level is tested on its own. A subTrx match returns true even when the trx code is
		// not enabled, and codes of zero or less are ignored.
		if(!this.isGenerateBitSet()){
			this.generateBitSet();
		}
		
		if(trx > 0 ){
			if(this.trx != null && !this.trx.isEmpty()){
				if(this.trx.get(trx))
				return true;
			}
		}
		
		if(subTrx > 0 ){
			if(this.subTrx != null && !this.subTrx.isEmpty() ){
				if(this.subTrx.get(subTrx))
				return true;
			}
		}
		
		if(aditionalTrx > 0 ){
			if(this.adtrx != null && !this.adtrx.isEmpty() ){
				if(this.adtrx.get(aditionalTrx))
				return true;
			}
		}
		
		return false;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubTransaction() {
		return subTransaction;
	}

	public void setSubTransaction(String subTransaction) {
		this.subTransaction = subTransaction;
	}

	public String getAditionalTrx() {
		return aditionalTrx;
	}

	public void setAditionalTrx(String aditionalTrx) {
		this.aditionalTrx = aditionalTrx;
	}

	public void setTrx(BitSet trx) {
		this.trx = trx;
	}

	public BitSet getTrx() {
		return trx;
	}

	public void setSubTrx(BitSet subTrx) {
		this.subTrx = subTrx;
	}

	public BitSet getSubTrx() {
		return subTrx;
	}

	public void setAdtrx(BitSet adtrx) {
		this.adtrx = adtrx;
	}

	public BitSet getAdtrx() {
		return adtrx;
	}

	
	public void setGenerateBitSet(boolean generateBitSet) {
		this.generateBitSet = generateBitSet;
	}

	public boolean isGenerateBitSet() {
		return generateBitSet;
	}

}
