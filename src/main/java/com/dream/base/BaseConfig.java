/*
 * Declares an empty public class with no fields or methods.
 */
package com.dream.base;

public class BaseConfig {
}
