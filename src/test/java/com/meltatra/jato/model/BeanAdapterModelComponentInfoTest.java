/*
 * Tests the designer metadata of BeanAdapterModelComponentInfo and runs its UpdateFields action
 * against in-memory nodes. Context plays the designer: it hands the action a MemoryModelNode, a
 * beanClass config property and a debug log. run creates the action from its descriptor's class
 * and performs it. MemoryModelNode is both the model node and its only field group, and each Field
 * is its own stored object node, so whatever the action writes lands in plain lists the test can
 * read back.
 */
package com.meltatra.jato.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltatra.jato.component.ComponentInfo;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.design.ComponentDesignAction;
import com.meltatra.jato.component.design.ComponentDesignActionDescriptor;
import com.meltatra.jato.component.design.ComponentDesignContext;
import com.meltatra.jato.component.design.ConfigPropertyContext;
import com.meltatra.jato.component.design.DesignActionException;
import com.meltatra.jato.component.design.DesignableComponentInfo;
import com.meltatra.jato.component.design.objmodel.ConfigPropertyNode;
import com.meltatra.jato.component.design.objmodel.StoredObjectNode;
import com.meltatra.jato.component.design.objmodel.model.ModelFieldGroupNode;
import com.meltatra.jato.component.design.objmodel.model.ModelFieldNode;
import com.meltatra.jato.component.design.objmodel.model.ModelNode;
import com.meltatra.jato.model.object.ObjectAdapterModelComponentInfo;
import com.meltatra.jato.model.sql.QueryModelBaseComponentInfo;
import com.meltatra.jato.model.ws.WebServiceModelComponentInfo;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Assume;
import org.junit.Test;

/**
 * The bean adapter model as the designer sees it, and its UpdateFields design action run on
 * in-memory object-model nodes.
 */
public class BeanAdapterModelComponentInfoTest {

