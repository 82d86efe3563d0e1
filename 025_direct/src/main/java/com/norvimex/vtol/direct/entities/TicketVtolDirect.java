package com.norvimex.vtol.direct.entities;

public class TicketVtolDirect {
}
