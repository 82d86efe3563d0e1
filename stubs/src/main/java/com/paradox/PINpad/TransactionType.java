package com.paradox.PINpad;

public class TransactionType {
}
