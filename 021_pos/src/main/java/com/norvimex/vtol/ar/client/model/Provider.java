package com.norvimex.vtol.ar.client.model;

public class Provider {
}
