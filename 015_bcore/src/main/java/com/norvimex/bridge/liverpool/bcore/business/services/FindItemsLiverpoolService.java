/*
 * Extends the shared FindItemsService with two findItems overloads that take query, exactMatch,
 * sort, size, departamento, categoria, marca, limite, pagina, tienda and channel.
 */
package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.services.FindItemsService;

import java.util.Map;

/**
 * The two findItems overloads have the same parameters except the trailing parameter Map, and both
 * return FindItemsRepresentation.
 */
public interface FindItemsLiverpoolService extends FindItemsService {

	/**
	 * @param limite
	 * @param pagina
	 * @param sort
	 * @param size
	 *
	 * @return found items
     */
	FindItemsRepresentation findItems(String query, Boolean exactMatch, String sort, String size, String departamento, String categoria, String marca, Integer limite, Integer pagina, String tienda, String channel, Map parameters);
    /**
     * @return found items
     */
    FindItemsRepresentation findItems(String query, Boolean exactMatch, String sort, String size, String departamento, String categoria, String marca, Integer limite, Integer pagina, String tienda, String channel);

}
