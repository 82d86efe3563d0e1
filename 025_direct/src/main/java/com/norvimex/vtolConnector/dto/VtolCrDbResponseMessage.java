package com.norvimex.vtolConnector.dto;

public class VtolCrDbResponseMessage {
}
