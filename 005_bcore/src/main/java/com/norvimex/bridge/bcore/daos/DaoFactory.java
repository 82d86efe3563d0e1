/*
 * Hands out DAO instances through one lazily created factory whose provider class is named by a
 * system property. The create method asks that provider for a DAO of the given class, and reload
 * discards the factory so the property is read again. With the property unset, every lookup
 * returns null.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.fwk.persistence.dao.IDAO;

public final class DaoFactory {
	public static final String PROVIDER_KEY = "bridgecore.DaoProvider";
	
	private DaoProvider provider;
	private static DaoFactory instance;


	private DaoFactory(){
		String providerClassName = System.getProperty(PROVIDER_KEY);
		
		if(providerClassName == null){
			this.provider = new EmptyDaoProvider();
		}else{
			try{
				// The named class needs a public no-argument constructor. Any failure to load it,
				// build it or cast it becomes the 1014 error naming the class.
				this.provider = (DaoProvider) (Class.forName(providerClassName)).newInstance();
			}catch(Exception e){
				throw BcExceptionFactory.create(1014,e).arg(providerClassName);
			}
		}
	}

	private synchronized static DaoFactory getInstance(){
		if(instance == null){
			instance = new DaoFactory();
		}
		return instance;
	}

	public static <T extends IDAO> T create(Class aClass){
		return (T) getInstance().getProvider().getDao(aClass);
	}
	
	public synchronized static void reload(){
		instance = null;
		getInstance();
	}

	private DaoProvider getProvider(){
		return provider;
	}
}
