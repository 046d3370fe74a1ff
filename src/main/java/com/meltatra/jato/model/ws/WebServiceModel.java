/*
 * Configures the inherited object adapter model with a JaxRpcStubFactory as its object factory, so
 * the adapted object is the port that factory produces.
 */
package com.meltatra.jato.model.ws;

import com.meltatra.jato.model.object.ObjectAdapterModel;

/**
 * An object adapter model over a web service stub: its object factory is a
 * {@link JaxRpcStubFactory}, which creates the service implementation and
 * calls its port factory method.
 *
 * @see WebServiceModelComponentInfo
 */
public class WebServiceModel extends ObjectAdapterModel {

    public WebServiceModel() {
        // Leaves the service class name and port method name unset on the factory, for the caller
        // to set before the model needs its object.
        setObjectFactory(new JaxRpcStubFactory());
    }

    /**
     * @param serviceImplClassName the service implementation class name
     * @param portFactoryMethodName its no-argument method returning the port
     */
    public WebServiceModel(String serviceImplClassName,
            String portFactoryMethodName) {
        JaxRpcStubFactory factory = new JaxRpcStubFactory();
        factory.setServiceImplClassName(serviceImplClassName);
        factory.setPortFactoryMethodName(portFactoryMethodName);
        // Both names are set on the factory before it is installed on the model.
        setObjectFactory(factory);
    }
}
