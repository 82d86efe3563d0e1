package com.norvimex.bridge.bcore.core.config;

import com.norvimex.bridge.bcore.core.activity.Activity;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.core.filters.Filters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents the workflow configuration: the activities (in the order they were added, the first
 * one being the entry point), their transitions, and the filters applied to activity invocations.
 */
public class BridgeCoreWorkflow
{
    private String name;
    /**
     * Keyed by activity interface; after extendActivity or overrideActivity, the old and new
     * interfaces both map to the same config object.
     */
    private LinkedHashMap activitiesConfig = new LinkedHashMap();
    /**
     * Interfaces recorded as missing. addActivity removes one when it is configured, while extend
     * and override do not, so validate checks each again.
     */
    private Set missingActivityInterfaces = new LinkedHashSet();
    private ArrayList filtersConfig = new ArrayList();
    private Filters filters;

    /**
     * Creates a workflow named after the provider key, so that the provider can check both agree.
     *
     * @param key The bridgecore provider key
     */
    public BridgeCoreWorkflow(BridgeCoreProviderKey key)
    {
        this(key.getName());
    }

    public BridgeCoreWorkflow(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Adds an activity to the workflow.
     *
     * @param activityInterface The activity interface, extending Activity
     * @param implClass The implementation class
     * @return ActivityConfig The new activity configuration, to add its transitions
     */
    public ActivityConfig addActivity(Class activityInterface, Class implClass)
    {
        if (activityInterface == null) {
            throw BcExceptionFactory.create(1000);
        }
        if (implClass == null) {
            throw BcExceptionFactory.create(1001)
                .arg(activityInterface.getName());
        }
        // Both conditions are needed: an implementation class can be assignable to Activity
        // without being an interface.
        if ((!Activity.class.isAssignableFrom(activityInterface)) || !activityInterface.isInterface()) {
            throw BcExceptionFactory.create(1002)
                .arg(activityInterface.getName()).arg(Activity.class.getName());
        }
        // Also rejects interfaces registered by extendActivity or overrideActivity, since those
        // are keys too.
        if (hasActivityConfig(activityInterface)) {
            throw BcExceptionFactory.create(1012)
                .arg(activityInterface.getName());
        }
        ActivityConfig config = new ActivityConfig(this, activityInterface, implClass);
        activitiesConfig.put(activityInterface, config);
        missingActivityInterfaces.remove(activityInterface);
        return config;
    }

    /**
     * Replaces the interface and implementation of a configured activity by an extension of it;
     * the transitions already defined are kept and the activity is still found by its original
     * interface.
     */
    public ActivityConfig extendActivity(Class activityInterface, Class newInterface, Class newImplClass)
    {
        ActivityConfig config = getActivityConfig(activityInterface);
        config.extend(newInterface, newImplClass);
        // Put without addActivity's duplicate check, so it replaces any existing mapping for
        // newInterface. An unknown activityInterface throws 1026 before anything changes.
        activitiesConfig.put(newInterface, config);
        return config;
    }

    /**
     * Replaces the interface and implementation of a configured activity by any other activity.
     */
    public ActivityConfig overrideActivity(Class activityInterface, Class newInterface, Class newImplClass)
    {
        ActivityConfig config = getActivityConfig(activityInterface);
        config.override(newInterface, newImplClass);
        activitiesConfig.put(newInterface, config);
        return config;
    }

    public boolean hasActivityConfig(Class activityInterface)
    {
        return activitiesConfig.containsKey(activityInterface);
    }

    /**
     * @param activityInterface The activity interface
     * @return ActivityConfig
     */
    public ActivityConfig getActivityConfig(Class activityInterface)
    {
        ActivityConfig config = (ActivityConfig)activitiesConfig.get(activityInterface);
        if (config == null) {
            throw BcExceptionFactory.create(1026)
                .arg(activityInterface == null ? null : activityInterface.getName());
        }
        return config;
    }

    /**
     * @return List The activity configurations, each once, in the order they were added
     */
    public List getActivitiesConfig()
    {
        // The set drops the repeated values left by extend and override and keeps first-insertion
        // order: A added, then extended to B, gives {A=c, B=c} and returns [c] at A's position.
        return new ArrayList(new LinkedHashSet(activitiesConfig.values()));
    }

    /**
     * @return List The transitions of every activity whose target is the given activity
     */
    public List getTransitionsTo(Class activityInterface)
    {
        List result = new ArrayList();
        for (Iterator i = getActivitiesConfig().iterator(); i.hasNext();) {
            ActivityConfig config = (ActivityConfig)i.next();
            for (Iterator t = config.getTransitionsConfig().iterator(); t.hasNext();) {
                TransitionConfig tc = (TransitionConfig)t.next();
                // Compares Class identity, so asking with an extending interface does not return
                // transitions that target the interface it extends.
                if (tc.getTargetActivityInterface() == activityInterface) {
                    result.add(tc);
                }
            }
        }
        return result;
    }

    void putMissingActivityInterface(Class activityInterface)
    {
        missingActivityInterfaces.add(activityInterface);
    }

    void removeMissingActivityInterface(Class activityInterface)
    {
        missingActivityInterfaces.remove(activityInterface);
    }

    /**
     * Adds a filter for the activity invocations; filters run in the order they are added.
     *
     * @param filterClass The filter class
     */
    public void addFilterConfig(Class filterClass)
    {
        filtersConfig.add(new FilterConfig(filterClass));
        // Drops the cached Filters so that the next getFilters builds them again with the new
        // filter.
        filters = null;
    }

    public synchronized Filters getFilters()
    {
        if (filters == null) {
            filters = new Filters(filtersConfig);
        }
        return filters;
    }

    /**
     * Validates the workflow: it needs at least one activity, and every activity a transition
     * leads to must be configured.
     */
    public void validate()
    {
        if (activitiesConfig.isEmpty()) {
            throw BcExceptionFactory.create(1005)
                .arg(name);
        }
        List missing = new ArrayList();
        for (Iterator i = missingActivityInterfaces.iterator(); i.hasNext();) {
            Class activityInterface = (Class)i.next();
            // A missing interface later configured by extendActivity or overrideActivity is still
            // in the set, hence this check.
            if (!hasActivityConfig(activityInterface)) {
                missing.add(activityInterface.getName());
            }
        }
        if (!missing.isEmpty()) {
            throw BcExceptionFactory.create(1007)
                .arg(name).arg(missing.toString());
        }
    }
}
