package com.norvimex.bridge.liverpool.bcore.daos.db.providers;

import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IItemTypeDAO;
import com.norvimex.bridge.bcore.daos.IRelatedItemAssociationDAO;
import com.norvimex.bridge.bcore.daos.IUserLevelDAO;
import com.norvimex.bridge.bcore.daos.db.ItemTypeDAO;
import com.norvimex.bridge.bcore.daos.db.UserLevelDAO;
import com.norvimex.bridge.liverpool.bcore.daos.db.impl.ItemLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.db.impl.RelatedItemAssociationLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.db.impl.UserLiverpoolDAO;
import com.norvimex.fwk.security.dao.IUserDAO;

/**
 * Proveedor de DAOs de la instalacion con base de datos: articulos, asociaciones, usuarios,
 * tipos de articulo y niveles de usuario van a la base; los demas son los del proveedor de
 * archivos Liverpool.
 */
public class DaoProviderLiverpoolImpl extends com.norvimex.bridge.liverpool.bcore.daos.gsa.providers.DaoProviderLiverpoolImpl {

	/**
	 * Class identity is compared, so only these exact interfaces go to the database classes. Every
	 * other interface is resolved by the superclass.
	 */
	protected Class getImplClass(Class daoInterface) {
		if (daoInterface == IItemDAO.class) {
			return ItemLiverpoolDAO.class;
		}
		if (daoInterface == IRelatedItemAssociationDAO.class) {
			return RelatedItemAssociationLiverpoolDAO.class;
		}
		if (daoInterface == IUserDAO.class) {
			return UserLiverpoolDAO.class;
		}
		if (daoInterface == IItemTypeDAO.class) {
			return ItemTypeDAO.class;
		}
		if (daoInterface == IUserLevelDAO.class) {
			return UserLevelDAO.class;
		}
		return super.getImplClass(daoInterface);
	}
}
