package com.app.model;

import java.io.Serializable;

/**
 * One entry of APIGetBlessList. No caller reads a field, so it only carries the type.
 */
public class Bless implements Serializable {

	private static final long serialVersionUID = 807437914818562940L;

}
