package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IOperatorStatusDAO;
import com.norvimex.bridge.bcore.entities.OperatorStatus;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.List;

/**
 * findById and findAllOperatorStatus always throw NotImplementedMethodException. Only
 * getOperatorStatusById returns a value.
 */
public class OperatorStatusDAO
    extends GenericDAO
    implements IOperatorStatusDAO
{

    @Override
    public Object findById(Integer operatorStatusId)
    {
        throw new NotImplementedMethodException(this.getClass().getName(),
            ""); // TODO: Si falta la aplicacion (segundo parametro) se debe dar un valor.
    }

    @Override
    public List findAllOperatorStatus()
        throws PersistenceException
    {
        throw new NotImplementedMethodException(this.getClass().getName(),
            ""); // TODO: Si falta la aplicacion (segundo parametro) se debe dar un valor.

    }

    @Override
    public OperatorStatus getOperatorStatusById(Integer operatorId)
    {
        // A new, empty OperatorStatus for any id, so this never returns null.
        return new OperatorStatus();
    }
}
