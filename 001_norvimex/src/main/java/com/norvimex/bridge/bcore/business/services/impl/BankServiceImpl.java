/*
 * Returns every bank as one BankRepresentation: the full DAO result is cast to a List and handed
 * unchanged to RepresentationsFactory, which builds the representation, with no filtering or
 * mapping here.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.BankRepresentation;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.BankService;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IBankDAO;

import java.util.List;

public class BankServiceImpl
	extends AbstractBCSTSService
	implements BankService {
	
	public BankRepresentation findBanks() {
		IBankDAO bankDAO = (IBankDAO)DaoFactory.create(IBankDAO.class);
		List bankList = (List) bankDAO.findAll();
		return RepresentationsFactory.createBankRepresentation(bankList);
	}
}
