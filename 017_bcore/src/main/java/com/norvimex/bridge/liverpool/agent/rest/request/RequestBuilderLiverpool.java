package com.norvimex.bridge.liverpool.agent.rest.request;

public class RequestBuilderLiverpool {
}
