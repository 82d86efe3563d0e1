package com.norvimex.vtol.direct.representations;

public class TicketDataRepresentation {
}
