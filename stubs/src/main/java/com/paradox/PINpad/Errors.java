package com.paradox.PINpad;

public class Errors {
}
