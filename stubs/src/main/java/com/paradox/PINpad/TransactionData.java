package com.paradox.PINpad;

public class TransactionData {
}
