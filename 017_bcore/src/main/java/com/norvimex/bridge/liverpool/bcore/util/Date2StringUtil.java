package com.norvimex.bridge.liverpool.bcore.util;

public class Date2StringUtil {
}
