package com.norvimex.vtolConnector;

public class VtolController {
}
