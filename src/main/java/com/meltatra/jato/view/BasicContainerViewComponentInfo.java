/*
 * Describes a container view component to a design tool: its descriptor text, its configuration
 * properties, one JSP body tag, a UTF-8 source template read from the classpath, and event-handler
 * descriptors for the container and for its children. The config property and tag arrays are built
 * on the first call and cached in instance fields, so later calls on the same instance return the
 * same array. The event-handler arrays are built once in the static initializer and shared by
 * every instance. The child handler name and declaration patterns contain the token __NAME__.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.EventHandlerDescriptor;
import com.meltatra.jato.component.IndexedConfigPropertyDescriptor;

import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import com.meltatra.jato.model.ModelReference;

public class BasicContainerViewComponentInfo
    extends com.meltatra.jato.component.SimpleComponentInfo
    implements com.meltatra.jato.view.ContainerViewComponentInfo, com.meltatra.jato.component.ExtensibleComponentInfo
{

    /**
     * Builds a new descriptor on every call rather than caching one. Each text is looked up with a
     * resource key and an English default passed to getResourceString.
     */
    public ComponentDescriptor getComponentDescriptor()
    {
        ComponentDescriptor _descriptor = new ComponentDescriptor("com.meltatra.jato.view.BasicContainerView");
        _descriptor.setName(getResourceString(BasicContainerViewComponentInfo.class, "BasicContainerViewComponentInfo_Name", "BasicContainerView"));
        _descriptor.setDisplayName(getResourceString(BasicContainerViewComponentInfo.class, "BasicContainerViewComponentInfo_DisplayName", "Basic Container View"));
        _descriptor.setShortDescription(getResourceString(BasicContainerViewComponentInfo.class, "BasicContainerViewComponentInfo_Description", "A basic container view"));
        return _descriptor;
    }

    /**
     * On the first call this copies the superclass descriptors into a list and appends five
     * indexed ModelReference properties, in the order executing, deleting, inserting, retrieving,
     * updating. It then stores the result as an array. For example, if the superclass returns 3
     * descriptors, the cached array holds 8, with the superclass ones first.
     */
    public com.meltatra.jato.component.ConfigPropertyDescriptor[] getConfigPropertyDescriptors()
    {
        // A non-null field means the array was already built, so callers share one array instance.
        if(_configPropertyDescriptors != null)
            return _configPropertyDescriptors;
        _configPropertyDescriptors = super.getConfigPropertyDescriptors();
        // Arrays.asList returns a fixed-size list, so it is copied into a LinkedList before add is
        // called.
        java.util.List _props = new LinkedList(Arrays.asList(_configPropertyDescriptors));
        // The indexed descriptor is declared with ModelReference as its element type, so the
        // property holds several model references.
        com.meltatra.jato.component.ConfigPropertyDescriptor _autoExecutingModelsProp = new IndexedConfigPropertyDescriptor("autoExecutingModels", ModelReference.class);
        _autoExecutingModelsProp.setDisplayName(getResourceString(BasicContainerViewComponentInfo.class, "PROP_Auto_ExecutingModels", "Auto Executing Models"));
        // All five appended properties use the same flags: visible, not expert, and optional.
        _autoExecutingModelsProp.setHidden(false);
        _autoExecutingModelsProp.setExpert(false);
        _autoExecutingModelsProp.setMandatory(false);
        _props.add(_autoExecutingModelsProp);
        com.meltatra.jato.component.ConfigPropertyDescriptor _autoDeletingModelsProp = new IndexedConfigPropertyDescriptor("autoDeletingModels", ModelReference.class);
        _autoDeletingModelsProp.setDisplayName(getResourceString(BasicContainerViewComponentInfo.class, "PROP_Auto_DeletingModels", "Auto Deleting Models"));
        _autoDeletingModelsProp.setHidden(false);
        _autoDeletingModelsProp.setExpert(false);
        _autoDeletingModelsProp.setMandatory(false);
        _props.add(_autoDeletingModelsProp);
        com.meltatra.jato.component.ConfigPropertyDescriptor _autoInsertingModelsProp = new IndexedConfigPropertyDescriptor("autoInsertingModels", ModelReference.class);
        _autoInsertingModelsProp.setDisplayName(getResourceString(BasicContainerViewComponentInfo.class, "PROP_Auto_InsertingModels", "Auto Inserting Models"));
        _autoInsertingModelsProp.setHidden(false);
        _autoInsertingModelsProp.setExpert(false);
        _autoInsertingModelsProp.setMandatory(false);
        _props.add(_autoInsertingModelsProp);
        com.meltatra.jato.component.ConfigPropertyDescriptor _autoRetrievingModelsProp = new IndexedConfigPropertyDescriptor("autoRetrievingModels", ModelReference.class);
        _autoRetrievingModelsProp.setDisplayName(getResourceString(BasicContainerViewComponentInfo.class, "PROP_Auto_RetrievingModels", "Auto Retrieving Models"));
        _autoRetrievingModelsProp.setHidden(false);
        _autoRetrievingModelsProp.setExpert(false);
        _autoRetrievingModelsProp.setMandatory(false);
        _props.add(_autoRetrievingModelsProp);
        com.meltatra.jato.component.ConfigPropertyDescriptor _autoUpdatingModelsProp = new IndexedConfigPropertyDescriptor("autoUpdatingModels", ModelReference.class);
        _autoUpdatingModelsProp.setDisplayName(getResourceString(BasicContainerViewComponentInfo.class, "PROP_Auto_UpdatingModels", "Auto Updating Models"));
        _autoUpdatingModelsProp.setHidden(false);
        _autoUpdatingModelsProp.setExpert(false);
        _autoUpdatingModelsProp.setMandatory(false);
        _props.add(_autoUpdatingModelsProp);
        // Passing an array of the exact size and type makes toArray return a
        // ConfigPropertyDescriptor[], so the cast succeeds.
        _configPropertyDescriptors = (com.meltatra.jato.component.ConfigPropertyDescriptor[])_props.toArray(new com.meltatra.jato.component.ConfigPropertyDescriptor[_props.size()]);
        return _configPropertyDescriptors;
    }

    /**
     * Builds a one-element array holding a single body tag and caches it. The tag has a single
     * "name" attribute.
     */
    public JspTagDescriptor[] getJspTagDescriptors()
    {
        if(_tagDescriptors != null)
            return _tagDescriptors;
        _tagDescriptors = new JspTagDescriptor[1];
        JspTagAttributeDescriptor _jspattributedescriptor = new JspTagAttributeDescriptor("name", "name", null);
        JspTagAttributeDescriptor _jspattributedescriptors[] = new JspTagAttributeDescriptor[1];
        _jspattributedescriptors[0] = _jspattributedescriptor;
        // The tag is named "containerView", is defined in /WEB-INF/jato.tld, and has a content
        // descriptor built with null.
        _tagDescriptors[0] = new JspBodyTagDescriptor("*", "containerView", "/WEB-INF/jato.tld", _jspattributedescriptors, new JspTagContentDescriptor(null));
        return _tagDescriptors;
    }

    /**
     * This encoding must match how the template returned by getPrimaryTemplateAsStream is stored.
     */
    public String getPrimaryTemplateEncoding()
    {
        return "UTF-8";
    }

    /**
     * The leading slash resolves the path from the classpath root. Class.getResourceAsStream
     * returns null when the resource is absent. The caller receives an open stream and is
     * responsible for closing it.
     */
    public InputStream getPrimaryTemplateAsStream()
    {
        return BasicContainerViewComponentInfo.class.getResourceAsStream("/com/meltatra/jato/view/resources/BasicContainerView_java.template");
    }

    /**
     * Returns the shared static array itself, so a change made through the result is seen by every
     * instance.
     */
    public EventHandlerDescriptor[] getEventHandlerDescriptors()
    {
        return EVENT_HANDLER_DESCRIPTORS;
    }

    /**
     * Also shared across all instances, like the container handler array.
     */
    public EventHandlerDescriptor[] getChildEventHandlerDescriptors()
    {
        return CHILD_EVENT_HANDLER_DESCRIPTORS;
    }


    /**
     * These names repeat the string literals passed to the descriptors in
     * getConfigPropertyDescriptors, so renaming a property means changing both places.
     */
    public static final String PROP_AUTO_RETRIEVING_MODELS = "autoRetrievingModels";
    public static final String PROP_AUTO_UPDATING_MODELS = "autoUpdatingModels";
    public static final String PROP_AUTO_DELETING_MODELS = "autoDeletingModels";
    public static final String PROP_AUTO_INSERTING_MODELS = "autoInsertingModels";
    public static final String PROP_AUTO_EXECUTING_MODELS = "autoExecutingModels";
    /**
     * Null until the first call to getConfigPropertyDescriptors.
     */
    private com.meltatra.jato.component.ConfigPropertyDescriptor _configPropertyDescriptors[];
    private JspTagDescriptor _tagDescriptors[];

    public BasicContainerViewComponentInfo()
    {
    }

    /**
     * Both arrays are assigned only in the static initializer below.
     */
    private static EventHandlerDescriptor EVENT_HANDLER_DESCRIPTORS[];
    private static EventHandlerDescriptor CHILD_EVENT_HANDLER_DESCRIPTORS[];

    /**
     * The container gets two handlers, begin and end component display, with empty bodies.
     * Children get three handlers: begin and end display for View children, and request handling
     * for CommandField children. The default child bodies return true, return the event content
     * unchanged, and forward to the parent view bean.
     */
    static 
    {
        EVENT_HANDLER_DESCRIPTORS = new EventHandlerDescriptor[2];
        EVENT_HANDLER_DESCRIPTORS[0] = new EventHandlerDescriptor("beginComponentDisplay", "beginComponentDisplay", "public void beginComponentDisplay(DisplayEvent event) throws ModelControlException", "", "");
        EVENT_HANDLER_DESCRIPTORS[1] = new EventHandlerDescriptor("endComponentDisplay", "endComponentDisplay", "public void endComponentDisplay(DisplayEvent event)", "", "");
        CHILD_EVENT_HANDLER_DESCRIPTORS = new EventHandlerDescriptor[3];
        CHILD_EVENT_HANDLER_DESCRIPTORS[0] = new EventHandlerDescriptor(View.class, "beginDisplay", "begin__NAME__Display", "public boolean begin__NAME__Display(ChildDisplayEvent event) throws Exception", "return true;", "");
        CHILD_EVENT_HANDLER_DESCRIPTORS[1] = new EventHandlerDescriptor(View.class, "endDisplay", "end__NAME__Display", "public String end__NAME__Display(ChildContentDisplayEvent event) throws Exception", "String result=event.getContent();\nreturn result;", "");
        CHILD_EVENT_HANDLER_DESCRIPTORS[2] = new EventHandlerDescriptor(CommandField.class, "handleRequest", "handle__NAME__Request", "public void handle__NAME__Request(RequestInvocationEvent event) throws Exception", "getParentViewBean().forwardTo(getRequestContext());", "");
    }

    /**
     * These constants hold the same strings that the static initializer passes as literals.
     * Editing a constant does not change the descriptors built there.
     */
    private static final String BEGIN_DISPLAY_EVENT_MENU_PATTERN = "beginComponentDisplay";
    private static final String BEGIN_DISPLAY_EVENT_NAME_PATTERN = "beginComponentDisplay";
    private static final String BEGIN_DISPLAY_EVENT_DECLARATION_PATTERN = "public void beginComponentDisplay(DisplayEvent event) throws ModelControlException";
    private static final String BEGIN_DISPLAY_EVENT_BODY_PATTERN = "";
    private static final String BEGIN_DISPLAY_EVENT_DOC_BLOCK_PATTERN = "";
    private static final String END_DISPLAY_EVENT_MENU_PATTERN = "endComponentDisplay";
    private static final String END_DISPLAY_EVENT_NAME_PATTERN = "endComponentDisplay";
    private static final String END_DISPLAY_EVENT_DECLARATION_PATTERN = "public void endComponentDisplay(DisplayEvent event)";
    private static final String END_DISPLAY_EVENT_BODY_PATTERN = "";
    private static final String END_DISPLAY_EVENT_DOC_BLOCK_PATTERN = "";
    private static final String BEGIN_CHILD_DISPLAY_EVENT_MENU_PATTERN = "beginDisplay";
    private static final String BEGIN_CHILD_DISPLAY_EVENT_NAME_PATTERN = "begin__NAME__Display";
    private static final String BEGIN_CHILD_DISPLAY_EVENT_DECLARATION_PATTERN = "public boolean begin__NAME__Display(ChildDisplayEvent event) throws Exception";
    private static final String BEGIN_CHILD_DISPLAY_EVENT_BODY_PATTERN = "return true;";
    private static final String BEGIN_CHILD_DISPLAY_EVENT_DOC_BLOCK_PATTERN = "";
    private static final String END_CHILD_DISPLAY_EVENT_MENU_PATTERN = "endDisplay";
    private static final String END_CHILD_DISPLAY_EVENT_NAME_PATTERN = "end__NAME__Display";
    private static final String END_CHILD_DISPLAY_EVENT_DECLARATION_PATTERN = "public String end__NAME__Display(ChildContentDisplayEvent event) throws Exception";
    private static final String END_CHILD_DISPLAY_EVENT_BODY_PATTERN = "String result=event.getContent();\nreturn result;";
    private static final String END_CHILD_DISPLAY_EVENT_DOC_BLOCK_PATTERN = "";
    private static final String REQUEST_EVENT_MENU_PATTERN = "handleRequest";
    private static final String REQUEST_EVENT_NAME_PATTERN = "handle__NAME__Request";
    private static final String REQUEST_EVENT_DECLARATION_PATTERN = "public void handle__NAME__Request(RequestInvocationEvent event) throws Exception";
    private static final String REQUEST_EVENT_BODY_PATTERN = "getParentViewBean().forwardTo(getRequestContext());";
    private static final String REQUEST_EVENT_DOC_BLOCK_PATTERN = "";

}
