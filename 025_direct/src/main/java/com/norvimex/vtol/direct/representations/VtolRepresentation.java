package com.norvimex.vtol.direct.representations;

public class VtolRepresentation {
}
