package com.paradox.ConnectionManager;

public interface ConnectionManagerInterface {
}
