package com.norvimex.bridge.bcore.business.jobs.tasks;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcTimeoutRemoteServiceException;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.services.ServiceLogManager;
import com.norvimex.bridge.bcore.business.util.RemoteServiceHelper;
import com.norvimex.bridge.bcore.core.exceptions.BcConfigurationException;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.daos.ITillHistoryDAO;
import com.norvimex.bridge.bcore.entities.TillHistory;
import com.norvimex.bridge.bcore.entities.TillOperator;
import com.norvimex.bridge.bcore.entities.auditory.ServiceInvocationLog;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;

import java.math.BigInteger;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reports pending till histories to the ERP in three passes: cash audit, open cash and close cash.
 * Each pass keeps its own ERP status, retry counter and invocation log on the till.
 */
public class TillTask {
	public static BigInteger RESULT_ERROR = new BigInteger("2");
	
	private int retriesParameter;
	private ITillHistoryDAO tillHistoryDao; //Dao del historial de cajas
	private IStoreStatusRemoteDAO storeStatusDao; //Dao del estado de la tienda
	private DailyCloseTask dailyCloseTask;
	private CashAuditTask cashAuditTask;
	
	Logger logger = Logger.getLogger(this.getClass());
	
	public TillTask(){
		
	}
	
	/**
	 * Implementación del reporte de entidades de la clase Till al ERP
	 */
	public void process() {
		try{
			PersistenceComponent.getPersistenceManager().open();
			
			// When ERP reporting is turned off the job ends here, and the finally block still
			// closes the persistence manager.
			if(!RemoteServiceHelper.erpReportTransaction()) {
				return;
			}
			
			logger.info("Iniciando el reporte de cajas al ERP");
			
			initializeTask();
			
			//Sin estado de la tienda no se reporta nada
			this.storeStatusDao = (IStoreStatusRemoteDAO) DaoFactory.create(IStoreStatusRemoteDAO.class);
			// Without a store status nothing is reported, and the subperiod used by the close cash
			// pass comes from that status.
			if(storeStatusDao.getStoreStatus() == null) {
				return;			
			}				
			
			this.tillHistoryDao = (ITillHistoryDAO) DaoFactory.create(ITillHistoryDAO.class);
			this.retriesParameter = RemoteServiceHelper.getErpRetriesParameter();
			
			Integer period = this.storeStatusDao.getStoreStatus().getSubperiodId();
			
			Iterator iterator;
			
			// Every pass handles one till at a time and saves it in the finally block, so a
			// failure on one till does not undo the tills already saved.
			List list = this.tillHistoryDao.findByCashAuditErpStatus(null, TillHistory.ERP_PENDING);
			iterator = list.iterator();
			
			while(iterator.hasNext()){
				TillHistory tillHistory = (TillHistory)iterator.next();
				InvocationLogData log = new InvocationLogData();
				try {
					//Solamente se reportaran al ERP las cajas que pertenezcan a un cajero
					if(tillHistory.getTenderRepository() instanceof TillOperator){
						//Nombre del servicio al que se le hará el request
						log.setService("CashAudit");
						cashAuditTask.reportCashAudit(tillHistory, log);
						//Actualizar el estado en el ERP
						this.updateCashAuditErpStatus(tillHistory, TillHistory.ERP_SENT);
						log.setStatus(ServiceInvocationLog.OK);
					} else {
						//Las cajas que no pertenecen a un cajero se omiten
						this.updateCashAuditErpStatus(tillHistory, TillHistory.ERP_SKIP);
					}				
				} catch(BcTimeoutRemoteServiceException e){
					//Ante un timeout se marca como pendiente y se propaga la excepcion
					log.setStatus(ServiceInvocationLog.PENDING);
					log.setResponse(e.getMessage());
					// A timeout stops the whole job rather than marking the till as failed. The
					// finally block still saves the till, and its status stays pending, so it is
					// picked up again on the next run.
					throw e;
				} catch(Exception e) {
					// For any other failure the error is recorded and the retry counter is
					// increased. The status only becomes ERP_ERROR once the retry limit has been
					// reached.
					this.reportError(e,log);
					//Guardar en la caja que tuvo un error cuando se invoco el servicio
					this.updateCashAuditErpStatus(tillHistory, TillHistory.ERP_ERROR);
					log.setStatus(ServiceInvocationLog.ERROR);
					if(log.getResponse()==null || log.getResponse().length()==0) {
						log.setResponse(e.getMessage());
					}
				} finally {
					
					// The call is logged only when a request was actually built, so skipped tills
					// and failures before sending leave no log entry.
					if (log.getStatus()!=null && log.getRequest()!=null) {
						ServiceInvocationLog sil = ServiceLogManager.getInstance().logInvocationSent(new Date(), log.getRequest(), "TillTask", log.getService(), "", log.getStatus(), log.getResponse());
						tillHistory.setCashAuditLog(sil);
					}
					
					//Actualizar la informacion de la caja en la DB
					this.updateTillHistory(tillHistory);
				}
			}		
			
			list = this.tillHistoryDao.findByOpenCashErpStatus(null, TillHistory.ERP_PENDING);
			iterator = list.iterator();
			
			while(iterator.hasNext()){
				TillHistory tillHistory = (TillHistory)iterator.next();
				InvocationLogData log = new InvocationLogData();
				try {
					//Solamente se reportaran al ERP las cajas que pertenezcan a un cajero
					if(tillHistory.getTenderRepository() instanceof TillOperator){
						//Nombre del servicio al que se le hará el request
						log.setService("OpenCash");
						dailyCloseTask.reportOpenCash(tillHistory, log);
						//Actualizar el estado en el ERP
						this.updateOpenCashErpStatus(tillHistory, TillHistory.ERP_SENT);
						log.setStatus(ServiceInvocationLog.OK);
					} else {
						//Las cajas que no pertenecen a un cajero se omiten
						this.updateOpenCashErpStatus(tillHistory, TillHistory.ERP_SKIP);
					}				
				} catch(BcTimeoutRemoteServiceException e){
					//Ante un timeout se marca como pendiente y se propaga la excepcion
					log.setStatus(ServiceInvocationLog.PENDING);
					log.setResponse(e.getMessage());
					throw e;
				} catch(Exception e) {
					this.reportError(e,log);
					//Guardar en la caja que tuvo un error cuando se invoco el servicio
					this.updateOpenCashErpStatus(tillHistory, TillHistory.ERP_ERROR);
					log.setStatus(ServiceInvocationLog.ERROR);
					if(log.getResponse()==null || log.getResponse().length()==0) {
						log.setResponse(e.getMessage());
					}
				} finally {
					
					if (log.getStatus()!=null && log.getRequest()!=null) {
						ServiceInvocationLog sil = ServiceLogManager.getInstance().logInvocationSent(new Date(), log.getRequest(), "TillTask", log.getService(), "", log.getStatus(), log.getResponse());
						tillHistory.setOpenCashLog(sil);
					}
					
					//Actualizar la informacion de la caja en la DB
					this.updateTillHistory(tillHistory);
				}
			}
			
			// Only closed tills in the current subperiod are taken for close cash.
			list = this.tillHistoryDao.findClosedByCloseCashErpStatus(null, period, TillHistory.ERP_PENDING);
			iterator = list.iterator();
			
			while(iterator.hasNext()){
				TillHistory tillHistory = (TillHistory)iterator.next();
				InvocationLogData log = new InvocationLogData();
				try {
					//Solamente se reportaran al ERP las cajas que pertenezcan a un cajero
					if(tillHistory.getTenderRepository() instanceof TillOperator){
						//Nombre del servicio al que se le hará el request
						log.setService("CloseCash");
						dailyCloseTask.reportCloseCash(tillHistory, log);
						//Actualizar el estado en el ERP
						this.updateCloseCashErpStatus(tillHistory, TillHistory.ERP_SENT);
						log.setStatus(ServiceInvocationLog.OK);
					} else {
						//Las cajas que no pertenecen a un cajero se omiten
						this.updateCloseCashErpStatus(tillHistory, TillHistory.ERP_SKIP);
					}				
				} catch(BcTimeoutRemoteServiceException e){
					//Ante un timeout se marca como pendiente y se propaga la excepcion
					log.setStatus(ServiceInvocationLog.PENDING);
					log.setResponse(e.getMessage());
					throw e;
				} catch(Exception e) {
					this.reportError(e,log);
					//Guardar en la caja que tuvo un error cuando se invoco el servicio
					this.updateCloseCashErpStatus(tillHistory, TillHistory.ERP_ERROR);
					log.setStatus(ServiceInvocationLog.ERROR);
					if(log.getResponse()==null || log.getResponse().length()==0) {
						log.setResponse(e.getMessage());
					}
				} finally {
					
					if (log.getStatus()!=null && log.getRequest()!=null) {
						ServiceInvocationLog sil = ServiceLogManager.getInstance().logInvocationSent(new Date(), log.getRequest(), "TillTask", log.getService(), "", log.getStatus(), log.getResponse());
						tillHistory.setCloseCashLog(sil);
					}
					
					//Actualizar la informacion de la caja en la DB
					this.updateTillHistory(tillHistory);
				}
			}
			
		} catch (BcConfigurationException e) {
			//Si este POS esta asociado a una tienda que no tiene implementado este servicio entonces se produce 
			//esta excepcion con el codigo 1037 y se registra el error
			if(e.getCode()==1037) {
				reportError(e);
			} else {
				//si el error fue por otra razon se persiste el mensaje en el log
				logger.error(e);
			}
		} finally{
			// Always runs, including after a rethrown timeout. The DAOs are dropped so the next
			// run creates new ones.
			PersistenceComponent.getPersistenceManager().close();
			this.storeStatusDao = null;
			this.tillHistoryDao = null;
		}
	}
	
