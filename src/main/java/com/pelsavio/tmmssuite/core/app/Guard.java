/*
 * Answers yes or no for a feature name and check type.
 */
package com.pelsavio.tmmssuite.core.app;

public abstract class Guard {
	public abstract boolean check(String feature, String type);
}
