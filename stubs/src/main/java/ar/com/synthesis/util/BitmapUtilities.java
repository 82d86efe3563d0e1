package ar.com.synthesis.util;

public class BitmapUtilities {
}
