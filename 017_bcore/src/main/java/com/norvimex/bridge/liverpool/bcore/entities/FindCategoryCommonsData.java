package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

// lents-gen
public class FindCategoryCommonsData implements Serializable {

	private static final long serialVersionUID = 1L;


}
