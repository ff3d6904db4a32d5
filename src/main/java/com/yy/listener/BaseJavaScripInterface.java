/*
 * Declares an empty public class with no members.
 */
package com.yy.listener;

public class BaseJavaScripInterface {
}
