/*
 * Keeps one view bean per class for a request and creates each on first use. It hands each new
 * bean the request context and notifies listening beans when the request ends. Beans are kept in
 * first-use order, and this is also the order of notification.
 */
package com.meltatra.jato;

import com.meltatra.jato.util.ClassUtil;
import com.meltatra.jato.util.WrapperRuntimeException;
import com.meltatra.jato.view.ViewBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The view beans used in one request, one instance per class.
 */
public class ViewBeanManager
{
    public ViewBeanManager(RequestContext requestContext)
    {
        this.requestContext = requestContext;
    }

    /**
     * Returns the view bean of the given class registered in this request.
     * If there is none, one is created with its no-argument constructor,
     * given the request context and registered.
     *
     * @throws WrapperRuntimeException if the view bean cannot be created
     */
    public ViewBean getViewBean(Class viewBeanClass)
    {
        // The lookup uses the exact class asked for. registerInstance stores under the runtime
        // class, so a subclass instance is not found when its superclass is asked for.
        ViewBean viewBean = (ViewBean) instances.get(viewBeanClass);
        if (viewBean == null)
        {
            try
            {
                viewBean = (ViewBean) ClassUtil.instantiate(viewBeanClass);
            }
            catch (InstantiationException e)
            {
                throw new WrapperRuntimeException(
                    "Could not create view bean " + viewBeanClass.getName(), e);
            }
            // The context is set before registration, so a bean is never found in the map without
            // one.
            viewBean.setRequestContext(requestContext);
            registerInstance(viewBean);
        }
        return viewBean;
    }

    /**
     * Registers a view bean as the instance of its class for this request.
     */
    public void registerInstance(ViewBean viewBean)
    {
        // Registering a second bean of the same class replaces the first.
        instances.put(viewBean.getClass(), viewBean);
    }

    /**
     * Calls requestComplete() on each registered view bean that is a
     * RequestCompletionListener.
     */
    void requestComplete()
    {
        // A copy is iterated so that a listener may create or register view beans without a
        // ConcurrentModificationException.
        for (Iterator i = new ArrayList(instances.values()).iterator(); i.hasNext();)
        {
            Object viewBean = i.next();
            if (viewBean instanceof RequestCompletionListener)
                ((RequestCompletionListener) viewBean).requestComplete();
        }
    }

    private final RequestContext requestContext;
    private final Map instances = new LinkedHashMap();
}
