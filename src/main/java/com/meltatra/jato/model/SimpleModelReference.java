package com.meltatra.jato.model;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.util.ClassUtil;

/**
 * Reference to a model that does not support any advanced functionality such
 * as reference graphing, introspection, etc.
 *
 */
public
        class SimpleModelReference
        implements ModelReference {
    // The model for this reference (transient -- doesn't make sense to persist)
    private transient Model model;

    // Model class information for locating the model object
    private Class modelClass;
    private String modelClassName;
    private String instanceName;
    private boolean lookInSession;
    /**
     * These two flags are only handed to ModelManager.getModel in resolve. This class does no
     * session work itself.
     */
    private boolean storeInSession;

    /**
     * Creates a new unconfigured ModelReference. The reference will
     * initially have no state.
     */
    public SimpleModelReference() {
    }

    /**
     * Creates a new SimpleModelReference initialized with the specified model.
     * This constructor is provided to make these models simpler to initialize
     * when writing model data manually.
     *
     * @param model The model to assign to this reference.
     */
    public SimpleModelReference(Model model) {
        this();
        this.model = model;
    }

    /**
     * Create a SimpleModelReference having the given class name
     *
     * @param modelClassName The name of the model class of this reference
     */
    public SimpleModelReference(String modelClassName) {
        this(modelClassName, null, false, false);
    }

    /**
     * Create a SimpleModelReference having the given class name and
     * instance name
     *
     * @param modelClassName The name of the model class of this reference
     * @param instanceName The model instance name
     */
    public SimpleModelReference(String modelClassName, String instanceName) {
        this(modelClassName, instanceName, false, false);
    }

    /**
     * Creates a new SimpleModelReference with the given class name,
     * instance name and lookInSession, storeInSession values
     *
     * @param modelClassName The name of the model class of this reference
     * @param instanceName The model instance name
     * @param lookInSession The value of reference's lookInSession attribute
     * @param storeInSession The value of reference's storeInSession attribute
     */
    public SimpleModelReference(String modelClassName, String instanceName, boolean lookInSession,
                           boolean storeInSession) {
        this();
        this.modelClassName = modelClassName;
        this.instanceName = instanceName;
        this.lookInSession = lookInSession;
        this.storeInSession = storeInSession;
    }

    /**
     * Create a SimpleModelReference having the given class
     *
     * @param modelClass The class of the model to create
     */
    public SimpleModelReference(Class modelClass) {
        this(modelClass, null, false, false);
    }

    /**
     * Create a SimpleModelReference having the given class and instance name
     *
     * @param modelClass The class of the model to create
     * @param instanceName The model instance name
     */
    public SimpleModelReference(Class modelClass, String instanceName) {
        this(modelClass, instanceName, false, false);
    }

    /**
     * Creates a new SimpleModelReference with the given class, instance
     * name and lookInSession, storeInSession values
     *
     * @param modelClass The class of the model to create
     * @param instanceName The model instance name
     * @param lookInSession The value of reference's lookInSession attribute
     * @param storeInSession The value of reference's storeInSession attribute
     */
    public SimpleModelReference(Class modelClass, String instanceName, boolean lookInSession,
                           boolean storeInSession) {
        this();
        this.modelClass = modelClass;
        this.instanceName = instanceName;
        this.lookInSession = lookInSession;
        this.storeInSession = storeInSession;
    }

    //--------------------------------------------------------------------------
    // Accessor methods
    //--------------------------------------------------------------------------

    /**
     * Get the model class name the reference is configured for. The name
     * will be returned whether or not the class name resolves to a real class.
     * If the model instance has already been retrieved, then this method
     * finds the class name of the model itself.
     *
     * @return The name of the model class this references.
     */
    @Override
            public String getModelClassName() {

        // A held model takes precedence over the configured name, which may differ from the
        // model's real class.
        if (model != null) return model.getClass().getName();

        return modelClassName;
    }

    public void setModelClassName(String modelClassName) {

        // If the model has been retrieved the setter is refused since
        // we have the actual class already
        if (model != null) {
            // Refused while a model is held, because getModelClassName and getModelClass answer
            // from the model then. setModel and clear release the model first.
            throw new IllegalArgumentException(
                    "Cannot set the model class name: the reference has already "
                            + "been resolved and a model instance already obtained");
        }

        // The next line clears modelClass so that a class cached for the old name is not returned.
        // The next getModelClass looks the class up from the new name.
        this.modelClassName = modelClassName;

        // Null out the cached model class object -- we'll find the correct
        // one lazily (only when needed)
        this.modelClass = null;

    }

    /**
     * Get the model class for this reference. The class will be resolved
     * (or loaded) if it has not already been lazily. The class may be null
     * if it cannot be resolved.
     *
     * @return The model class for this reference
     */
    @Override
            public Class getModelClass() {

        // The model class should not be determined from the model class name
        // *if* the model object has been assigned to us.  The two could be
        // out of sync because the user can set the class name or the class;
        // whether they will match or not is outside our control.
        if (model != null) return model.getClass();

        // If the cached model class is null then we attempt to resolve it
        // based on the model class name information instead.  The model class
        // name may itself be null -- this is not a problem, just causes the
        // getter to return null.
        if (modelClass == null && getModelClassName() != null) {

            try {
                // A failed lookup leaves modelClass null, so the lookup is tried again on each
                // call. This repeats until it succeeds or a default class is stored below.
                modelClass = ClassUtil.getClass(getModelClassName());
            } catch (ClassNotFoundException e) {
                // We will check for a null state and return the default class
                // below.  If it is null again let it stay that way.
            }
        }

        // If we could not locate the class using the model class name,
        // use the hook to get it from subclasses.
        if (modelClass == null) modelClass = getDefaultModelClass();

        // Null when the name is null or cannot be resolved and getDefaultModelClass returns null.
        // resolve then throws ModelReferenceException. A stored default class does not change
        // modelClassName.
        return modelClass;

    }

    /**
     * Set the model class for this reference to the specified class.
     *
     * @param modelClass The new model class for this reference.
     */
    public void setModelClass(Class modelClass) {

        // If the model has been retrieved the setter is refused since
        // we have the actual class already
        if (model != null) {
            // Same rule as setModelClassName: the class can change only while no model is held.
            throw new IllegalArgumentException(
                    "Cannot set the model class: the reference has already "
                            + "been resolved and a model instance already obtained");
        }

        // Set the model class
        this.modelClass = modelClass;

        // Also set the model class name -- we always keep this in sync with
        // the model class itself.
        if (modelClass != null) {
            // Keeps the name in step with the class. A null class clears the name as well.
            modelClassName = modelClass.getName();
        } else {
            modelClassName = null;
        }
    }

    /**
     * Get the default model class for this reference type. Subclasses
     * can override this method to provide default model class behavior
     * for convenience. This method by default returns null, meaning that
     * there is no default model class (and referencing code should consider
     * this fact).
     *
     * @return this implementation returns null
     */
    protected Class getDefaultModelClass() {

        // Subclasses can override this method to change the default model class
        // for the type of model.  Otherwise the model class is considered to
        // be unknown and just is returned as null.
        return null;
    }

    /**
     * Get the model instance name for this reference
     *
     * @return the model instance name to be used for this reference
     */
    @Override
            public String getInstanceName() {
        return instanceName;
    }

    /**
     * Set the model instance name for this reference
     *
     * @param instanceName the name for the model instance
     */
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * Returns a flag indicating if the model reference represents a reference
     * that should be resolved to and look in the session for an existing copy
     * of that model rather than just creating a new one or grabbing it from the
     * simple request context model cache (which is the default behavior).
     *
     * @return flag indicating if should look in session for model instance
     */
    @Override
            public boolean getLookInSession() {
        return this.lookInSession;
    }

    /**
     * Sets the value of the model reference lookInSession property.
     *
     * @param value The value to assign to the lookInSession property
     * @see #getLookInSession
     */
    public void setLookInSession(boolean value) {
        this.lookInSession = value;
    }

    /**
     * Returns a flag indicating if the model reference indicates that any
     * new instance of the referenced model should be "stored" for future
     * reuse in the session (if a linked session context is available).
     *
     * @return flag indicating if model can be stored in the session object
     */
    @Override
            public boolean getStoreInSession() {
        return storeInSession;
    }

    /**
     * Sets the value of the model reference storeInSession property.
     *
     * @param value The value to assign to the storeInSession property
     * @see #getStoreInSession
     */
    public void setStoreInSession(boolean value) {
        this.storeInSession = value;
    }

    //--------------------------------------------------------------------------
    // Model access methods
    //--------------------------------------------------------------------------

    /**
     * Resolves the model reference and returns an instance of that model. This
     * implementation wraps a call to {@link ModelManager#getModel}, passing
     * the appropriate parameters from the reference.
     *
     * @param requestContext the request context in which this reference is
     * being resolved
     * @return a model instance for this reference
     * @throws ModelReferenceException when an error occurs resolving the
     * reference
     */
    protected Model resolve(RequestContext requestContext)
            throws ModelReferenceException {

        // We cannot proceed if the parameters are bad
        if (requestContext == null) {
            // getModel passes RequestManager.getRequestContext() straight in. A null there ends
            // here as IllegalArgumentException, not as ModelReferenceException.
            throw new IllegalArgumentException(
                    "Parameter \"requestContext\" cannot be null");
        }

        // If we didn't get a model class, there is no way to resolve the model.
        // We normally try to resolve the model class (if it is not resolved yet),
        // but if the model class was not set on the reference.  If there is no
        // class name then there is no model class.
        if (getModelClass() == null) {
            throw new ModelReferenceException(
                    "Model class was null because it was either not specified or could not be resolved");
        }

        // Get the model manager -- it is the framework entry point to the model
        // system
        ModelManager modelManager = requestContext.getModelManager();

        String instanceName = getInstanceName();

        // With no instance name set, the model manager chooses the default instance name for the
        // class.
        if (instanceName == null)
            instanceName = modelManager.getDefaultModelInstanceName(
                            getModelClass());

        // Get the model from the model manager (it handles request versus
        // session management and model caching)
        return modelManager.getModel(getModelClass(), instanceName, getLookInSession(), getStoreInSession());

    }

    /**
     * Returns the model for this reference. The returned model will
     * either be newly resolved by this reference or will be the one
     * already held by this reference.
     *
     * @return The model for this reference (either a new instance or
     * the one held by the reference).
     * @throws ModelReferenceException when an error occurs resolving the
     * reference
     */
    @Override
            public Model getModel()
            throws ModelReferenceException {

        // If we have not yet resolved the model, attempt to resolve it
        // immediately.  We provide no guarantee that it is done in a
        // thread-safe way.
        if (model == null) {

            // Resolve the model, given the configuration state of this
            // reference and the current request context (if one exists)
            model = resolve(RequestManager.getRequestContext());

            // resolve may be overridden. This check means getModel never caches or returns null.
            if (model == null) { // should never happen
                throw new ModelReferenceException(
                        "Could not resolve model reference, resolve() method "
                                + "returned null");
            }
        }

        // The model is cached after the first resolve. Later calls return it without consulting
        // the request context, until setModel or clear releases it.
        return model;

    }

    /**
     * Set the model for this reference. This overrides any previous
     * model or the lazy resolution based on the reference's class name
     * information, and syncs the class information with the model.
     *
     * @param model The model for this reference.
     */
    public void setModel(Model model) {

        // Release any held model so the class setters below are permitted
        this.model = null;

        // If the model is null then we will also null the class name so it is
        // consistent.  Otherwise we are set to the model class and name.
        if (model != null) {

            // Both setters throw while a model is held, which is why the field was cleared just
            // before. setModelClass sets the class and the name. setModelClassName then sets the
            // same name and clears the cached class, so afterwards only the name is kept. While
            // the model is held, getModelClass answers from the model. After clear(), the class is
            // looked up again from this name.
            setModelClass(model.getClass());
            setModelClassName(model.getClass().getName());

        } else {

            setModelClass(null);
            setModelClassName(null);

        }

        // Assigned last, because setting it before the setters above would make them throw.
        this.model = model;

    }

    /**
     * Clear the model held by this reference, so that the next call to
     * {@link #getModel} resolves the reference again.
     */
    public void clear() {

        // Clear any held instance data
        model = null;

    }

}
