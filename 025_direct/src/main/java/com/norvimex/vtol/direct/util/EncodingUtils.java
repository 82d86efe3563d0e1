package com.norvimex.vtol.direct.util;

public class EncodingUtils {
}
