/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.torletro.uma.core;

public abstract class BaseUMAHelper {}
