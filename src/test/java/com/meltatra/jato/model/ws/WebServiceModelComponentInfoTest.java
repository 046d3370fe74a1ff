/*
 * Checks the design-time description that WebServiceModelComponentInfo gives: six config
 * properties in a fixed order, which of them are hidden, that each one matches a setter on
 * ObjectAdapterModel, and that the object factory property points to JaxRpcStubFactory. It also
 * checks the first field group and the first operation group. Each getter is called on a new
 * instance, so no state carries over between the calls.
 */
package com.meltatra.jato.model.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.model.object.KeyPathFieldDescriptor;
import com.meltatra.jato.model.ModelFieldGroupDescriptor;
import com.meltatra.jato.model.object.ObjectAdapterModel;
import com.meltatra.jato.model.object.ObjectFactory;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The web service model's property sheet, built from the object adapter model's descriptors.
 */
public class WebServiceModelComponentInfoTest {

    @Test
    public void describesObjectAdapterPropertiesWithTheStubFactory() throws Exception {
        // The order of this array is part of the contract, because both the names string and the
        // index used for the factory below depend on it.
        ConfigPropertyDescriptor[] props = new WebServiceModelComponentInfo().getConfigPropertyDescriptors();
        StringBuilder names = new StringBuilder();
        for (ConfigPropertyDescriptor p : props) {
            // Builds one string with an entry such as "objectTypeName(hidden) " per property, so a
            // single assertion covers both order and the hidden flag. Every entry ends with a
            // space, the last one included.
            names.append(p.getName()).append(p.isHidden() ? "(hidden) " : " ");
            // each property is set through the model setter of the same name and type
            Method setter = new PropertyDescriptor(p.getName(), ObjectAdapterModel.class,
                null, "set" + Character.toUpperCase(p.getName().charAt(0)) + p.getName().substring(1))
                .getWriteMethod();
            // The setter name is built by upper-casing the first letter, so objectFactory maps to
            // setObjectFactory. PropertyDescriptor throws IntrospectionException if there is no
            // such method, which fails the test before this type check is reached.
            assertEquals(p.getPropertyType(), setter.getParameterTypes()[0]);
        }
        assertEquals("objectTypeName(hidden) typeMappings(hidden) keyTypeMappings(hidden) "
            + "keyMappings(hidden) defaultDatasetName objectFactory ", names.toString());

        // Index 5 is the last entry, objectFactory, in the order asserted above.
        ConfigPropertyDescriptor factory = props[5];
        assertEquals(ObjectFactory.class, factory.getPropertyType());
        assertEquals("JAX-RPC Stub Factory", factory.getDisplayName());
        // The attribute holds the Class object itself, not its name.
        assertEquals(JaxRpcStubFactory.class,
            factory.getValue(ConfigPropertyDescriptor.ATTR_PREFERRED_PROPERTY_IMPL_CLASS));
        // The preferred implementation must be assignable to the declared property type.
        assertTrue(ObjectFactory.class.isAssignableFrom(JaxRpcStubFactory.class));

        // Only the first group descriptor is inspected. It uses KeyPathFieldDescriptor fields and
        // names setFieldGroup as the model method that receives the group.
        ModelFieldGroupDescriptor group = new WebServiceModelComponentInfo().getModelFieldGroupDescriptors()[0];
        assertEquals(KeyPathFieldDescriptor.class, group.getFieldType());
        assertEquals("setFieldGroup", group.getAddGroupToModelMethod());
        // the operation group keeps the name it was described with
        assertEquals("Operations", new WebServiceModelComponentInfo().getModelOperationGroupDescriptors()[0].getGroupName());
    }
}