    static {
        // The action ends in a modal dialog; headless it throws instead of blocking.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Bean with a read-write name, a read-only age and the inherited getClass, so bean
     * introspection sees three properties: age, class and name.
     */
    public static class Person {
        public String getName() { return null; }
        public void setName(String name) { }
        public int getAge() { return 0; }
    }

    @Test
    public void describesPropertiesFieldGroupAndDesignAction() {
        BeanAdapterModelComponentInfo info = new BeanAdapterModelComponentInfo();
        // getAsType returns the info itself when asked for the designable interface.
        assertSame(info, info.getAsType(DesignableComponentInfo.class));
        ConfigPropertyDescriptor[] props = info.getConfigPropertyDescriptors();
        assertEquals("beanClass", props[0].getName());
        assertEquals(Class.class, props[0].getPropertyType());
        assertEquals(ConfigPropertyDescriptor.DEDICATED_VALUE, props[0].getValuePolicy());
        assertEquals(BeanAdapterModelComponentInfo.BeanScopePropertyEditor.class,
            props[1].getPropertyEditorClass());

        // The first field group descriptor names the methods the designer calls:
        // addFieldDescriptor on the group and setFieldGroup on the model.
        ModelFieldGroupDescriptor group = info.getModelFieldGroupDescriptors()[0];
        assertEquals(ModelFieldGroup.class, group.getGroupType());
        assertEquals(BeanPropertyFieldDescriptor.class, group.getFieldType());
        assertEquals("addFieldDescriptor", group.getAddFieldToGroupMethod());
        assertEquals("setFieldGroup", group.getAddGroupToModelMethod());

        ComponentDesignActionDescriptor action = info.getComponentDesignActionDescriptors()[0];
        assertEquals("UpdateFields", action.getName());
        assertEquals(BeanAdapterModelComponentInfo.UpdateFields.class, action.getDesignActionClass());
    }

    /**
     * For each model info, reads the primary template whole and requires it to declare a class
     * __NAME__ that extends the simple name of the model class.
     */
    @Test
    public void eachModelInfoNamesASourceTemplateOfItsModel() {
        ExtensibleModelComponentInfo[] infos = {new BeanAdapterModelComponentInfo(),
            new QueryModelBaseComponentInfo(), new ObjectAdapterModelComponentInfo(),
            new WebServiceModelComponentInfo()};
        for (ExtensibleModelComponentInfo info : infos) {
            InputStream in = info.getPrimaryTemplateAsStream();
            assertNotNull(info.getClass().getName(), in);
            // The delimiter \A matches only at the start of the input, so next() returns the
            // entire stream in the template's own encoding.
            String template = new Scanner(in, info.getPrimaryTemplateEncoding()).useDelimiter("\\A").next();
            String model = info.getComponentDescriptor().getComponentClassName();
            // Keeps only the text after the last dot. For example,
            // com.meltatra.jato.model.BeanAdapterModel gives "class __NAME__ extends
            // BeanAdapterModel".
            assertTrue(template, template.contains("class __NAME__ extends "
                + model.substring(model.lastIndexOf('.') + 1)));
        }
    }

    @Test
    public void hintKeysUseTheHintPrefix() {
        // The key is "HINT_", then the simple class name, "_", and the property name.
        assertEquals("HINT_BeanAdapterModel_beanClass",
            ModelComponentInfoSupport.hintKey(BeanAdapterModel.class, "beanClass"));
    }

    @Test
    public void updateFieldsAddsAFieldPerBeanPropertyOnce() throws Exception {
        // Skipped unless AWT is headless, since otherwise the closing dialog would wait for a
        // user.
        Assume.assumeTrue(GraphicsEnvironment.isHeadless());
        MemoryModelNode model = new MemoryModelNode();
        StringWriter log = new StringWriter();
        Context context = new Context(model, Person.class, log);

        // The first run adds one field per bean property, and each descriptor's name and property
        // name equal the field id.
        run(context);
        List<String> ids = new ArrayList<String>();
        for (ModelFieldNode f : model.getModelFieldNode()) {
            BeanPropertyFieldDescriptor fd = (BeanPropertyFieldDescriptor) f.getStoredObjectNode().value();
            assertEquals(f.getModelFieldId(), fd.getName());
            assertEquals(f.getModelFieldId(), fd.getPropertyName());
            ids.add(f.getModelFieldId());
        }
        assertEquals("[age, class, name]", ids.toString());
        // The log includes the config properties dumped as key=value, so the bean class appears as
        // its Class.toString text.
        assertTrue(log.toString(), log.toString().contains("beanClass=" + Person.class));

        // A second run adds nothing, because each property already has a field, and the log says
        // which field uses it.
        run(context);
        assertEquals(3, model.getModelFieldNode().length);
        assertTrue(log.toString().contains("Bean Property age already used by ModelField age"));

        // A field renamed by the user still holds its bean property.
        ((MemoryModelNode.Field) model.getModelFieldNode()[0]).setModelFieldId("years");
        run(context);
        assertEquals(3, model.getModelFieldNode().length);
    }

    @Test
    public void updateFieldsRulesOnContext() throws Exception {
        Assume.assumeTrue(GraphicsEnvironment.isHeadless());
        MemoryModelNode model = new MemoryModelNode();
        // A null beanClass makes the action add no fields.
        run(new Context(model, null, new StringWriter()));
        assertEquals(0, model.getModelFieldNode().length);

        // An object model that is a String and not a model node makes the action fail with a
        // DesignActionException that has a fixed message.
        Context notAModel = new Context(model, Person.class, new StringWriter()) {
            public Object getObjectModel() { return "view"; }
        };
        try {
            run(notAModel);
            fail();
        } catch (DesignActionException e) {
            assertEquals("Object Model is not a Model", e.getMessage());
        }
    }

    /**
     * Builds the action the way the designer would, from the first descriptor's class through a
     * no-argument constructor. The HeadlessException from the closing dialog is swallowed so the
     * caller can check the fields afterwards.
     */
    private static void run(ComponentDesignContext context) throws Exception {
        ComponentDesignActionDescriptor d =
            new BeanAdapterModelComponentInfo().getComponentDesignActionDescriptors()[0];
        ComponentDesignAction action = (ComponentDesignAction) d.getDesignActionClass().newInstance();
        try {
            action.performAction(context);
        } catch (HeadlessException expected) {
            // the closing message dialog
        }
    }

    /**
     * Minimal designer context. Config property lookups and the model node's property list read
     * the same map, so beanClass is seen both ways.
     */
    static class Context implements ComponentDesignContext {
        private final MemoryModelNode model;
        private final Map<String, Object> properties = new HashMap<String, Object>();
        private final PrintWriter log;

        Context(MemoryModelNode model, Class beanClass, StringWriter log) {
            this.model = model;
            // Autoflush on println keeps the StringWriter up to date for the log assertions.
            this.log = new PrintWriter(log, true);
            properties.put("beanClass", beanClass);
            // Shares the map with the node so getConfigPropertyNode reflects beanClass. This also
            // makes the node's properties non-null, which getConfigPropertyNode needs.
            model.properties = properties;
        }

        public ComponentInfo getComponentInfo() { return new BeanAdapterModelComponentInfo(); }
        public String getComponentLogicalName() { return "PersonModel"; }
        public ConfigPropertyContext getConfigPropertyContext() {
            return new ConfigPropertyContext() {
                public Object getPropertyValue(String name) { return properties.get(name); }
            };
        }
        public PrintWriter getDebugLogWriter() { return log; }
        public Object getEnvironmentInfo() { return "test"; }
        /**
         * No main window is given; in headless mode the dialog fails instead of opening.
         */
        public Component getMainWindow() { return null; }
        public Object getObjectModel() { return model; }
        public Object getPrimaryObjectModel() { return model; }
        public File getPrimaryComponentFile() { return new File("PersonModel.xml"); }
        public File getWebInfDirectory() { return new File("WEB-INF"); }
    }

    /** A model node holding one field group, itself. */
    static class MemoryModelNode implements ModelNode, ModelFieldGroupNode {
        /**
         * Set only by Context, and it must be set before getConfigPropertyNode iterates it.
         */
        Map<String, Object> properties;
        private final List<ModelFieldNode> fields = new ArrayList<ModelFieldNode>();

        /**
         * Any index returns this node, so the model has exactly one group: itself.
         */
        public ModelFieldGroupNode getModelFieldGroupNode(int index) { return this; }
        /**
         * Returns a copy, so adding fields does not change an array the caller already holds.
         */
        public ModelFieldNode[] getModelFieldNode() { return fields.toArray(new ModelFieldNode[0]); }
        /**
         * A new field stays detached until it is passed to addModelFieldNode.
         */
        public ModelFieldNode createModelFieldNode() { return new Field(); }
        public void addModelFieldNode(ModelFieldNode node) { fields.add(node); }
        public ConfigPropertyNode[] getConfigPropertyNode() {
            List<ConfigPropertyNode> nodes = new ArrayList<ConfigPropertyNode>();
            for (final Map.Entry<String, Object> e : properties.entrySet()) {
                nodes.add(new ConfigPropertyNode() {
                    // Writes one indent + key=value entry per property.
                    public void dump(StringBuffer buffer, String indent) {
                        buffer.append(indent).append(e.getKey()).append('=').append(e.getValue());
                    }
                });
            }
            return nodes.toArray(new ConfigPropertyNode[0]);
        }

        /** A field node that is its own stored object node. */
        static class Field implements ModelFieldNode, StoredObjectNode {
            private String id;
            private Object value;
            private StoredObjectNode stored;

            public String getModelFieldId() { return id; }
            public void setModelFieldId(String id) { this.id = id; }
            public StoredObjectNode getStoredObjectNode() { return stored; }
            public void setStoredObjectNode(StoredObjectNode node) { stored = node; }
            /**
             * A field is its own stored object node. Once setStoredObjectNode links it, the
             * descriptor stored with value(Object) is read back through
             * getStoredObjectNode().value().
             */
            public StoredObjectNode createStoredObjectNode() { return this; }
            public Object value() { return value; }
            public void value(Object o) { value = o; }
        }
    }
}
