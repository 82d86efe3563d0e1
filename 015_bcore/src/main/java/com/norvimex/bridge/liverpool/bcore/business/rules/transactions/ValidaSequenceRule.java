/*
 * Decides how a remission or parcel number is obtained once a store response is in the context.
 * doIt reads the response code from the vtolStoreResponse bytes. When Util.applyRemission holds
 * and the code is not 1, it walks the store's invocation order to find the first switched-on entry
 * with order "1" or "2". A "secuenc" entry puts the next number from ISequenceDAO under
 * sequenceOrder, and a "webserv" entry sets eicRequestType to 66. If that walk throws,
 * getfolioService falls back to any switched-on webserv entry.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.daos.ISequenceDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Invocation;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.util.Pack;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.List;

import org.apache.log4j.Logger;

public class ValidaSequenceRule extends BusinessAbstractRule {
	private static final Logger logger = Logger.getLogger(ValidaSequenceRule.class);


	protected String doIt(Context context) {
		new ContextAssertions(context).optional( "vtolStoreResponse",byte[].class );
		if(context.get( "vtolStoreResponse")== null){
			logger.error("ProcessPaqueteriaResponseRule-VTOL_STORE_RESPONSE null");
			return null;
		}
		byte[] respons=(byte[])context.get("vtolStoreResponse" );
		// This runs outside both try blocks, so a response shorter than ten bytes makes the array
		// copy throw out of doIt.
		int responseCode=new Integer(getResponseCode(respons));
		
		try {
			StoreLiverpoolOptions storeOptions= (StoreLiverpoolOptions)context.get("storeOptions");
			//   	validamos si debemos realizar la numeracion de Remision o Paqueteria
			if(Util.applyRemission(context) ){
				if(responseCode !=1){
					
					try {
						// storeOptions is used with no null check, so any exception here,
						// including a missing options object, sends control to getfolioService in
						// the catch.
						List invocationOrderList=storeOptions.getInvocationOrder();
						if(invocationOrderList !=null){
							invocationOrderList=Util.getOrderLis(invocationOrderList);
							// Entries are visited in the order Util.getOrderLis returns, and the
							// first match ends the rule. Entries with other order values, entries
							// switched off, and entries with other names are skipped.
							for(int i=0; i < invocationOrderList.size(); i ++){
								Invocation invocation=(Invocation)invocationOrderList.get(i);				 	
								if(invocation.getOrdenExecuter().equals("1") && invocation.getTurnedOn().equals("true")){
									if(invocation.getName().equals("secuenc")){
										logger.error("Numero obtenido secuenc...");
										ISequenceDAO sequenceDAO = (ISequenceDAO) DaoFactory.create(ISequenceDAO.class);
										int sequence=sequenceDAO.getAndUpdatePaqueteriaSequence(context, storeOptions.getSecuencFileName());
										context.put("sequenceOrder",new Integer(sequence) );
										return null;
									}else{
										if(invocation.getName().equals("webserv")){
											logger.error("--*--llamando al servicio remisiones");
											context.put( "eicRequestType", new Integer( 66 ) );
											return null;
										}
									}
								}else{
									// Order "2" is handled exactly like order "1".
									if(invocation.getOrdenExecuter().equals("2") && invocation.getTurnedOn().equals("true")){
										if(invocation.getName().equals("secuenc")){
											logger.error("Numero obtenido secuenc...");
											ISequenceDAO sequenceDAO = (ISequenceDAO) DaoFactory.create(ISequenceDAO.class);
											int sequence=sequenceDAO.getAndUpdatePaqueteriaSequence(context, storeOptions.getSecuencFileName());
											context.put("sequenceOrder",new Integer(sequence) );
											return null;
										}else{
											if(invocation.getName().equals("webserv")){
												logger.error("--*--llamando al servicio remisiones");
												context.put( "eicRequestType", new Integer( 66 ) );
												return null;
											}
										}
									}
								}
								
							}
						}
						
					}catch(Exception e){
						// Exceptions thrown by this fallback reach the outer catch, which only
						// logs them.
						getfolioService(context);
					}
				}
			}

		} catch (Exception e) {
			logger.error("Error consultando folio");
		}
		return null;
	}
	  

	  /**
	   * Scans the invocation list in its stored order, without reordering, and sets eicRequestType
	   * to 66 for the first switched-on webserv entry. Nothing is set when no entry matches or the
	   * list is null.
	   */
	  public void getfolioService(Context context){
	    	StoreLiverpoolOptions storeOptions= (StoreLiverpoolOptions)context.get("storeOptions");
	    	List invocationOrderList=storeOptions.getInvocationOrder();
	    	if(invocationOrderList !=null){
	    		for(int i=0; i < invocationOrderList.size(); i ++){
					Invocation invocation=(Invocation)invocationOrderList.get(i);	
					if(invocation.getName().equals("webserv") 
							&& invocation.getTurnedOn().equals("true")){
						logger.error("--*--llamando al servicio remisiones");
						context.put( "eicRequestType", new Integer( 66 ) );
						return;
					}

				}
	    		return;	
	    	}
	    }
	
	  public static int getResponseCode(byte[] response){
		   
		    byte[] responseValue=new byte[1];
		    // The response code is the single byte at position 9
		    System.arraycopy(response, 9,responseValue, 0, 1);
		    Pack pack=new Pack();
		    pack.setStringValue(responseValue);
			return pack.getValue();
		    
	   }
}
