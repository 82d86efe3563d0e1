package com.norvimex.vtol.direct.entities;

import java.util.Map;

/**
 * A device controller configured by class name; it is initialized with the terminal's properties.
 */
public interface IController {

	/**
	 * The map holds the terminal's properties, with keys as in the configurator file.
	 */
	public void initialize(Map properties);
}
