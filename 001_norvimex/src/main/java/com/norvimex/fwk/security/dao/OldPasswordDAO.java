package com.norvimex.fwk.security.dao;

import com.norvimex.fwk.persistence.dao.impl.BaseDAO;

/**
 * Access to the passwords a user had before, kept so that they are not used again.
 */
public class OldPasswordDAO extends BaseDAO {
}
