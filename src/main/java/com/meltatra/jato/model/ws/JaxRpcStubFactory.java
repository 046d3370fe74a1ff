package com.meltatra.jato.model.ws;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.object.ObjectFactory;
import com.meltatra.jato.util.ClassUtil;

import java.lang.reflect.Method;

/**
 * The JaxRpcStubFactory is an object factory for the WebServiceModel class
 */
public class JaxRpcStubFactory implements ObjectFactory
{

    /**
     * Both names must be set before getObject is called. Each call creates a new service instance
     * and looks the method up again.
     */
    private String serviceImplClassName;
    private String portFactoryMethodName;
    /**
     * Sets the fully qualified JAXRPC Service Implementation class name
     *
     * @param serviceImplClassName
     * 		the fully qualified JAXRPC Service Implementation
     * 		class name
     */
    public void setServiceImplClassName(String serviceImplClassName) {
        this.serviceImplClassName = serviceImplClassName;
    }
    
    /**
     * Returns the fully qualified JAXRPC Service Implementation class name
     *
     * @return  the fully qualified JAXRPC Service Implementation
     *          classname
     *
     */
    public String getServiceImplClassName() {
        return serviceImplClassName;
    }
    
    /**
     * Sets the name of the port factory method within the JAXRPC Service Implementation
     * class
     *
     * @param portFactoryMethodName
     * 		the name of the port factory method
     */
    public void setPortFactoryMethodName(String portFactoryMethodName) {
        this.portFactoryMethodName = portFactoryMethodName;
    }
    
    /**
     * Gets the name of the port factory method within the JAXRPC Service Implementation
     * class
     *
     * @return the name of the port factory method
     */
    public String getPortFactoryMethodName() {
        return portFactoryMethodName;
    }
    
    /**
     * Returns the generated object
     *
     * @param  context the request context to use when computing the object
     * @return the JAXRPC Stub
     * @exception ModelControlException if errors occur
     */
    public Object getObject(RequestContext context)
    throws ModelControlException
    {
        try {
            Class impClazz = ClassUtil.getClass( getServiceImplClassName() );
            if ( null == impClazz ) {
                throw new ModelControlException("Unable to find Service Implementation Class [" +
                getServiceImplClassName() + "] please make sure " +
                "this class is compiled and available WAR");
            }
            // Needs an accessible no-argument constructor. Otherwise InstantiationException or
            // IllegalAccessException is raised and wrapped below.
            Object serviceObject = impClazz.newInstance();
            // getDeclaredMethod finds only a method declared by the class itself, not an inherited
            // one. The method must also take no arguments.
            Method portFactoryMethod = impClazz.getDeclaredMethod(
                getPortFactoryMethodName());
            // The method's return value is the stub. If the method itself throws, the failure
            // arrives as InvocationTargetException and falls to the general catch below.
            return portFactoryMethod.invoke(serviceObject);
        }
        catch (InstantiationException ie) {
            throw new ModelControlException("failure instantiating JAXRPC Service Implementation [" +
            getServiceImplClassName() +
            "] please make sure " +
            "this class is compiled and available WAR", ie);
        }
        catch (IllegalAccessException e) {
            // Raised by either newInstance or invoke when access is denied, so the cause may be
            // the constructor or the port method.
            throw new ModelControlException("Unable to instantiate JAXRPC Service Implementation [" +
            getServiceImplClassName() +
            "] please make sure " +
            "this class is compiled and available WAR", e);
        }
        catch (NoSuchMethodException e) {
            throw new ModelControlException(
                "Cannot find port factory method [" + getPortFactoryMethodName() +
                "] in JAXRPC Service Implementation [" + getServiceImplClassName() + "]",
                e);
        }
        catch (SecurityException e) {
            throw new ModelControlException(
                "Unable to access port factory method [" + getPortFactoryMethodName() +
                "] in JAXRPC Service Implementation [" + getServiceImplClassName() + "]",
                e);
        }
        // Any other failure, including the missing class case above, is wrapped here
        catch (Exception e) {
            throw new ModelControlException("Exception reached creating JAXRPC stub", e);
        }
        
    }
}
