package com.app.model;

import java.io.Serializable;

/**
 * Reply of the show-love list. No caller reads a field, so it only carries the type.
 */
public class APIGetShowLoveList implements Serializable {

	private static final long serialVersionUID = -3562608607840064194L;

}
