package ar.com.retailsolutions.common.util;

public class Base64 {
}
