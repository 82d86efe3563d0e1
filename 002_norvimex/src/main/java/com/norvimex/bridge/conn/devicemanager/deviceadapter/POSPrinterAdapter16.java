package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.bridge.conn.core.config.digester.Suite;

import jpos.JposException;

public class POSPrinterAdapter16 extends POSPrinterAdapter {

	private String procesingData;
	private String pendingData;
	private int actualStation;
	public POSPrinterAdapter16(Suite _configRef) throws JposException {
		super(_configRef);
	}

	
	
	public void printNormal(int station,String data){
		this.procesingData = data;
		this.pendingData ="";
		this.actualStation = station;
		while(this.procesingData.length()>0) {
			if (isAlign()){
				logger.debug("isAlign");
			}else{
				if (isCharPerLine()){
					logger.debug("isCharPerLine");
				}else{
					if (isFontData()){
						logger.debug("isFontData");
					}else{
						this.pendingData += this.procesingData.substring(0, 1);
						this.avance(1);
					}
				}
			}
		}
		this.printPending();
	}
	
	private boolean isFontData(){
		if (this.procesingData.startsWith("\u001BG\u0001")){ 
			this.printPending();
			this.setBold(actualStation, true);
			this.avance(3);
		} else{
			if (this.procesingData.startsWith("\u001BG\000")){ 
				this.printPending();
				this.setBold(actualStation, false);
				this.avance(3);
			}else{
				if (this.procesingData.startsWith("\u001B!")){
					int type = this.procesingData.charAt(2);
					boolean isPrintPending = true;
					if ((type & 8)!=0){
						this.setBold(actualStation, true);
						isPrintPending = false;
					}
					if (isPrintPending){
						this.printPending();
						this.setBold(actualStation, false);
					}
					if ((type & 1)==0){ //  0 fonts
						if ((type & 48)==48){ //  0x30
							this.setPrintMode(actualStation,48);
						}else{
							if ((type &16)!=0){
								this.setPrintMode(actualStation,16);
							} else{
								if ((type & 32)!=0){
									this.setPrintMode(actualStation,32);
								}else{
									if (type==0){
										this.setPrintMode(actualStation,0);
									}
								}
							}
						}
					} else{ //  1 fonts
						if ((type & 48)==48){ //  0x30
							this.setPrintMode(actualStation,49);
						}else{
							if ((type &16)!=0){
								this.setPrintMode(actualStation,17);
							} else{
								if ((type & 32)!=0){
									this.setPrintMode(actualStation,33);
								}else{
									if ((type & 48)==0){
										this.setPrintMode(actualStation,1);
									}
								}
							}
						}
					}
					this.avance(3);
				}else{ 
					return false;
				}
			}
		}
		return true;
	}
	private boolean isAlign(){
		if (this.procesingData.startsWith("\u001Ba\000")){ 
			this.printPending();
			this.setAlignment(actualStation, 0);
			this.avance(3);
		} else{
			if (this.procesingData.startsWith("\u001Ba\001")){ 
				this.printPending();
				this.setAlignment(actualStation, 1);
				this.avance(3);
			}else{
				if (this.procesingData.startsWith("\u001Ba\002")){ 
					this.printPending();
					this.setAlignment(actualStation, 2);
					this.avance(3);
				}else{
					return false;
				}
			}
		}
		return true;
	}
	
	private boolean isCharPerLine(){
		if (this.procesingData.startsWith("\u001B \u0008")){ 
			this.printPending();
			this.avance(3);
			this.setIntercharSpacing(actualStation, 8);
		} else{
			if (this.procesingData.startsWith("\u001B \u0005")){ 
				this.printPending();
				this.avance(3);
				this.setIntercharSpacing(actualStation, 5);
			}else{
				if (this.procesingData.startsWith("\u001B \u0003")){ 
					this.printPending();
					this.avance(3);
					this.setIntercharSpacing(actualStation, 3);
				}else{	
					if (this.procesingData.startsWith("\u001B \u0002")){ 
						this.printPending();
						this.avance(3);
						this.setIntercharSpacing(actualStation, 2);
					}else{
						if (this.procesingData.startsWith("\u001B \u0001")){ 
							this.printPending();
							this.avance(3);
							this.setIntercharSpacing(actualStation, 1);
						}else{
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	
	private void printPending(){
		if (this.pendingData.length()>0){
			super.printNormal(actualStation, pendingData);
			this.pendingData="";
		}
	}
	
	private void avance(int qty) {
		this.procesingData = this.procesingData.substring(qty);
	}
	
}
