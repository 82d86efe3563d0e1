package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyGroupDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A data access object (DAO) providing search support for
 * MerchandiseHierarchyGroup entities.
 * 
 * @see com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup
 * */
public class MerchandiseHierarchyGroupDAO
	extends GenericDAO
	implements IMerchandiseHierarchyGroupDAO
{
	/** logger. */
	private static final Logger logger = LoggerFactory.getLogger(MerchandiseHierarchyGroupDAO.class);

	/**
	 * find a MerchandiseHierarchyGroup by id.
	 * 
	 * @param id
	 *            id.
	 * @return group.
	 */
	@Override
	public Object findById(Integer id) {
		return null;
	}

	/**
	 * find a MerchandiseHierarchyGroup by code.
	 * 
	 * @param code
	 *            code.
	 * @return group.
	 */
	@Override
	public MerchandiseHierarchyGroup findByCode(String code) {
		return null;
	}
	
	/**
	 * List of MerchandiseHierarchyGroup that it level is given.
	 * 
	 * @param description
	 * @param level
	 * @return
	 */
    @Override
	public List findByDescriptionLevel(String description, Integer level)
	{ 	       
        //Recupero todos los niveles.
		List all = (List) Cache.getInstance().getDefaultProperty(
            "MHG_ALL");
		// The cached "MHG_ALL" value must be a non-null list of groups, and level must be
		// non-null.
		ArrayList list = new ArrayList();

		// For levels above 1, description names a group one level up, and its children are
		// returned. For example, level 2 with "FOOD" returns the groups whose parent has the code
		// of the first level-1 group described "FOOD".
		if (level.intValue() != 1) {
			String code = "";
			Integer parentLevel = new Integer(level.intValue() - 1);
			for (int i = 0; i < all.size(); i++) {
				MerchandiseHierarchyGroup mhg =
					(MerchandiseHierarchyGroup) all.get(i);
				if (mhg.getLevel().getLevel().equals(parentLevel) &&
					mhg.getDescription().equals(description)) {
					code = mhg.getCode();
					break;
				}
			}
			for (int i = 0; i < all.size(); i++) {
				MerchandiseHierarchyGroup mhg =
					(MerchandiseHierarchyGroup) all.get(i);
				// Children are chosen only by their parent's code. Their own level is not checked.
				if (mhg.getParent() != null &&
					mhg.getParent().getCode().equals(code)) {
					list.add(mhg);
                }
			}
		}
		else {
			// At level 1 the description is ignored and every level-1 group is returned.
			for (int i = 0; i < all.size(); i++) {
				MerchandiseHierarchyGroup mhg =
					(MerchandiseHierarchyGroup) all.get(i);
				if (mhg.getLevel().getLevel().equals(level)){
					list.add(mhg);
                }
			}
		}
		logger.debug("findByDescriptionLevel " + description + " level " + level +  " :" + list);
		return list;

	}

	@Override
	public MerchandiseHierarchyGroup findByLevelAndBusinessGroup(String levelCode,
                                                                 String businessGroupCode)
	{

        return null;
	}
}
