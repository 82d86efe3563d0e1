package com.paradox.PINpad;

public class MessageManagerBancomer {
}
