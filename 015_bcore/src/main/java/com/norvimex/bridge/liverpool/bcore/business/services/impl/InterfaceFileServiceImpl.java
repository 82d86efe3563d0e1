/*
 * Creates an interface file by copying every entry of params into the service Context and running
 * interfaceFileOperation; nothing is returned to the caller.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.services.InterfaceFileService;

import java.util.Map;

public class InterfaceFileServiceImpl extends AbstractService implements InterfaceFileService {

	@SuppressWarnings("unchecked")
	@Override
	public void createFile(Map params) {
		getContext().putAll(params);
		Operations.doit("interfaceFileOperation", getContext());
	}

}
