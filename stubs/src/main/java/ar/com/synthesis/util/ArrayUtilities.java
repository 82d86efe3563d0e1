package ar.com.synthesis.util;

public class ArrayUtilities {
}
