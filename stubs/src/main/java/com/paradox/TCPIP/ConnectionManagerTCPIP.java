package com.paradox.TCPIP;

public class ConnectionManagerTCPIP {
}
