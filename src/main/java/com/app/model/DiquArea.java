/*
 * Leaf level of the DiquProvince to DiquCity to DiquArea tree; it adds nothing to IdNamePair.
 */
package com.app.model;

public class DiquArea extends IdNamePair{

	private static final long serialVersionUID = -473903880412328695L;
	
}
