package com.ibm.OS4690.jiop;

public class QueueStatusChangeEvent {
}
