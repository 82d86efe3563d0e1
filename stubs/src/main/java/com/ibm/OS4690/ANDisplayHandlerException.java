package com.ibm.OS4690;

public class ANDisplayHandlerException extends Exception {
}
