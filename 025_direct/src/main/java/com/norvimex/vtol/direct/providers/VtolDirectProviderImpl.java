package com.norvimex.vtol.direct.providers;

public class VtolDirectProviderImpl {
}
