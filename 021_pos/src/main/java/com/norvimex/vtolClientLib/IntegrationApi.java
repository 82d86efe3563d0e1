package com.norvimex.vtolClientLib;

public class IntegrationApi {
}
