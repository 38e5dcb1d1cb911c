/*
 * Declares an empty final class with no members or behavior.
 */
package com.pelsavio.common.stub;

public final class Placeholder
{}
