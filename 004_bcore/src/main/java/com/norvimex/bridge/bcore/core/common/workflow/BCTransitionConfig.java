/*
 * Describes one transition out of an activity: a method name, an operation outcome string and the
 * BCClass of the target activity's interface, each null until its setter is called.
 */
package com.norvimex.bridge.bcore.core.common.workflow;

public class BCTransitionConfig {
	
	// Atributos do Objeto
	private String methodName;
	private String operationOutcome;
	private BCClass targetActivityInterface;
	
	public String getMethodName() {
		return methodName;
	}
	
	public String getOperationOutcome() {
		return operationOutcome;
	}
	
	public BCClass getTargetActivityInterface() {
		return targetActivityInterface;
	}
	
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	
	public void setOperationOutcome(String operationOutcome) {
		this.operationOutcome = operationOutcome;
	}
	
	public void setTargetActivityInterface(BCClass targetActivityInterface) {
		this.targetActivityInterface = targetActivityInterface;
	}
	
}
