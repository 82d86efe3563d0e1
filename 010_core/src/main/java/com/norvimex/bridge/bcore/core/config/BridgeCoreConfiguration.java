package com.norvimex.bridge.bcore.core.config;

import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.core.filters.Filters;
import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the BridgeCore Configuration for a specific Provider.
 * 
 */
public class BridgeCoreConfiguration
{
    private BridgeCoreWorkflow workflow;
    private Map services = new HashMap();
    private Filters serviceFilters;
    private ArrayList serviceFiltersConfig;
    
    /**
     * Create a new BridgeCore configuration
     *
     * @param workflow Specifies the Workflow Configuration. May be null
     */
    public BridgeCoreConfiguration(BridgeCoreWorkflow workflow)
    {
        // Defaults the provider key to POS; the key is not stored by the other constructor.
        this(BridgeCoreProviderKey.POS, workflow);
    }

    /**
     * Create a new BridgeCore configuration
     *
     * @param providerKey Specifies the bridgecore provider key
     * @param workflow Specifies the Workflow Configuration. May be null
     */
    public BridgeCoreConfiguration(BridgeCoreProviderKey providerKey, BridgeCoreWorkflow workflow)
    {
        this.workflow = workflow;
    }

    /**
     * Configure a service implementation for a service interface.
     * 
     * 
     * @param serviceInterface The service interface
     * @param serviceImpl implementation class
     * @return BridgeCoreConfiguration This configuration
     */
    public BridgeCoreConfiguration addService(Class serviceInterface, Class serviceImpl)
    {
        // ===================================================================
        //   Required parameters
        // ===================================================================
        if (serviceInterface == null) {
            throw BcExceptionFactory.create(1032);
        }
        if (serviceImpl == null) {
            throw BcExceptionFactory.create(1033)
                .arg(serviceInterface.getName());
        }
        // ===================================================================
        //   The service interface should extend from Service
        // ===================================================================
        if ((!Service.class.isAssignableFrom(serviceInterface)) || (!serviceInterface.isInterface())) {
            throw BcExceptionFactory.create(1002)
                    .arg(serviceInterface.getName()).arg(Service.class.getName());
        }

        // ===================================================================
        //  Create a new service config object
        // ===================================================================
        ServiceConfig serviceConfig = new ServiceConfig(serviceInterface, serviceImpl);
        // Adding the same interface again replaces its earlier configuration.
        getServices().put(serviceInterface, serviceConfig);
        return this;
    }

    /**
     * Get the ServiceConfig associated with the serviceInterface specified
     * 
     * @param serviceInterface Service interface for the ServiceConfig
     * 
     * @return ServiceConfig The ServiceConfig response object
     */
    public ServiceConfig getServiceConfig(Class serviceInterface)
    {
        return (ServiceConfig)getServices().get(serviceInterface);
    }

    private Map getServices()
    {
        return services;
    }

    /**
     * Validates the bridgecore configuration. Throws a BcException for the detected errors
     */
    public void validate()
    {
        // ===================================================================
        //   Workflow validation 
        // ===================================================================
        if (workflow != null) {
            // A configuration without a workflow validates successfully.
            workflow.validate();
        }
    }

    /**
     * Returns the workflow configuration for this provider
     * 
     * @return BridgeCoreWorkflow
     */
    public BridgeCoreWorkflow getWorkflow()
    {
        return workflow;
    }
    
    private ArrayList getServiceFiltersConfig()
    {
 	    if (serviceFiltersConfig == null) {
		    serviceFiltersConfig = new ArrayList();
	    }
	    return serviceFiltersConfig;
    }

    /**
    * Add filter configuration to handle the services invocation
    *
    * @param filterClassName The filter class
    */
    public void addServiceFilterConfig(Class filterClassName)
    {
        // Filters added after the first getServiceFilters() call are not seen, because the Filters
        // object is built once and cached.
        getServiceFiltersConfig().add(new FilterConfig(filterClassName));
    }
    
    /**
     * Returns the service filters for this provider.
     * 
     * @return Filters
     */
    public synchronized Filters getServiceFilters()
    {
 	    if (serviceFilters == null) {
		    serviceFilters = new Filters(getServiceFiltersConfig());
	    }
	    return serviceFilters;
    }    

    /**
     * Returns all services configs as a list
     *
     * @return List All the BridgeCore services configuration
     */
    public List getServicesConfig()
    {
        // Returns a copy; the order follows HashMap iteration and is not defined.
        return new ArrayList(services.values());
    }
}
