package com.norvimex.pinpadConnector.dto;

public class PinpadInjectDTO {
}
