package com.norvimex.bridge.actioncommand;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.serialize.Serializer;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Base for commands run against a device; each subclass casts the device to the interface it
 * needs, so a wrong device type throws ClassCastException.
 */
public abstract class AbstractActionCommand implements Serializable{

	private static final long serialVersionUID = 1L;
	protected Serializer serialize = new Serializer();
	
	/**
	 * Command ids registered per command class.
	 * */
	
	private static HashMap  commandIdMap = new HashMap();
	
	public abstract void execute(IDevice arrayOfCommands);

	public void setCommandId(int _commandID){
		// The id is stored per class, not per instance, so setting it on one object changes it for
		// every instance of that class.
		commandIdMap.put(this.getClass(), new Integer(_commandID));
	}
	
	public int getCommandId(){
		// A class never given an id reports 0.
		Integer commandID = (Integer)commandIdMap.get(this.getClass());
		if(commandID==null)
			return 0;
		return commandID.intValue();
	}
	
	public void setParameters(byte[] arrayOfParameters){
		//this is a do nothing method, not necessary overriding, implement this method only if necessary
		//if this function is override, it is necessary to also override the method getParameters()
	}
	
	public byte[] getParameters(){
		//this is a do nothing method, not necessary overriding, implement this method only if necessary
		//if this function is override, it is necessary to also override the method setParameters(byte...)
		return null;
	}
}
