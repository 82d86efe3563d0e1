package com.paradox.PINpad;

public interface MessagerManagerListener {
}
