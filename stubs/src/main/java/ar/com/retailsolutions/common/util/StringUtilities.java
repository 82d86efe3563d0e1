package ar.com.retailsolutions.common.util;

public class StringUtilities {
}
