package com.norvimex.vtolConnector.dto;

public interface IVtolCrDbRequestMessage {
}
