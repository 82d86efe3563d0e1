/*
 * Option that also holds an ordered list of child options; setOptions keeps the caller's list,
 * which addOption and size then use.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.ArrayList;
import java.util.List;

public class Menu extends OptionMenu{

	private List options = new ArrayList();

	public List getOptions() {
		return options;
	}

	public void setOptions(List options) {
		this.options = options;
	}
	
	public void addOption(OptionMenu option){
		options.add(option);
	}
	
	public int size(){
		return options.size();
	}

	
}
