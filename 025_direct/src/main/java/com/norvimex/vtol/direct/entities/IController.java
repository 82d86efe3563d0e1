package com.norvimex.vtol.direct.entities;

public interface IController {
}
