package com.paradox.PINpad;

public class STATUSCODES {
}
