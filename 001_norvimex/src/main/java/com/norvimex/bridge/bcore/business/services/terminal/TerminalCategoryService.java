package com.norvimex.bridge.bcore.business.services.terminal;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

/**
 * Service for maintain TerminalCategory entity.
 */
public interface TerminalCategoryService extends Service
{

	/**
	 * Create or update TerminalCategory list.
	 * 
	 * @param terminalCategoryList Contains the terminal category data
	 * 
	 */
	public void createOrUpdate(ArrayList terminalCategoryList)throws Exception;
}
