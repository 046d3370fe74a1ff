/*
 * Keeps a registry of named child types and creates each child lazily on its first lookup, caching
 * it by name. Request mapping walks the registered names in order, descends into container
 * children, and writes submitted parameter values into display fields, routing field rejections
 * through an overridable hook. Display callbacks for a child are dispatched by building a method
 * name from the child's name and invoking that method by reflection on the runtime subclass, with
 * defaults when no such method exists. Path lookup through nested containers and a lazily created
 * default model complete the container.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.MethodRegistry;
import com.meltatra.jato.util.MethodSpec;
import com.meltatra.jato.util.WrapperRuntimeException;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Base implementation of <code>ContainerView</code>.
 * <p>
 * Children are registered by name and type, usually in the constructor of a
 * subclass:
 * <pre>
 * registerChild("name", TextField.class);
 * registerChild("Go", BasicCommandField.class);   // handled by handleGoRequest()
 * registerChild("Address", AddressView.class);   // a BasicContainerView subclass
 * </pre>
 * A child is created on its first <code>getChild()</code> and then kept.
 * <code>{@link #createChild createChild()}</code> creates it by reflection
 * (constructor <code>(View parent, String name)</code>, else
 * <code>(ContainerView parent, String name, Object value)</code> with a
 * <code>null</code> value); subclasses override it to create or configure
 * children themselves.
 * <p>
 * Display events for a child named <i>Child</i> are passed to the methods
 * <code>public boolean begin<i>Child</i>Display(ChildDisplayEvent)</code>
 * and <code>public String end<i>Child</i>Display(ChildContentDisplayEvent)</code>
 * of the subclass, if it has them.
 */
public class ContainerViewBase extends ViewBase implements ContainerView {

    /**
     * Begin child display methods: <code>boolean begin*Display(ChildDisplayEvent)</code>,
     * except the dispatching method itself.
     */
    private static final MethodRegistry BEGIN_CHILD_DISPLAY_METHODS = new MethodRegistry(
        new MethodSpec[] {new MethodSpec("begin*Display", boolean.class,
            new Class[] {ChildDisplayEvent.class})},
        new MethodSpec[] {new MethodSpec("beginChildDisplay", boolean.class,
            new Class[] {ChildDisplayEvent.class})});

    /**
     * End child display methods: <code>String end*Display(ChildContentDisplayEvent)</code>,
     * except the dispatching method itself.
     */
    private static final MethodRegistry END_CHILD_DISPLAY_METHODS = new MethodRegistry(
        new MethodSpec[] {new MethodSpec("end*Display", String.class,
            new Class[] {ChildContentDisplayEvent.class})},
        new MethodSpec[] {new MethodSpec("endChildDisplay", String.class,
            new Class[] {ChildContentDisplayEvent.class})});

    /**
     * Registered child types by name, in registration order.
     */
    private Map childTypes = new LinkedHashMap();

    /**
     * Created children by name.
     */
    private Map children = new HashMap();

    /**
     * This stays null until getDefaultModel() first creates it; no other code here assigns it.
     */
    private Model defaultModel;

    /**
     * Default constructor.
     */
    public ContainerViewBase() {
    }

