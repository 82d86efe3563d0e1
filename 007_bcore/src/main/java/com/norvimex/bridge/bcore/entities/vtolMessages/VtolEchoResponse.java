package com.norvimex.bridge.bcore.entities.vtolMessages;

public class VtolEchoResponse {
}
