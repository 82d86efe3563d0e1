package com.norvimex.bridge.pos.vtol.direct.entities;

public class VtolResponseDTO {
}
