/*
 * Describes the web service model to component tools: a descriptor naming the model class with
 * display text from labelValue, and an array of config properties. The properties reuse the object
 * adapter model's creators, marking four hidden and fixing the object factory to
 * JaxRpcStubFactory.
 */
package com.meltatra.jato.model.ws;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.model.ModelComponentInfoSupport;
import com.meltatra.jato.model.object.ObjectAdapterModelComponentInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * ModelComponentInfo for the WebServiceModel class.  The web service model is
 * essentially an object adapter model configured to use the
 * JaxRpcStubFactory.
 *
 * @see com.meltatra.jato.model.ws.WebServiceModel
 * @see com.meltatra.jato.model.ws.JaxRpcStubFactory
 */
public class WebServiceModelComponentInfo
  extends ObjectAdapterModelComponentInfo
{
  /**
   * Filled on the first call to getConfigPropertyDescriptors and returned as the same array to
   * every later caller.
   */
  private ConfigPropertyDescriptor[] configPropertyDescriptors;

  /**
   * <code>getComponentDescriptor</code>
   *
   * @return the WebServiceModel's component descriptor
   */
  public ComponentDescriptor getComponentDescriptor()
  {
    // A fresh descriptor is built on each call; the model class is given by name, so it is not
    // loaded here.
    ComponentDescriptor d =
        new ComponentDescriptor(
          "com.meltatra.jato.model.ws.WebServiceModel");
    d.setName("WebServiceModel");
    d.setDisplayName(ModelComponentInfoSupport.labelValue(WebServiceModelComponentInfo.class,"DISPLAY_NAME",
                    "JAX-RPC Web Service Model"));
    d.setShortDescription(ModelComponentInfoSupport.labelValue(WebServiceModelComponentInfo.class,"DESCRIPTION",
                    "A model for executing web services using JAX-RPC"));
    return d;
  }
  
  /**
   * <code>getConfigPropertyDescriptors</code>
   *
   * @return configProperties array containing all of the WebServiceModel Config Properties
   */
  public ConfigPropertyDescriptor[] getConfigPropertyDescriptors()
  {
    if(configPropertyDescriptors != null) {
      return configPropertyDescriptors;
    }

    List props = new LinkedList();
    ConfigPropertyDescriptor desc;

    desc = null;

    // setup object adapter model config properties
    desc=createObjectTypeNameDescriptor();
    // The four inherited type and mapping properties are marked hidden; only the dataset name and
    // object factory stay visible.
    desc.setHidden(true);
    props.add(desc);
    desc=createTypeMappingsDescriptor();
    desc.setHidden(true);
    props.add(desc);
    desc=createKeyTypeMappingsDescriptor();
    desc.setHidden(true);
    props.add(desc);
    desc=createKeyMappingsDescriptor();
    desc.setHidden(true);
    props.add(desc);
    props.add(createDefaultDatasetNameDescriptor());
    // JaxRpcStubFactory builds the stub by instantiating the configured service class and calling
    // its port factory method.
    props.add(createObjectFactoryDescriptor(JaxRpcStubFactory.class,ModelComponentInfoSupport.labelValue(WebServiceModelComponentInfo.class,"OBJECT_FACTORY",
           "JAX-RPC Stub Factory")));

    // The array keeps list order: the four hidden entries, then the dataset name, then the
    // factory, six in all.
    configPropertyDescriptors=(ConfigPropertyDescriptor[])
      props.toArray(new ConfigPropertyDescriptor[props.size()]);

    return configPropertyDescriptors;
  }
}
