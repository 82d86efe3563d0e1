package com.norvimex.pinpadConnector.util;

public class PinpadUtil {
}
