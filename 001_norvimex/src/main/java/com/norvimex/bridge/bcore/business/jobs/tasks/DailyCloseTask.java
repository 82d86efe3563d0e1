/*
 * Maps till openings, till closings and daily-close transactions to DTOs and puts each one to a
 * remote daily-close web service with the invocation log. The mapper is built once in the
 * constructor, and the service proxy is looked up from the default provider on the first report
 * and reused. Remote-service exceptions propagate unchanged, and any other failure is wrapped with
 * code 30005.
 */
package com.norvimex.bridge.bcore.business.jobs.tasks;

import com.norvimex.bridge.bcore.business.exceptions.BcRemoteServiceException;
import com.norvimex.bridge.bcore.business.mappers.DailyCloseMapper;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.close.IDailyCloseWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.DailyCloseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.POSDailyCloseDTO;
import com.norvimex.bridge.bcore.entities.TillHistory;
import com.norvimex.bridge.bcore.entities.transactions.DailyCloseTransaction;

public class DailyCloseTask {
	private DailyCloseMapper dailyCloseMapper;
	/**
	 * Null until the first report call, when initializeService fills it.
	 */
	private IDailyCloseWebService service;
	
	public DailyCloseTask() {
		dailyCloseMapper = new DailyCloseMapper();
	}
	
	public void reportCloseCash(TillHistory tillHistory, InvocationLogData log) {
		// Runs outside the try block, so a failed provider lookup is not wrapped with code 30005.
		initializeService();		
		POSDailyCloseDTO posDailyCloseDTO;
		try{			
			posDailyCloseDTO = dailyCloseMapper.closeCashToPosDailyCloseDTO(tillHistory);
			service.put(posDailyCloseDTO, log);
		} catch (BcRemoteServiceException e) {
			// Rethrown as-is so the generic catch does not wrap it again.
			throw e;
		}catch (Exception e){
			throw new BcRemoteServiceException("rs-bm-console.remoteService.error.prepare", 30005, log.getService(), e);
		}
	}
	
	/**
	 * Same flow as reportCloseCash but with the opening mapping, so both till events travel as a
	 * POSDailyCloseDTO.
	 */
	public void reportOpenCash(TillHistory tillHistory, InvocationLogData log) {
		initializeService();
		POSDailyCloseDTO posDailyCloseDTO;
		try{			
			posDailyCloseDTO = dailyCloseMapper.openCashToPosDailyCloseDTO(tillHistory);
			service.put(posDailyCloseDTO, log);
		} catch (BcRemoteServiceException e) {
			throw e;
		}catch (Exception e){
			throw new BcRemoteServiceException("rs-bm-console.remoteService.error.prepare", 30005, log.getService(), e);
		}
	}
	
	/**
	 * Unlike the till reports, this sends a DailyCloseDTO rather than a POSDailyCloseDTO.
	 */
	public void reportDailyClose(DailyCloseTransaction dailyCloseTransaction, InvocationLogData log) {
		initializeService();		
		try{
			DailyCloseDTO dailyCloseDTO;
			dailyCloseDTO = dailyCloseMapper.dailyCloseTransactionToDailyCloseDTO(dailyCloseTransaction);
			service.put(dailyCloseDTO, log);
		} catch (BcRemoteServiceException e) {
			throw e;
		}catch (Exception e){
			throw new BcRemoteServiceException("rs-bm-console.remoteService.error.prepare", 30005, log.getService(), e);
		}
	}
	
	private void initializeService() {
		if(service==null) {
			service = (IDailyCloseWebService) RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT).getService(IDailyCloseWebService.class.getName());
		}
	}
	
}
