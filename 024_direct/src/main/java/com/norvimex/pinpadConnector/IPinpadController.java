package com.norvimex.pinpadConnector;

public interface IPinpadController {
}
