package com.norvimex.bridge.bcore.core.config;

import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.core.filters.Filter;

/**
 * Represents the configuration of a filter by its class.
 */
public class FilterConfig
{
    private Class filterClass;

    public FilterConfig(Class filterClass)
    {
        // Only classes implementing Filter are accepted, so the cast in createFilter cannot fail.
        // A null class is reported with a null name.
        if (filterClass == null || !Filter.class.isAssignableFrom(filterClass)) {
            throw BcExceptionFactory.create(1020)
                .arg(filterClass == null ? null : filterClass.getName()).arg(Filter.class.getName());
        }
        this.filterClass = filterClass;
    }

    public Class getFilterClass()
    {
        return filterClass;
    }

    /**
     * Creates a new instance of the filter through its no-argument constructor.
     *
     * @return Filter
     */
    public Filter createFilter()
    {
        try {
            // Needs an accessible no-argument constructor. Any failure, including an exception
            // thrown by that constructor, becomes error 1021.
            return (Filter)filterClass.newInstance();
        } catch (Exception e) {
            throw BcExceptionFactory.create(1021, e)
                .arg(filterClass.getName());
        }
    }
}
