/*
 * Declares a single lookup that returns all enterprises as a raw List.
 */
package com.norvimex.bridge.liverpool.bcore.daos;

import java.util.List;

public interface IVentaInstitucionalDAO {

    public List getAllEnterprises();

}
