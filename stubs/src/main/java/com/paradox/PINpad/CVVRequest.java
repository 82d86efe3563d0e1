package com.paradox.PINpad;

public class CVVRequest {
}
