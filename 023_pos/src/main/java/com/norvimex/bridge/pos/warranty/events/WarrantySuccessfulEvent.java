/*
 * Event carrying a warranty representation; the constructor stores the reference and the getter
 * returns that same reference.
 */
package com.norvimex.bridge.pos.warranty.events;

import com.norvimex.bridge.bcore.business.representations.WarrantyRepresentation;
import com.norvimex.bridge.mvp.Event;

public class WarrantySuccessfulEvent extends Event {

	private WarrantyRepresentation representation;

	public WarrantySuccessfulEvent(WarrantyRepresentation representation){
		this.representation = representation;
	}
	
	public WarrantyRepresentation getRepresentation(){
		return representation;
	}
}
