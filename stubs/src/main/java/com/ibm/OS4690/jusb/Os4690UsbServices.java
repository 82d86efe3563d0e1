package com.ibm.OS4690.jusb;

public class Os4690UsbServices {
}
