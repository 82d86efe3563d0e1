/*
 * Maps a requested class to a new retail-model object, which for now is always a Store whose id is
 * fixed at 1.
 */
package com.norvimex.bridge.bcore.daos.mappers;

import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.retailmodel.impl.Store;

public class Mapper4690 {

    // Only Store is supported; any other class is rejected.
    public static Object convert(Class clase, byte[] response){
        Class principal = Store.class;
	    // This tests exact class identity, so a null argument or a subclass of Store reaches the
	    // exception.
	    if (principal.equals(clase)){
			Store unStore = new Store();
			unStore.setId(new Integer(1));
	     	return unStore;
	    }else{
		    throw new NotImplementedMethodException("Mapper4690", "");
	    }
	    
	}
}