	/**
	 * Actualiza el estado en el ERP de la caja, o incrementa la cantidad de reintentos si existe un error
	 * y no se alcanzo el limite
	 */
	private void updateCashAuditErpStatus(TillHistory till, Integer status){
		if(status.equals(TillHistory.ERP_ERROR) && till.getCashAuditErpRetries().intValue() < retriesParameter) {
			Integer retries = new Integer(till.getCashAuditErpRetries().intValue() + 1);
			till.setCashAuditErpRetries(retries);
		} else {
			till.setCashAuditErpStatus(status);
		}
	}
	
	private void updateOpenCashErpStatus(TillHistory till, Integer status){
		if(status.equals(TillHistory.ERP_ERROR) && till.getOpenCashErpRetries().intValue() < retriesParameter) {
			Integer retries = new Integer(till.getOpenCashErpRetries().intValue() + 1);
			till.setOpenCashErpRetries(retries);
		} else {
			till.setOpenCashErpStatus(status);
		}
	}
	
	private void updateCloseCashErpStatus(TillHistory till, Integer status){
		if(status.equals(TillHistory.ERP_ERROR) && till.getCloseCashErpRetries().intValue() < retriesParameter) {
			Integer retries = new Integer(till.getCloseCashErpRetries().intValue() + 1);
			till.setCloseCashErpRetries(retries);
		} else {
			till.setCloseCashErpStatus(status);
		}
	}
	
