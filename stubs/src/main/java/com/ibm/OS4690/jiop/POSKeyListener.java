// Stand-in for the IBM 4690 input processor (JIOP) API: told of each key; returns true when it consumed the key.
package com.ibm.OS4690.jiop;

public interface POSKeyListener {

	boolean dataKeyPress(char c);

	boolean functionKeyPress(int function);
}