    /**
     * Construct view with the specified name and view hierarchy parent.
     *
     * @param parent the parent view
     * @param name the view's name
     */
    public ContainerViewBase(View parent, String name) {
        super(parent, name);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Children
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Registers a child. The child itself is created on first use.
     *
     * @param name the child name (no dots, brackets or colons)
     * @param type the child's class, a <code>View</code>
     */
    protected void registerChild(String name, Class type) {
        // Re-registering a name replaces its type, and removing the cached child forces the next
        // getChild() to build one of the new type.
        childTypes.put(name, type);
        children.remove(name);
    }

    /**
     * Creates the registered child of the given name. The default
     * implementation calls the constructor <code>(View parent, String name)</code>
     * of the registered class, or else its constructor
     * <code>(ContainerView parent, String name, Object value)</code> with a
     * <code>null</code> value.
     *
     * @param name the child name
     * @return the new child
     */
    protected View createChild(String name) {
        Class type = getChildType(name);
        // Only public constructors are considered, in the order reflection reports them.
        Constructor[] constructors = type.getConstructors();
        Constructor valueConstructor = null;

        for (int i = 0; i < constructors.length; i++) {
            Class[] params = constructors[i].getParameterTypes();
            // The first parameter must accept this container, so View, ContainerView or this
            // class's own type all match. The second parameter must be exactly String.
            if (params.length < 2 || params.length > 3 ||
                !params[0].isInstance(this) || params[1] != String.class) {
                continue;
            }
            // A matching two-argument constructor is used at once. Three-argument candidates are
            // only remembered, so they are used only when no two-argument constructor exists.
            if (params.length == 2) {
                return instantiate(constructors[i], new Object[] {this, name});
            }
            // The third parameter must be exactly Object, so a constructor (ContainerView, String,
            // String) is skipped.
            if (params[2] == Object.class) {
                valueConstructor = constructors[i];
            }
        }

        if (valueConstructor != null) {
            return instantiate(valueConstructor, new Object[] {this, name, null});
        }

        throw new IllegalArgumentException("Cannot create child \"" + name +
            "\": class " + type.getName() + " has no constructor (View, String) " +
            "or (ContainerView, String, Object); override createChild()");
    }

    /**
     * An unchecked exception thrown by the constructor itself surfaces unchanged. Checked ones and
     * reflective failures, including a ClassCastException when the class is not a View, are
     * wrapped in WrapperRuntimeException.
     */
    private static View instantiate(Constructor constructor, Object[] args) {
        try {
            return (View) constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new WrapperRuntimeException("Could not create child view", t);
        } catch (Exception e) {
            throw new WrapperRuntimeException("Could not create child view", e);
        }
    }

    /**
     * Returns the child of the given name, creating it on first use.
     *
     * @param name the child name
     * @return the child, or <code>null</code> if no child of that name is registered
     */
    public View getChild(String name) {
        View child = (View) children.get(name);
        // An unregistered name returns null without creating anything. If an overriding
        // createChild() returns null, that null is stored, but the next call creates the child
        // again because the null entry looks missing.
        if (child == null && childTypes.containsKey(name)) {
            child = createChild(name);
            children.put(name, child);
        }
        return child;
    }

    /**
     * Returns the names of the registered children, in registration order.
     */
    public String[] getChildNames() {
        // These are the keys of a LinkedHashMap, so the order is registration order, and
        // re-registering an existing name keeps its first position.
        return (String[]) childTypes.keySet().toArray(new String[childTypes.size()]);
    }

    /**
     * Returns the names of the registered children whose type is the given
     * type or a subtype of it, in registration order.
     *
     * @param type the type to match
     * @return the matching child names
     */
    public String[] getChildNames(Class type) {
        List names = new ArrayList();
        for (Iterator i = childTypes.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            // Matching uses the registered classes, so no child is created. With type
            // CommandField, any registered class implementing it matches.
            if (type.isAssignableFrom((Class) entry.getValue())) {
                names.add(entry.getKey());
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * Returns the registered type of the given child.
     *
     * @param name the child name
     * @return the child type, or <code>null</code> if not registered
     */
    public Class getChildType(String name) {
        return (Class) childTypes.get(name);
    }

    /**
     * Returns the names of the children that are <code>CommandField</code>s.
     */
    public String[] getCommandChildNames() {
        return getChildNames(CommandField.class);
    }

    /**
     * Returns the qualified names of the children that are
     * <code>CommandField</code>s, in the order of
     * <code>{@link #getCommandChildNames}</code>.
     */
    public String[] getQualifiedCommandChildNames() {
        String[] names = getCommandChildNames();
        // An unnamed view returns the bare names. Otherwise, with the qualified name
        // "Page.Address", the child "Go" becomes "Page.Address.Go".
        if (getName() != null) {
            String prefix = getQualifiedName() + ".";
            for (int i = 0; i < names.length; i++) {
                names[i] = prefix + names[i];
            }
        }
        return names;
    }

    /**
     * Returns the display field of the given name. The name may be a path of
     * child names separated by dots, leading through nested containers
     * (<code>"Rows.delete"</code>).
     *
     * @param name the child name or path
     * @return the display field
     * @exception IllegalArgumentException if there is no such display field
     */
    public DisplayField getDisplayField(String name) {
        ContainerView container = this;
        String childName = name;
        int dot;
        // Each dotted segment is resolved with getChild() on the current container, which creates
        // children along the way. For "Rows.delete", "Rows" must be a container, and "delete" is
        // then looked up in it.
        while ((dot = childName.indexOf('.')) != -1) {
            View child = container.getChild(childName.substring(0, dot));
            if (!(child instanceof ContainerView)) {
                throw new IllegalArgumentException("No container view \"" +
                    childName.substring(0, dot) + "\" on the path \"" + name + "\"");
            }
            container = (ContainerView) child;
            childName = childName.substring(dot + 1);
        }

        View child = container.getChild(childName);
        // This is also reached for an unknown last segment, because getChild() then returns null.
        if (!(child instanceof DisplayField)) {
            throw new IllegalArgumentException("No display field \"" + name +
                "\" in view \"" + getQualifiedName() + "\"");
        }
        return (DisplayField) child;
    }

    /**
     * Returns the default model of this view, created on first use as a
     * <code>DefaultModel</code>.
     */
    public Model getDefaultModel() {
        if (defaultModel == null) {
            defaultModel = new DefaultModel();
        }
        return defaultModel;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Request parameters
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Maps the request parameters onto the children. Container children map
     * their own parameters. A display field takes the values of the parameter
     * named by its qualified name; a <code>BooleanDisplayField</code> with no
     * parameter (an unchecked box) takes its false value.
     *
     * @param request the HTTP request
     * @exception ModelControlException if a model error occurs
     */
    public void mapRequestParameters(HttpServletRequest request)
        throws ModelControlException {
        // Fetching every registered child creates all of them, so the whole subtree exists before
        // any value is written.
        String[] names = getChildNames();
        for (int i = 0; i < names.length; i++) {
            View child = getChild(names[i]);
            // The container check comes first, so a child that is both a container and a display
            // field only has its own children mapped.
            if (child instanceof ContainerView) {
                ((ContainerView) child).mapRequestParameters(request);
            } else if (child instanceof DisplayField) {
                DisplayField field = (DisplayField) child;
                // The parameter is looked up by the field's full qualified name, not by its plain
                // child name.
                String[] values = request.getParameterValues(field.getQualifiedName());
                if (values != null) {
                    try {
                        mapRequestParameter(field, values);
                    } catch (RuntimeException e) {
                        onValidationException(field, values, e);
                    }
                } else if (field instanceof BooleanDisplayField) {
                    field.setValue(((BooleanDisplayField) field).getFalseValue());
                }
            }
        }
    }

    /**
     * Sets the submitted values into a field: all of them if the field
     * allows multiple values, else the first.
     *
     * @param field the field
     * @param values the submitted values
     * @exception ModelControlException if a model error occurs
     */
    protected void mapRequestParameter(DisplayField field, String[] values)
        throws ModelControlException {
        // All values are set only when the field is multi-valued and also allows multiple values;
        // otherwise every value after the first is ignored. The array must hold at least one
        // element.
        if (field instanceof MultiValueDisplayField &&
            ((MultiValueDisplayField) field).getAllowMultipleValues()) {
            field.setValues(values);
        } else {
            field.setValue(values[0]);
        }
    }

    /**
     * Called when a field rejects its submitted values. This implementation
     * rethrows the exception.
     *
     * @param field the field
     * @param values the submitted values
     * @param e the exception thrown by the field
     * @exception ModelControlException if a model error occurs
     */
    protected void onValidationException(DisplayField field, String[] values,
        RuntimeException e) throws ModelControlException {
        // An override that returns normally lets the loop in mapRequestParameters() continue with
        // the next child, so errors for all fields can be collected.
        throw e;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Display events
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Called when the display of this view begins; calls
     * <code>{@link #beginComponentDisplay}</code>.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Begin and end display only forward to the component hooks, so subclasses override those
        // hooks rather than these methods.
        beginComponentDisplay(event);
    }

    /**
     * Called when the display of this view ends; calls
     * <code>{@link #endComponentDisplay}</code>.
     */
    public void endDisplay(DisplayEvent event) {
        endComponentDisplay(event);
    }

    /**
     * Display event handler for subclasses. Does nothing.
     */
    public void beginComponentDisplay(DisplayEvent event) throws ModelControlException {
    }

    /**
     * Display event handler for subclasses. Does nothing.
     */
    public void endComponentDisplay(DisplayEvent event) {
    }

    /**
     * Calls <code>begin<i>Child</i>Display(event)</code> for the child named
     * by the event, if this class has that method.
     *
     * @return the result of the method; <code>true</code> if there is none
     */
    public boolean beginChildDisplay(ChildDisplayEvent event)
        throws ModelControlException {
        // The child name is used exactly as written, so a child "name" needs a method
        // beginnameDisplay, while a child "Go" needs beginGoDisplay.
        Method method = findMethod(BEGIN_CHILD_DISPLAY_METHODS,
            "begin" + event.getChildName() + "Display");
        if (method == null) {
            // Without a handler, every child is displayed.
            return true;
        }
        return ((Boolean) invokeDisplayEventMethod(method, event)).booleanValue();
    }

    /**
     * Calls <code>end<i>Child</i>Display(event)</code> for the child named by
     * the event, if this class has that method.
     *
     * @return the result of the method; the event's content if there is none
     */
    public String endChildDisplay(ChildContentDisplayEvent event)
        throws ModelControlException {
        Method method = findMethod(END_CHILD_DISPLAY_METHODS,
            "end" + event.getChildName() + "Display");
        if (method == null) {
            // Without a handler, the child's rendered content is output unchanged.
            return event.getContent();
        }
        return (String) invokeDisplayEventMethod(method, event);
    }

    private Method findMethod(MethodRegistry registry, String methodName) {
        // The runtime class is used, so handlers declared in the concrete subclass are found. The
        // registry is asked to register that class before each lookup.
        registry.registerMethods(getClass());
        return registry.getMethod(getClass(), methodName);
    }

    private Object invokeDisplayEventMethod(Method method, Object event)
        throws ModelControlException {
        try {
            // This allows a handler to be invoked even when it is declared in, or inherited
            // through, a non-public class.
            method.setAccessible(true);
            return method.invoke(this, new Object[] {event});
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            // Handler exceptions are unwrapped, so callers see the original ModelControlException
            // or unchecked exception. Only other checked exceptions are wrapped, with the
            // handler's name in the message.
            if (t instanceof ModelControlException) throw (ModelControlException) t;
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new ModelControlException("Exception in display event handler " +
                method.getName(), t);
        } catch (IllegalAccessException e) {
            // The access failure is wrapped in an unchecked exception because this method may
            // throw only ModelControlException as a checked exception.
            throw new WrapperRuntimeException(e);
        }
    }
}
