package com.norvimex.vtolConnector.util;

public class VtolUtil {
}
