package com.norvimex.bridge.bcore.core.config;

/**
 * Represents the configuration of a service: its interface and its implementation class.
 */
public class ServiceConfig
{
    private Class interfaze;
    private Class implClass;

    /**
     * Package-private, so only this package builds it. Neither class is checked here.
     */
    ServiceConfig(Class _interface, Class _implClass)
    {
        interfaze = _interface;
        implClass = _implClass;
    }

    public Class getInterface()
    {
        return interfaze;
    }

    public Class getImplClass()
    {
        return implClass;
    }
}
