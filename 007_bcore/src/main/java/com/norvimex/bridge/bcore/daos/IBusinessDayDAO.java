package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.BusinessDay;

import java.util.Date;

/**
 * DAO for business days keyed by date; a caller can ask businessDayExists before
 * findByBusinessDayDate.
 */
public interface IBusinessDayDAO extends IBridgeDAO {

    public BusinessDay findByBusinessDayDate(Date businessDayDate);

    /**
     * @param businessDayDate Es la fecha del dia comercial al cual se quiere chequear su existencia.
     * @return Devuelve true si existe al menos un dia comercial cuya fecha sea businessDayDate.
     */
    public boolean businessDayExists(Date businessDayDate);

}
