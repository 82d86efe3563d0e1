package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractVersionRSAPinpadDAO;

/**
 * Implementación de la clase DAO para VersionRSAPinpad.
 */
public class VersionRSAPinpadDAO extends AbstractVersionRSAPinpadDAO {

}
