package com.paradox.ConnectionManager;

public interface ConnectionManagerListener {
}
