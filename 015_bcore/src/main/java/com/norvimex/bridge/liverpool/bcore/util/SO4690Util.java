/*
 * Holds a lazily created shared instance whose first getInstance call installs a T4690LibDAO as
 * the IT4690Lib. The library sits in a static field, so setT4690Lib replaces it for every caller.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.liverpool.bcore.daos.IT4690Lib;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.T4690LibDAO;

public class SO4690Util {

	private static SO4690Util instance = null;
	
	private static IT4690Lib t4690Lib;
	
	public static SO4690Util getInstance() {
		if( instance == null ) {
			instance = new SO4690Util();
			instance.setT4690Lib(new T4690LibDAO());
		}
		return instance;
	}

	public IT4690Lib getT4690Lib() {
		return t4690Lib;
	}

	public void setT4690Lib(IT4690Lib lib) {
		t4690Lib = lib;
	}
	
	
	
}
