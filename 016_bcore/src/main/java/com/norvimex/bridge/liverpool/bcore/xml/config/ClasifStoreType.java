package com.norvimex.bridge.liverpool.bcore.xml.config;

public class ClasifStoreType {
}
