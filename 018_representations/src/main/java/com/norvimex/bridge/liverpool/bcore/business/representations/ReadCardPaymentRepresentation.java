package com.norvimex.bridge.liverpool.bcore.business.representations;

public class ReadCardPaymentRepresentation {
}