	/**
	 * Persiste los cambios de la caja en la DB
	 */
	private void updateTillHistory(TillHistory tillHistory){
		PersistenceComponent.getPersistenceManager().begin();
		this.tillHistoryDao.merge(tillHistory);
		PersistenceComponent.getPersistenceManager().commit();
	}
	
	/**
	 * If storing the error fails, the failure is logged and the persistence context is cleared, so
	 * the job does not throw from here.
	 */
	private void reportError(BcException e) {
		try {
			PersistenceComponent.getPersistenceManager().begin();
			ErrorsManager instance = ErrorsManager.getInstance();
			instance.createForTillReport(
					new Integer(e.getCode()), 
					e.getMessage(),
					"",
					"TillTask",
					"",
					"",
					"0",
					"0",
					Boolean.FALSE,
					e.getCause()!=null? e.getCause().getMessage() : e.getMessage(),
					e.getStackTrace());
			PersistenceComponent.getPersistenceManager().commit();
		} catch (Exception e1) {
			logger.error("Ha ocurrido un error al persistir la excepci\ufffdn", e1);
			PersistenceComponent.getPersistenceManager().clear();
		}
	}

	/**
	 * Only BcBusinessException has its own code; any other exception is stored with -1. This
	 * method also marks the log as ERROR and keeps an existing response, filling in the exception
	 * message only when the response is empty.
	 */
	private void reportError(Exception e, InvocationLogData log) {
		int code = -1;
		if (e instanceof BcBusinessException) {
			code = ((BcBusinessException)e).getCode();
		}
		try {
			ErrorsManager instance = ErrorsManager.getInstance();
			PersistenceComponent.getPersistenceManager().begin();
			instance.createForTillReport(
					new Integer(code),
					e.getMessage(),
					null,
					"TillTask",
					log.getService(),
					"",
					"",
					null,
					Boolean.FALSE,
					e.getCause()!=null? e.getCause().getMessage() : e.getMessage(),
					e.getStackTrace());
			PersistenceComponent.getPersistenceManager().commit();
		} catch (Exception e1) {
			logger.error("Ha ocurrido un error al persistir la excepci\ufffdn", e1);
			PersistenceComponent.getPersistenceManager().clear();
		}
		log.setStatus(ServiceInvocationLog.ERROR);
		if(log.getResponse()==null || log.getResponse().equals("")) {
			log.setResponse(e.getMessage());
		}
		
	}
	
	/**
	 * The helper tasks are created once and reused in later runs, while the DAOs are created again
	 * on every run.
	 */
	private void initializeTask() {
		if(dailyCloseTask==null) {
			dailyCloseTask = new DailyCloseTask();
		}		
		if(cashAuditTask==null) {
			cashAuditTask = new CashAuditTask();
		}
	}
	
}
