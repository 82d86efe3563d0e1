package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.persistence.PersistenceException;

import java.util.Date;
import java.util.List;

/**
 * Paged audit queries: startPageIndex is the first row returned and pageSize is the number of
 * rows. For example, 20 and 10 return rows 20 to 29.
 */
public interface IElectronicAuditDAO extends IBridgeDAO {

    /**
     * Obtiene una lista de detalles de auditorias.
     *
	 * @param fromDate se refiere a la fecha a partir de la cual se quiere ver el reporte
	 * @param toDate se refiere a la fecha hasta la cual se quiere ver el reporte
	 * @param user se refiere al usuario
	 * @param configurableObjectId se refiere al id de un objeto configurable
	 * @param startPageIndex se refiere a la posicion del primer elemento que se debe devolver
	 * @param pageSize se refiere a la cantidad de elementos que se devuelven
	 * 
     * @return List
     */
    List findAllElectronicAuditDetails(Date fromDate, Date toDate, String user, String configurableObjectId, Integer startPageIndex, Integer pageSize) throws PersistenceException;
    
    /**
     * Obtiene una lista de detalles de auditorias en base a parametros pasados por parametro.
     *
	 * @param fromDate se refiere a la fecha a partir de la cual se quiere ver el reporte
	 * @param toDate se refiere a la fecha hasta la cual se quiere ver el reporte
	 * @param usuario se refiere al usuario
	 * @param configurableObjectId se refiere al id de un objeto configurable
	 * @param startPageIndex se refiere a la posicion del primer elemento que se debe devolver
	 * @param pageSize se refiere a la cantidad de elementos que se devuelven
	 * 
     * @return Object[]
     */
    public Object[] findAuditsByParameters (Date fromDate, Date toDate, String usuario, String configurableObjectId, Integer startPageIndex, Integer pageSize) throws PersistenceException;
}
