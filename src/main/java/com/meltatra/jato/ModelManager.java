/*
 * Keeps the models of one request in an insertion-ordered map keyed by class name and instance
 * name, and can also read them from or write them to the HTTP session. The short overloads work
 * out a class or the default instance name and then call the four-argument getModel. Only that
 * method creates, caches and attaches models to the request context. requestComplete runs at the
 * end of the request: it goes through the cache in first-use order, notifies listeners and
 * detaches participants.
 */
package com.meltatra.jato;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.ClassUtil;
import com.meltatra.jato.util.WrapperRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * The models used in one request.  Each model is identified by its class
 * and an instance name; within a request the same instance is returned for
 * the same pair.  A model may also be kept in the HTTP session.
 * Models that are {@link RequestParticipant}s receive the request context.
 */
public class ModelManager
{
    public ModelManager(RequestContext requestContext)
    {
        // The manager and its context point to each other; RequestContextImpl creates one manager
        // for each context it builds.
        this.requestContext = requestContext;
    }

    /**
     * Returns the default instance of a model class for this request.
     */
    public Model getModel(Class modelClass)
    {
        return getModel(modelClass, getDefaultModelInstanceName(modelClass), false, false);
    }

    /**
     * Returns the named instance of a model class.  The instance already
     * used in this request is returned if there is one.  Otherwise, if
     * <code>lookInSession</code>, it is taken from the HTTP session; if it is
     * not there, a new instance is created and, if
     * <code>storeInSession</code>, stored in the session.  A
     * <code>null</code> instance name means the default instance.
     *
     * @throws WrapperRuntimeException if the model cannot be created
     */
    public Model getModel(Class modelClass, String instanceName,
        boolean lookInSession, boolean storeInSession)
    {
        if (instanceName == null)
            instanceName = getDefaultModelInstanceName(modelClass);
        // For class a.B with a null instance name, the name becomes "a.B" and the key
        // "jato.model:a.B:a.B"; the same string is the session attribute name.
        String key = getKey(modelClass, instanceName);
        Model model = (Model) models.get(key);
        // A cache hit returns at once, without a session lookup or a second setRequestContext
        // call.
        if (model != null)
            return model;

        if (lookInSession)
        {
            // getSession(false) returns null instead of creating a session only to look in it.
            HttpSession session = requestContext.getRequest().getSession(false);
            Object stored = session == null ? null : session.getAttribute(key);
            // isInstance is false for null and for an attribute of another class, so such a value
            // is ignored and a new model is created; with storeInSession that new model replaces
            // the attribute.
            if (modelClass.isInstance(stored))
                model = (Model) stored;
        }

        if (model == null)
        {
            try
            {
                model = (Model) ClassUtil.instantiate(modelClass);
            }
            catch (InstantiationException e)
            {
                throw new WrapperRuntimeException(
                    "Could not create model " + modelClass.getName(), e);
            }
            // Only a newly created model is stored; a model found in the session is left there as
            // it is.
            if (storeInSession)
                requestContext.getRequest().getSession(true).setAttribute(key, model);
        }

        // This runs for session models too, because requestComplete set their context to null when
        // an earlier request ended.
        if (model instanceof RequestParticipant)
            ((RequestParticipant) model).setRequestContext(requestContext);

        // Caching the model, even one that came from the session, makes every later call in this
        // request return the same object.
        models.put(key, model);
        return model;
    }

    /**
     * Returns the instance name used for the default instance of a model
     * class: the class name.
     */
    public String getDefaultModelInstanceName(Class modelClass)
    {
        return modelClass.getName();
    }

    public Model getModel(String className)
        throws ClassNotFoundException
    {
        return getModel(ClassUtil.getClass(className));
    }

    public Model getModel(String className, String instanceName)
        throws ClassNotFoundException
    {
        return getModel(className, instanceName, false);
    }

    public Model getModel(String className, String instanceName, boolean lookInSession)
        throws ClassNotFoundException
    {
        return getModel(ClassUtil.getClass(className), instanceName, lookInSession, false);
    }

    /**
     * Ends the request for the models used in it: calls requestComplete() on
     * each RequestCompletionListener, then dissociates each
     * RequestParticipant from the request context.
     */
    void requestComplete()
    {
        // A copy is iterated so that a listener may call getModel here without a
        // ConcurrentModificationException; each model is notified before it is detached.
        for (Iterator i = new ArrayList(models.values()).iterator(); i.hasNext();)
        {
            Object model = i.next();
            if (model instanceof RequestCompletionListener)
                ((RequestCompletionListener) model).requestComplete();
            if (model instanceof RequestParticipant)
                ((RequestParticipant) model).setRequestContext(null);
        }
    }

    private static String getKey(Class modelClass, String instanceName)
    {
        // The class name and the instance name are joined with ":", so different instance names of
        // one class give different keys.
        return "jato.model:" + modelClass.getName() + ":" + instanceName;
    }

    private final RequestContext requestContext;
    private final Map models = new LinkedHashMap();
}
