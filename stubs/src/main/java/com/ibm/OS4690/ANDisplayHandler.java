// Stand-in for the IBM 4690 OS Java API: a handler that takes over an alphanumeric display of the terminal.
package com.ibm.OS4690;

public interface ANDisplayHandler {

	void open() throws ANDisplayHandlerException;

	void close();

	void clear() throws ANDisplayHandlerException;

	void locate(short row, short col) throws ANDisplayHandlerException;

	short getRow();

	short getColumn();

	short getDisplayType();

	int read(byte[] buffer) throws ANDisplayHandlerException;

	int write(byte[] buffer) throws ANDisplayHandlerException;
}
