/*
 * Declares an empty class with no fields or methods.
 */
package com.norvimex.testFramework.recorder.impl;

public class Prueba {
}
