/*
 * Declares a DAO that adds nothing of its own and takes all behaviour from AbstractRestauranteDAO.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractRestauranteDAO;

public class RestauranteDAO extends AbstractRestauranteDAO {}
