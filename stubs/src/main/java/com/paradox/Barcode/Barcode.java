package com.paradox.Barcode;

public class Barcode {
}
