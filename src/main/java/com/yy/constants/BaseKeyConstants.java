package com.yy.constants;

/**
 * Base of the app's key constant classes. The base library defines no keys of its own.
 */
public class BaseKeyConstants {
}
