/*
 * Declares lookups for a raw service list and two affiliation strings.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa;

import java.util.List;

public interface ILivconfgDAO {
	public List getServicios();
	public String getAmexAffiliation();
	public String getBancomerAffiliation();

}
