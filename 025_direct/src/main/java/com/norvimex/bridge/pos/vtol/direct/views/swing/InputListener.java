package com.norvimex.bridge.pos.vtol.direct.views.swing;

public abstract class InputListener {
}
