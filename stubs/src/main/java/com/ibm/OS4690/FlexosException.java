package com.ibm.OS4690;

public class FlexosException extends Exception {
}
