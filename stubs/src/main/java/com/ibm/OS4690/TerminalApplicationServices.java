package com.ibm.OS4690;

public class TerminalApplicationServices {
}
