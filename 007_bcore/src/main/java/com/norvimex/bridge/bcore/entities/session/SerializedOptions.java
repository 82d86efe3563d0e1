/*
 * Keeps store and terminal options both as objects and as strings produced by the registered
 * session serializer. Setters encode right away, except when the value is null or the process runs
 * in-proc, where the string is left null. Getters decode lazily, and only while a string exists
 * and no object is cached, so after the first decode the cached object wins over any later
 * setSerializedStoreOptions or setSerializedTerminalOptions.
 */
package com.norvimex.bridge.bcore.entities.session;

import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.fwk.persistence.ExtensibleEntity;

public class SerializedOptions extends ExtensibleEntity {

	private static final long serialVersionUID = 1L;
	/** Id de la sesion de operador */
	private OperatorSessionId id;
	private String serializedStoreOptions;
	private String serializedTerminalOptions;
	private StoreOptions storeOptions;
	private TerminalOptions terminalOptions;

	public OperatorSessionId getId() {
		return id;
	}

	public void setId(OperatorSessionId id) {
		this.id = id;
	}

	public StoreOptions getStoreOptions() {
		if( this.serializedStoreOptions != null
		 && this.storeOptions == null ) {

			// Requires Serializers.register to have run, since Serializers.get() returns the
			// registered serializer.
			this.storeOptions = (StoreOptions)Serializers.get().deserialize( this.serializedStoreOptions );
		}
		return storeOptions;
	}

	public void setStoreOptions(StoreOptions storeOptions) {
		this.storeOptions = storeOptions;
		// In-proc mode skips encoding, so only the object form is kept.
		this.serializedStoreOptions = ( storeOptions == null || SystemProp.isRunningInProc() ) ?
			null :
			Serializers.get().serialize( storeOptions );
	}

	public TerminalOptions getTerminalOptions() {
		if( this.serializedTerminalOptions != null
		 && this.terminalOptions == null ) {

			// Follows the same decode-once rule as getStoreOptions.
			this.terminalOptions = (TerminalOptions)Serializers.get().deserialize( this.serializedTerminalOptions );
		}
		return terminalOptions;
	}

	public void setTerminalOptions(TerminalOptions terminalOptions) {
		this.terminalOptions = terminalOptions;
		this.serializedTerminalOptions = ( terminalOptions == null || SystemProp.isRunningInProc() ) ?
			null :
			Serializers.get().serialize(terminalOptions);
	}

	public String getSerializedStoreOptions() {
		return serializedStoreOptions;
	}

	public void setSerializedStoreOptions(String serializedStoreOptions) {
		this.serializedStoreOptions = serializedStoreOptions;
	}

	public String getSerializedTerminalOptions() {
		return serializedTerminalOptions;
	}

	public void setSerializedTerminalOptions(String serializedTerminalOptions) {
		this.serializedTerminalOptions = serializedTerminalOptions;
	}

}
