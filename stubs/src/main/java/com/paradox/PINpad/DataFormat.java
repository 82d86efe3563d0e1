package com.paradox.PINpad;

public class DataFormat {
}
