package com.norvimex.bridge.bcore.business.services.terminal;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

/**
 * Service for maintain TerminalParameter entity.
 */
public interface TerminalParameterService extends Service
{
	/**
	 * Create or update TerminalParameter list.
	 * 
	 * @param terminalCategoryList Contains the terminal parameter data
	 * 
	 */
	public void createOrUpdate(ArrayList terminalCategoryList)throws Exception;
}
