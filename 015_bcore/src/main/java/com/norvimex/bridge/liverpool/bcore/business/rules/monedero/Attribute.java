package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

public class Attribute {
}
