/*
 * Bean holding one raw list, apple, which is stored and returned by reference.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

/**
 *
 * Bright star configuration object.
 *
 */
public class BrightStar {

	public List getApple() {
		return apple;
	}

	public void setApple(List apple) {
		this.apple = apple;
	}

	private List apple;
}
