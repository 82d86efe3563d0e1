package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractVentaInstitucionalDAO;

/**
 * Implementación de la clase DAO para VentaInstitucional.
 */
public class VentaInstitucionalDAO extends AbstractVentaInstitucionalDAO {

}
