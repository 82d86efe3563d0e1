/*
 * Provides two no-argument entry points, each running one named operation on the Context inherited
 * from AbstractService: updateStatusExternalServerOperation and sendStatusServerOperation. Neither
 * returns a result.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.services.UpdateServerStatusService;

public class UpdateServerStatusServiceImpl extends AbstractService implements UpdateServerStatusService 
{

	@Override
	public void updateExternalServerStatus() 
	{
		Operations.doit("updateStatusExternalServerOperation", getContext());
	}

	@Override
	public void sendMyStatus() 
	{
		Operations.doit("sendStatusServerOperation", getContext());		
	}
}
