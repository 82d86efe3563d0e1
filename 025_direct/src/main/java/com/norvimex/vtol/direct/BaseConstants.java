package com.norvimex.vtol.direct;

public class BaseConstants {
}
