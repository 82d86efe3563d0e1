package com.norvimex.vtol.direct.entities;

public class Pack {
}
