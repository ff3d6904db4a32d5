package com.app.model;

import java.io.Serializable;

/**
 * The home image of the config info. No caller reads a field, so it only carries the type.
 */
public class HomeImage implements Serializable {

	private static final long serialVersionUID = 6986263818160816566L;

}
