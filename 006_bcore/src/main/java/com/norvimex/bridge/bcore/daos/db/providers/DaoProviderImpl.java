package com.norvimex.bridge.bcore.daos.db.providers;

import com.norvimex.bridge.bcore.daos.IItemTypeDAO;
import com.norvimex.bridge.bcore.daos.IUserLevelDAO;
import com.norvimex.bridge.bcore.daos.db.ItemTypeDAO;
import com.norvimex.bridge.bcore.daos.db.UserLevelDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.DaoGSAProviderImpl;
import com.norvimex.fwk.persistence.dao.IDAO;

import java.lang.reflect.Modifier;

/**
 * DAO provider of the database installation: the item type and user level DAOs work on the
 * database, the others are those of the gsa provider. A concrete DAO class may be asked for
 * directly, and is then created as it is.
 */
public class DaoProviderImpl extends DaoGSAProviderImpl {

    protected Class getImplClass(Class daoInterface) {
        // The two database DAOs are matched first, so they take the place of what the gsa provider
        // would give for these interfaces.
        if (daoInterface == IItemTypeDAO.class) {
            return ItemTypeDAO.class;
        }
        if (daoInterface == IUserLevelDAO.class) {
            return UserLevelDAO.class;
        }
        // A concrete IDAO class is its own implementation. Null, interfaces, abstract classes and
        // classes outside IDAO fall through to the gsa provider.
        if (daoInterface != null && !daoInterface.isInterface()
                && !Modifier.isAbstract(daoInterface.getModifiers())
                && IDAO.class.isAssignableFrom(daoInterface)) {
            return daoInterface;
        }
        return super.getImplClass(daoInterface);
    }
}
