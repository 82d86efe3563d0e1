/*
 * Reuses AbstractFloorLimitDAO unchanged and adds no members of its own.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractFloorLimitDAO;

public class FloorLimitDAO extends AbstractFloorLimitDAO {
}
