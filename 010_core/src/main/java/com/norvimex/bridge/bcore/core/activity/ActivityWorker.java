package com.norvimex.bridge.bcore.core.activity;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs an activity implementation method in its own thread.
 */
class ActivityWorker extends Thread
{
    private static final Logger logger = LoggerFactory.getLogger(ActivityWorker.class);
    private Method implMethod;
    private Object activityImpl;
    private Object[] args;

    private Object result = null;
    private BcException exception = null;

    ActivityWorker(BridgeCore bc, Method implMethod, Object activityImpl, Object[] args)
    {
        this.implMethod = implMethod;
        this.activityImpl = activityImpl;
        this.args = args;
    }

    @Override
    public void run()
    {
        try 
        {
            result = implMethod.invoke(activityImpl, args);
        } 
        catch(Exception e) 
        {
            // A BcException thrown by the activity itself is kept; any other failure is logged
            // and replaced by code 2001.
            Throwable cause = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
            if (cause instanceof BcException) {
                exception = (BcException) cause;
            } else {
                logger.error(cause.getMessage(), cause);
                exception = BcExceptionFactory.create(2001);
            }
        }
    }

    Object result()
    {
        // ===================================================================
        //  Wait for the thread to complete
        // ===================================================================
        try 
        {
            // Blocks until run() has finished, so result and exception are read only after the
            // worker thread has written them.
            join();
        } 
        catch (InterruptedException ex) 
        {
       		// After an interrupt the thread may still be running, so no result is returned.
       		logger.error(ex.getMessage(), ex);
       		Thread.currentThread().interrupt();
       		throw BcExceptionFactory.create(2001);
        }
        // ===================================================================
        //  Check the exception
        // ===================================================================
        if(exception != null) {
            throw exception;
        }
        return result;
    }

}
