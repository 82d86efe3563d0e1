package com.norvimex.bridge.liverpool.bcore.xml.helper;

public class TenderConfiguration {
}
