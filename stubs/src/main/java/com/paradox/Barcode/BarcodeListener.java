package com.paradox.Barcode;

public interface BarcodeListener {
}
