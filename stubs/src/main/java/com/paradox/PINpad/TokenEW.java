package com.paradox.PINpad;

public class TokenEW {
}
