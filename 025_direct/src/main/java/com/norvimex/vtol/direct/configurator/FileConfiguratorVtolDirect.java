package com.norvimex.vtol.direct.configurator;

public class FileConfiguratorVtolDirect {
}
