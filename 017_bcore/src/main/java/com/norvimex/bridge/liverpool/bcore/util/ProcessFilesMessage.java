package com.norvimex.bridge.liverpool.bcore.util;

public class ProcessFilesMessage {
}
