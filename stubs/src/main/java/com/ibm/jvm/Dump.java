package com.ibm.jvm;

public class Dump {
}
