package com.paradox.PINpad;

public class TransactionReply {
}
