/*
 * Holds three on/off switches and a critical condition factor. The switches are read back as set,
 * while the factor is filtered when it is read.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Config handler object for Hidden Functionality State.
 * 
 */
public class HiddenFunctionality {
	
	private boolean changeLevelLog;
	private boolean manualHeapDump;
	private boolean evaluateMemory;
	private double criticalConditionFactor;
	
	public boolean isChangeLevelLog() {
		return changeLevelLog;
	}
	public void setChangeLevelLog(boolean changeLevelLog) {
		this.changeLevelLog = changeLevelLog;
	}
	public boolean isManualHeapDump() {
		return manualHeapDump;
	}
	public void setManualHeapDump(boolean manualHeapDump) {
		this.manualHeapDump = manualHeapDump;
	}
	public boolean isEvaluateMemory() {
		return evaluateMemory;
	}
	public void setEvaluateMemory(boolean evaluateMemory) {
		this.evaluateMemory = evaluateMemory;
	}
	public double getCriticalConditionFactor() {
		// Only values strictly between 0 and 100 pass through, and any other value, including 0,
		// 100 or a negative number, reads as 0. For example, 85.5 returns 85.5 and 150 returns 0.
		if(this.criticalConditionFactor>0 && this.criticalConditionFactor<100){
			return this.criticalConditionFactor;
		}else{
			return 0;
		}
	}
	/**
	 * The raw value is stored unchecked, and the range rule applies only when it is read.
	 */
	public void setCriticalConditionFactor(double criticalConditionFactor) {
		this.criticalConditionFactor = criticalConditionFactor;
	} 
	
}
