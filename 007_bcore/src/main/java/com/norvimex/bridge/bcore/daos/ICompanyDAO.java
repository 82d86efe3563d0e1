package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.retailmodel.impl.Company;
import com.norvimex.fwk.retailmodel.impl.Holding;
import com.norvimex.fwk.retailmodel.impl.Store;

/**
 * Interface a ser implementada por una clase en la capa de DAOs
 *
 */
public interface ICompanyDAO extends IBridgeDAO{

	/**
	 * There are lookups by exact code, by substring code, by holding plus cdIssrCo, and by store.
	 */
	public Company getCompanyByCode(String code);
	
	public Company getCompanyBySubstringCode(String code);
	
	public Company getCompanyByHoldingAndCode(Holding holding,String cdIssrCo);
	
	/**
	 * getCompanyByStore and findCompanyByStore both take a Store and return a Company.
	 */
	public Company getCompanyByStore(Store s);
	
    public Company findCompanyByStore(Store store);



}
