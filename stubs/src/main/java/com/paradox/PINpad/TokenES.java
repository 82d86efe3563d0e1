package com.paradox.PINpad;

public class TokenES {
}
