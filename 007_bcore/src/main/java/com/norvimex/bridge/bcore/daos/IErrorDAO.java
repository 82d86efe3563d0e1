package com.norvimex.bridge.bcore.daos;

import java.util.Collection;
import java.util.Date;

/**
 * DAO for process errors, filtered by process id, date, user and configurable object.
 */
public interface IErrorDAO extends IBridgeDAO{

	public Collection findByProcessId(String processId);
	
	public Collection findByProcessAndDate(Date date,String processId,  String user, String configurableObjectId);

	/**
	 * Returns the errors to report for the given user.
	 */
	public Collection findErrorsToReport(String user);
	
	/**
	 * Obtiene una lista de detalles de auditorias en base a parametros pasados por parametro.
	 *
	 * @param fromDate se refiere a la fecha a partir de la cual se quiere ver el reporte
	 * @param toDate se refiere a la fecha hasta la cual se quiere ver el reporte
	 * @param user se refiere al usuario
	 * @param configurableObject se refiere al id de un objeto configurable 
	 * @param startPageIndex se refiere a la posicion del primer elemento que se debe devolver
	 * 
	 * @return Object[]
	 */
	public Object[] findAuditsByParameters(Date fromDate, Date toDate,
			String user, String configurableObject, Integer startPageIndex,
			Integer pageSize);
}
