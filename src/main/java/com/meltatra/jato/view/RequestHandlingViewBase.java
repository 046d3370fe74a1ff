package com.meltatra.jato.view;

import com.meltatra.jato.RequestCompletionListener;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.command.CommandFactory;
import com.meltatra.jato.model.DatasetModel;
import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.DatasetModelExecutionContextImpl;
import com.meltatra.jato.model.DeletingModel;
import com.meltatra.jato.model.ExecutingModel;
import com.meltatra.jato.model.InsertingModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.meltatra.jato.model.ModelExecutionContextBase;
import com.meltatra.jato.model.ModelReference;
import com.meltatra.jato.model.ModelReferenceException;
import com.meltatra.jato.model.RetrievingModel;
import com.meltatra.jato.model.UpdatingModel;
import com.meltatra.jato.util.WrapperRuntimeException;
import com.meltatra.jato.view.command.DefaultRequestHandlingCommand;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.ViewCommandEvent;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import com.meltatra.jato.RequestParticipant;

/**
 * Base class implementation for views that handle invocations from the web tier
 * (HTTP requests, HTTP Session and other invocations of the Servlet API).
 */
public class RequestHandlingViewBase
	extends ContainerViewBase
	implements RequestHandler, RequestCompletionListener, WebActionHandler
{
	////////////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Prefix for the name of a request handling method.
	 */
	public static final String HANDLE_REQUEST_METHOD_PREFIX = "handle";
	
	/**
	 * Suffix for the name of a request handling method (see
	 * {@link #HANDLE_REQUEST_METHOD_PREFIX prefix}).
	 */
	public static final String HANDLE_REQUEST_METHOD_SUFFIX = "Request";

   
	////////////////////////////////////////////////////////////////////////////////
	// Instance variables
	////////////////////////////////////////////////////////////////////////////////

	private RequestContext requestContext;
	
	private boolean autoRetrieveEnabled = true;
	private boolean resetBeforeDisplay = false;
	private DatasetModelExecutionContext autoRetrieveExecutionContext;
	private ModelReference[] retrievingModels = new ModelReference[0];
	private ModelReference[] updatingModels = new ModelReference[0];
	private ModelReference[] deletingModels = new ModelReference[0];
	private ModelReference[] insertingModels = new ModelReference[0];
	private ModelReference[] executingModels = new ModelReference[0];

	////////////////////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Default constructor.
	 */
	public RequestHandlingViewBase(){
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param parent the parent view
	 * @param name the name of this view
	 */
	public RequestHandlingViewBase(View parent, String name){
		super(parent, name);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Methods from interface RequestParticipant
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the names of the children of this view that implement
	 * <code>com.meltatra.jato.RequestParticipant</code>.
	 *
	 * @return the names of the children of this view that implement
	 * <code>RequestParticipant</code>.
	 */
	public String[] getRequestParticipantChildNames(){
		return getChildNames(RequestParticipant.class);
	}

	/**
	 * Returns the names of the children of this view that implement
	 * <code>com.meltatra.jato.RequestCompletionListener</code>.
	 *
	 * @return the names of the children of this view that implement
	 * <code>RequestCompletionListener</code>.
	 */
	public String[] getRequestCompletionListenerChildNames(){
		return getChildNames(RequestCompletionListener.class);
	}

	/**
	 * Returns the current <code>RequestContext</code>. If one is registered (via
	 * <code>{@link #setRequestContext setRequestContext()}</code>), returns it.
	 * Otherwise, it looks up the view hierarchy for the closest parent
	 * view that implements <code>{@link RequestHandler}</code> and has a
	 * request context, and caches that one.
	 * 
	 * @return the <code>RequestContext</code> of this view, or
	 * <code>null</code> if none was found.
	 */
	public RequestContext getRequestContext(){
		if(requestContext == null)
		{
			// The request context has not been set directly, lookup the closest
			// RequestHandler and rely on it for the value to return.
			for(View parent = getParent(); parent != null;)
			{
				if(parent instanceof RequestHandler)
				{
					// The search stops at the first RequestHandler ancestor that returns a
					// context. Handler ancestors that return null are skipped. Once found, the
					// context is kept in this view, so a later change in the ancestor is not seen
					// here.
					if((requestContext = ((RequestHandler)parent).getRequestContext()) != null) break;
					parent = parent.getParent();
				}
				else
				{
					parent = parent.getParent();
				}
			}
		}
		// This is still null when no ancestor has a context, and the search then repeats on the
		// next call.
		return requestContext;
	}

	/**
	 * Sets the current <code>RequestContext</code> of this view.
	 * 
	 * @param requestContext the <code>RequestContext</code> instance for this
	 * request.
	 */
	public void setRequestContext(RequestContext requestContext){
		this.requestContext = requestContext;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Methods from interface RequestCompletionListener
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Notifies this participant that the current request is complete. This
	 * basic implementation notifies all its children implementing
	 * <code>RequestCompletionListener</code>.
	 */
	public void requestComplete(){
		// Each listener child forwards the notification to its own listeners, so the whole subtree
		// is reached.
		String[] requestCompletionListenerNames = getRequestCompletionListenerChildNames();
		for(int i = 0; i < requestCompletionListenerNames.length; ++i)
		{
			((RequestCompletionListener)getChild(requestCompletionListenerNames[i])).requestComplete();
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// Methods from interface RequestHandler
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Examines the given <code>HttpServletRequest</code> and returns an
	 * <code>Object</code> that can be fed back to
	 * <code>{@link #handleRequest}</code>.
	 * <p>
	 * This basic implementation matches the request parameters against the
	 * qualified names of the command children of this view (first by plain
	 * name, then by image button coordinates <code>name.x</code> and
	 * <code>name.y</code>) and, if there is a match, returns a
	 * <code>{@link ViewInvocation}</code> describing it.
	 * 
	 * @param request the incoming HTTP request to be handled.
	 * @return a <code>ViewInvocation</code> for the
	 * <code>{@link #handleRequest handleRequest()}</code> method, or
	 * <code>null</code> when no dispatch is possible.
	 */
	public Object acceptRequest(HttpServletRequest request){
		// Every plain-name parameter is checked before any image coordinates. A command whose
		// plain name is present therefore wins over an earlier child that only sent name.x and
		// name.y.
		String[] qualifiedNames = getQualifiedCommandChildNames();
		for(int i = 0; i < qualifiedNames.length; ++i)
		{
			if(request.getParameter(qualifiedNames[i]) != null)
			{
				// Use the unqualified child name here.
				String name = getCommandChildNames()[i];
				CommandDescriptor comDesc = ((CommandField)getChild(name)).getCommandDescriptor();
				// Coordinates -1, -1 mark a match by plain name rather than by image coordinates.
				return new ViewInvocation(this, name, qualifiedNames[i], -1, -1,
					comDesc);
			}
		}
		for(int i = 0; i < qualifiedNames.length; ++i)
		{
			// Both coordinates are required. A request with only name.x does not match.
			if((request.getParameter(qualifiedNames[i] + ".x") != null) && (request.getParameter(qualifiedNames[i] + ".y") != null))
			{
				// A non-numeric value throws NumberFormatException out of acceptRequest(). For
				// example, "b.x=12" with "b.y=7" gives x=12 and y=7.
				int x = (new Integer(request.getParameter(qualifiedNames[i] + ".x"))).intValue();
				int y = (new Integer(request.getParameter(qualifiedNames[i] + ".y"))).intValue();
				String name = getCommandChildNames()[i];
				CommandDescriptor comDesc = ((CommandField)getChild(name)).getCommandDescriptor();
				return new ViewInvocation(this, name,
					qualifiedNames[i], x, y, comDesc);
			}
		}
		return null;
	}

	/**
	 * Handles the invocation returned by a
	 * <code>{@link #acceptRequest acceptRequest()}</code> call on the same view.
	 * <p>
	 * This basic implementation does:
	 * <ol>
	 * <li>Take the <code>{@link CommandDescriptor}</code> of the invocation,
	 * defaulting to the one of <code>DefaultRequestHandlingCommand</code>.
	 * <li>Use the command of the descriptor, or obtain one from
	 * <code>CommandFactory</code> for its command class (defaulting to
	 * <code>DefaultRequestHandlingCommand</code>).
	 * <li>Notify the command field and execute the command with the
	 * appropriate <code>{@link ViewCommandEvent}</code> instance.
	 * </ol>
	 * 
	 * @param invocation the <code>ViewInvocation</code> returned by
	 * <code>{@link #acceptRequest}</code>.
	 * @exception Exception if the handling of that request did not succeed.
	 */
	public void handleRequest(Object invocation) throws Exception{
		ViewInvocation viewInvocation = (ViewInvocation)invocation;
		CommandDescriptor descriptor = viewInvocation.getCommandDescriptor();
		// A missing descriptor falls back to the descriptor of DefaultRequestHandlingCommand.
		if(descriptor == null) descriptor = DefaultRequestHandlingCommand.COMMAND_DESCRIPTOR;
		// A command instance held by the descriptor takes precedence over its command class.
		Command command = descriptor.getCommand();
		if(command == null)
		{
			Class commandClass = descriptor.getCommandClass();
			if(commandClass == null) commandClass = DefaultRequestHandlingCommand.class;
			command = CommandFactory.getCommand(commandClass);
		}
		CommandField commandField = (CommandField)getChild(
			viewInvocation.getChildName());
		ViewCommandEvent commandEvent = new ViewCommandEvent(commandField,
			getRequestContext(), descriptor.getOperationName(),
			descriptor.getParameters(), viewInvocation);
		// The field receives the event before the command executes.
		commandField.beforeCommand(commandEvent);
		command.execute(commandEvent);
	}

 
	////////////////////////////////////////////////////////////////////////////////
	// Methods from base class
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * <p>
	 * Begins the display of this View or any of its children.  If autoRetrieve is enabled
	 * it will invoke executeAutoRetrievingModels();
	 * 
	 * @param event the display event.
	 * @exception ModelControlException if any error occurs when executing the
	 * models associated with this view.
	 */
	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		// The display of the base class begins before any model is retrieved.
		super.beginDisplay(event);

		if(isAutoRetrieveEnabled())
		{
			executeAutoRetrievingModels();			
		}
		// This runs on every display, even with auto retrieve disabled or no models, always with
		// type 0.
		afterAllModelsExecute(0);
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// Base model event handling that ignores Model events
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns <code>true</code> independently of the value of the passed-in
	 * parameters.
	 *
	 * @param model the model about to be executed.
	 * @param executionType the kind of execution.
	 * @return <code>true</code> independently of the passed-in parameters.
	 */
	public boolean beforeModelExecutes(Model model, int executionType){
		return true;
	}

	/**
	 * Does nothing, unless overriden.
	 *
	 * @param model the model that was executed.
	 * @param executionType the kind of execution.
	 */
	public void afterModelExecutes(Model model, int executionType){
		; // Do nothing
	}

	/**
	 * Does nothing, unless overriden.
	 *
	 * @param modelExecutionType the kind of execution.
	 */
	public void afterAllModelsExecute(int modelExecutionType){
		; // Do nothing
	}

	/**
	 * Does nothing.
	 *
	 * @param model the model that has no data.
	 * @param modelExecutionType the kind of execution.
	 */
	public final void onNoModelDataAvailable(Model model, int modelExecutionType){
		; // Do nothing
	}

	/**
	 * Rethrows the given exception, unless overriden.
	 *
	 * @param model the model whose execution failed.
	 * @param modelExecutionType the kind of execution.
	 * @param mce the <code>ModelControlException</code> thrown while executing
	 * the model.
	 * @exception ModelControlException to relay any fatal error to the caller.
	 */
	public void onModelError(Model model, int modelExecutionType, ModelControlException mce) throws ModelControlException {
		// An override that returns without throwing makes the execute methods return null and lets
		// their loops go on with the next model.
		throw mce;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Auto-execution of models for WebActionHandler interface (can be overriden)
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the <code>ModelReference</code> instances that reference the models
	 * to retrieve automatically. Default is an empty array.
	 * 
	 * @return <code>ModelReference</code> instances for automatic model
	 * retrieving.
	 */
	public ModelReference[] getAutoRetrievingModels(){
		// These getters return the stored array itself, and the setters keep the array they are
		// given, null included.
		return retrievingModels;
	}

	/**
	 * Sets the <code>ModelReference</code> instances to automatically retrieve.
	 * 
	 * @param modelRefs the <code>ModelReference</code> instance to automatically
	 * retrieve.
	 */
	public void setAutoRetrievingModels(ModelReference[] modelRefs){
		retrievingModels = modelRefs;
	}

	/**
	 * Returns the <code>ModelReference</code> instances that reference the models
	 * to update automatically. Default is an empty array.
	 * 
	 * @return <code>ModelReference</code> instances for automatic model update.
	 */
	public ModelReference[] getAutoUpdatingModels(){
		return updatingModels;
	}

	/**
	 * Sets the <code>ModelReference</code> instances to automatically update.
	 * 
	 * @param modelRefs the <code>ModelReference</code> instance to automatically
	 * update.
	 */
	public void setAutoUpdatingModels(ModelReference[] modelRefs){
		updatingModels = modelRefs;
	}

	/**
	 * Returns the <code>ModelReference</code> instances that reference the models
	 * to delete automatically. Default is an empty array.
	 * 
	 * @return <code>ModelReference</code> instances for automatic model delete.
	 */
	public ModelReference[] getAutoDeletingModels(){
		return deletingModels;
	}

	/**
	 * Sets the <code>ModelReference</code> instances to automatically delete.
	 * 
	 * @param modelRefs the <code>ModelReference</code> instance to automatically
	 * delete.
	 */
	public void setAutoDeletingModels(ModelReference[] modelRefs){
		deletingModels = modelRefs;
	}

	/**
	 * Returns the <code>ModelReference</code> instances that reference the models
	 * to insert automatically. Default is an empty array.
	 * 
	 * @return <code>ModelReference</code> instances for automatic model insert.
	 */
	public ModelReference[] getAutoInsertingModels(){
		return insertingModels;
	}

	/**
	 * Sets the <code>ModelReference</code> instances to automatically insert.
	 * 
	 * @param modelRefs the <code>ModelReference</code> instance to automatically
	 * insert.
	 */
	public void setAutoInsertingModels(ModelReference[] modelRefs){
		insertingModels = modelRefs;
	}

	/**
	 * Returns the <code>ModelReference</code> instances that reference the models
	 * to execute automatically. Default is an empty array.
	 * 
	 * @return <code>ModelReference</code> instances for automatic model execution.
	 */
	public ModelReference[] getAutoExecutingModels(){
		return executingModels;
	}

	/**
	 * Sets the <code>ModelReference</code> instances to automatically execute.
	 * 
	 * @param modelRefs the <code>ModelReference</code> instance to automatically
	 * execute.
	 */
	public void setAutoExecutingModels(ModelReference[] modelRefs){
		executingModels = modelRefs;
	}

	////////////////////////////////////////////////////////////////////////////////
	// WebActionHandler implementation
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the model instances registered for the given action type:
	 * <code>0</code> retrieve, <code>1</code> update, <code>2</code> delete,
	 * <code>3</code> insert and <code>4</code> execute.
	 *
	 * @param actionType type of action indicating what models should be
	 * returned.
	 * @return array of model instances that will be operated on by this action;
	 * an empty array if there are none or the action type is unknown.
	 */
	public Model[] getWebActionModels(int actionType){
		// This numbering (0 retrieve, 1 update, 2 delete, 3 insert, 4 execute) differs from the
		// action numbers of handleWebAction(). Update, for example, is 1 here but 6 there.
		ModelReference[] mrefs = null;
		switch(actionType)
		{
			case 0:
				mrefs = getAutoRetrievingModels();
				break;
			case 2:
				mrefs = getAutoDeletingModels();
				break;
			case 3:
				mrefs = getAutoInsertingModels();
				break;
			case 4:
				mrefs = getAutoExecutingModels();
				break;
			case 1:
				mrefs = getAutoUpdatingModels();
				break;
			default:
				return new Model[0];
		}
		// A setter may have stored null, and that is treated like an empty array.
		if((mrefs == null) || (mrefs.length == 0))
		{
			return new Model[0];
		}
		// One failing reference aborts the whole lookup, and no partial array is returned.
		java.util.List modelList = new ArrayList();
		try
		{
			for(int i = 0; i < mrefs.length; i++)
			{
				modelList.add(mrefs[i].getModel());
			}
		}
		catch(ModelReferenceException mre)
		{
			throw new WrapperRuntimeException("Exception getting model instance", mre);
		}
		// Each call resolves the references again and builds a new array.
		return (Model[])modelList.toArray(new Model[modelList.size()]);
	}

	/**
	 * Indicates whether the auto retrieving models are executed when the
	 * display of this view begins.
	 *
	 * @return <code>true</code> if the retrieve of data is enabled.
	 */
	public boolean isAutoRetrieveEnabled(){
		return autoRetrieveEnabled;
	}

	/**
	 * Enables or disables the automatic retrieve of data for this view and
	 * all its children implementing <code>WebActionHandler</code>.
	 *
	 * @param autoRetrieveEnabled <code>true</code> if the retrieve of data is enabled.
	 */
	public void setAutoRetrieveEnabled(boolean autoRetrieveEnabled){
		this.autoRetrieveEnabled = autoRetrieveEnabled;
		String[] children = getChildNames();
		for(int i = 0; i < children.length; ++i)
		{
			// Children are tested by their declared type, and only matching children are fetched
			// and updated. Each of them passes the flag on to its own children.
			if(WebActionHandler.class.isAssignableFrom(
				getChildType(children[i])))
			{
				((WebActionHandler)getChild(children[i])).setAutoRetrieveEnabled(autoRetrieveEnabled);
			}
		}
	}

	/**
	 * Returns the page session key under which the model offset of the web
	 * action models of this view is stored.
	 */
	protected String getWebActionRowOffsetSessionKey(){
		// The key is built per qualified name. For example, "Page1.Repeated1" gives
		// "jato.Page1.Repeated1.webAction.currentRowOffset", so views sharing a qualified name
		// share one offset.
		return new StringBuffer().append("jato.").append(getQualifiedName()).append(".webAction.currentRowOffset").toString();
	}

	/**
	 * Returns the current model offset stored in the page session, or
	 * <code>0</code> if none is stored.
	 */
	protected int getWebActionModelOffset(){
		String sessionKey = getWebActionRowOffsetSessionKey();
		Object modelOffset = getParentViewBean().getPageSessionAttribute(sessionKey);
		// The value stored under the key must be an Integer, or this throws ClassCastException.
		if(modelOffset != null) return ((Integer)modelOffset).intValue();
		return 0;
	}

	/**
	 * Stores the current model offset in the page session.
	 */
	protected void setWebActionModelOffset(int val){
		String sessionKey = getWebActionRowOffsetSessionKey();
		getParentViewBean().setPageSessionAttribute(sessionKey, new Integer(val));
	}

	/**
	 * Creates the default execution context for auto retrieving models:
	 * mode <code>"retrieve"</code>, offset <code>0</code> and max rows
	 * <code>1</code>.
	 */
	protected DatasetModelExecutionContext createDefaultExecutionContext(){
		return new DatasetModelExecutionContextImpl("retrieve", 0, 1);
	}

	/** 
	 * Get the auto retrieve execution context associated with this request handling view.
	 */
	protected DatasetModelExecutionContext getAutoRetrieveExecutionContext(){
		return autoRetrieveExecutionContext;
	}

	/** 
	 * Set the auto retrieve execution context associated with this request handling view.
	 */
	protected void setAutoRetrieveExecutionContext(DatasetModelExecutionContext executionContext){
		this.autoRetrieveExecutionContext = executionContext;
	}

	/**
	 * Creates an execution context for the "Refresh" action: mode
	 * <code>"retrieve"</code>, the current offset from
	 * <code>getWebActionModelOffset()</code> and max rows 1.
	 */
	public DatasetModelExecutionContext getRefreshActionExecutionContext(){
		return new DatasetModelExecutionContextImpl("retrieve", getWebActionModelOffset(),
		1);
	}

	/**
	 * Creates an execution context for the "First" action: mode
	 * <code>"retrieve"</code>, offset <code>0</code> and max rows 1.
	 */
	public DatasetModelExecutionContext getFirstActionExecutionContext(){
		return new DatasetModelExecutionContextImpl("retrieve", 0 /*physicalModelOffset*/, 1);
	}

	/**
	 * Creates an execution context for the "Next" action: mode
	 * <code>"retrieve"</code>, the current offset plus one and max rows 1.
	 */
	public DatasetModelExecutionContext getNextActionExecutionContext(){
		// There is no upper bound here. A stored 3 gives offset 4.
		return new DatasetModelExecutionContextImpl("retrieve", getWebActionModelOffset() + 1 /*relativeModelOffset*/, 1);
	}

	/**
	 * Creates an execution context for the "Previous" action: mode
	 * <code>"retrieve"</code>, the current offset minus one (not below
	 * <code>0</code>) and max rows 1.
	 */
	public DatasetModelExecutionContext getPreviousActionExecutionContext(){
		// A stored 0 would give -1, which is raised to 0.
		int relativeModelOffset = getWebActionModelOffset() - 1;
		if(relativeModelOffset < 0)
			relativeModelOffset = 0;
		return new DatasetModelExecutionContextImpl("retrieve", relativeModelOffset, 1);
	}

	/**
	 * Creates an execution context for the "Last" action: mode
	 * <code>"retrieve"</code>, offset <code>-1</code> and max rows
	 * <code>0</code>.
	 */
	public DatasetModelExecutionContext getLastActionExecutionContext(){
		return new DatasetModelExecutionContextImpl("retrieve", DatasetModelExecutionContext.DATASET_OFFSET_END, 0);
	}

	/**
	 * Handles the given logical web action. Navigation actions set the auto
	 * retrieve execution context; update, insert and delete actions execute the
	 * corresponding models and then refresh; the execute action executes the
	 * executing models and disables auto retrieve.
	 *
	 * @param actionType the constant defining the logical action that triggered
	 * the current HTTP request.
	 * @exception IOException if an error occurs servicing that request.
	 * @exception ServletException if a model control error occurs.
	 */
	public void handleWebAction(int actionType) throws IOException, ServletException{
		try
		{
			// Action numbers here are 1 first, 2 next, 3 previous, 4 last, 5 select (only
			// printed), 6 update, 7 insert, 8 delete, 9 no-op, 10 execute and 11 refresh. This is
			// not the numbering that getWebActionModels() uses. Zero and any other value throw
			// UnsupportedOperationException, which the catch below does not wrap.
			switch(actionType)
			{
				case 1:
					setAutoRetrieveExecutionContext(getFirstActionExecutionContext());
					break;
				case 2:
					setAutoRetrieveExecutionContext(getNextActionExecutionContext());
					break;
				case 3:
					setAutoRetrieveExecutionContext(getPreviousActionExecutionContext());
					break;
				case 4:
					setAutoRetrieveExecutionContext(getLastActionExecutionContext());
					break;
				case 6:
					// The models are written first, and only then is a refresh context set. That
					// context reads the stored offset at this moment. The retrieve itself happens
					// later, in beginDisplay(), and only if auto retrieve is still enabled.
					executeAutoUpdatingModels(new ModelExecutionContextBase("update"));
					setAutoRetrieveExecutionContext(getRefreshActionExecutionContext());						
					break;
				case 7:
					executeAutoInsertingModels(new ModelExecutionContextBase("insert"));
					setAutoRetrieveExecutionContext(getRefreshActionExecutionContext());	
					break;
				case 8:
					executeAutoDeletingModels(new ModelExecutionContextBase("delete"));
					setAutoRetrieveExecutionContext(getRefreshActionExecutionContext());	
					break;
				case 5:
					// Not supported at this time.
					System.out.println(
						"actionType [ACTION_SELECT] not supported");
					break;
				case 9:
					// No-op.
					break;
				case 10:
					// execute all execution models. autoRetrieve is to be set to 
					// false.
					executeAutoExecutingModels(new DatasetModelExecutionContextImpl("execute", 0, DatasetModelExecutionContext.DATASET_SIZE_ALL_INCREMENTAL));
					// This turns auto retrieve off for this view and every WebActionHandler
					// descendant, so the following beginDisplay() skips the retrieving models.
					setAutoRetrieveEnabled(false);
					break;
				case 11:
					setAutoRetrieveExecutionContext(getRefreshActionExecutionContext());
					break;
				default:
					String errMessage = "Unkown action type " + actionType;
					throw new UnsupportedOperationException(errMessage);
			}
		}
		catch(ModelControlException mce)
		{
			String errMessage = "Model control error during web action handling: " + mce;
			throw new ServletException(errMessage, mce);
		}
	}

	/**
	 * Executes the auto retrieving models with the auto retrieve execution
	 * context, or with the default execution context if none is set.
	 *
	 * @exception ModelControlException to relay any fatal error to the caller.
	 */
	public void executeAutoRetrievingModels() throws ModelControlException {

		// A context set by handleWebAction() is not cleared after use, so later displays reuse it.
		// The default context is created fresh on each call.
		DatasetModelExecutionContext context = getAutoRetrieveExecutionContext();
		if(context == null)
		{
			context = createDefaultExecutionContext();
		}

		executeAutoRetrievingModels(context);
	}

	/**
	 * Executes the auto retrieving models with the given execution context,
	 * and stores the location offset of the first one. Every auto retrieving
	 * model must be a <code>DatasetModel</code>.
	 *
	 * @param context the execution context to use.
	 * @exception ModelControlException to relay any fatal error to the caller.
	 */
	public void executeAutoRetrievingModels(DatasetModelExecutionContext context) throws ModelControlException {
		Model[] models = getWebActionModels(0);

		for(int i = 0; i < models.length; i++)
		{
		
			// The check is made inside the loop, so the models before a non-dataset model have
			// already been retrieved when this throws.
			if(!(models[i] instanceof DatasetModel))
			{
				throw new UnsupportedOperationException("Auto executed retrieving models must be of type " + DatasetModel.class.getName());
			}
		
			executeAutoRetrievingModel(context, models[i]);
			
			// The first dataset model sets the offset.
			if(i == 0)
				setWebActionModelOffset(((DatasetModel)models[i]).getLocationOffset());			
		}	
	}

	/**
	 * This executes each auto updating model in order with the shared context. With the default
	 * onModelError(), the first failure stops the loop.
	 */
	public void executeAutoUpdatingModels(ModelExecutionContext context) throws ModelControlException {
		Model[] models = getWebActionModels(1);

		for(int i = 0; i < models.length; i++)
		{
			executeAutoUpdatingModel(context, models[i]);	
		
		}		
	}

	/**
	 * This executes each auto inserting model in order. With the default onModelError(), the first
	 * failure stops the loop.
	 */
	public void executeAutoInsertingModels(ModelExecutionContext context) throws ModelControlException {
		Model[] models = getWebActionModels(3);

		for(int i = 0; i < models.length; i++)
		{
			executeAutoInsertingModel(context, models[i]);	
		
		}		
	}
	
	/**
	 * This executes each auto deleting model in order. With the default onModelError(), the first
	 * failure stops the loop.
	 */
	public void executeAutoDeletingModels(ModelExecutionContext context) throws ModelControlException {
		Model[] models = getWebActionModels(2);

		for(int i = 0; i < models.length; i++)
		{
			executeAutoDeletingModel(context, models[i]);	
		
		}		
	}

	/**
	 * This executes each auto executing model in order. With the default onModelError(), the first
	 * failure stops the loop.
	 */
	public void executeAutoExecutingModels(ModelExecutionContext context) throws ModelControlException {
		Model[] models = getWebActionModels(4);

		for(int i = 0; i < models.length; i++)
		{
			executeAutoExecutingModel(context, models[i]);	
		
		}		
	}
	
	/**
	 * Retrieves the given model with the given execution context, if
	 * <code>beforeModelExecutes()</code> allows it. Dataset models are then
	 * moved to their next row.
	 * 
	 * @param context the execution context to use for the retrieve.
	 * @param model the model to execute. It must implement the
	 * <code>RetrievingModel</code> interface.
	 * @return the result of the retrieve, or <code>null</code> if the model
	 * was not executed.
	 * @exception ModelControlException to relay any fatal error to the caller.
	 */
	public Object executeAutoRetrievingModel(DatasetModelExecutionContext context, Model model) throws ModelControlException {

		// The type check is outside the try, so this IllegalArgumentException never reaches
		// onModelError().
		if(!(model instanceof RetrievingModel))
		{
			throw new IllegalArgumentException("Model must implement " + RetrievingModel.class.getName());
		}

		Object result = null;
		try
		{
			if(beforeModelExecutes(model, 0))
			{
				result = ((RetrievingModel)model).retrieve(context);
			
				// next() runs before afterModelExecutes(), so the listener sees the model already
				// advanced.
				if(model instanceof DatasetModel)
					((DatasetModel)model).next();
		
			  // This is reached only when beforeModelExecutes() returned true and the retrieve did
			  // not throw.
			  afterModelExecutes(model, 0);
			}
		}
		catch(ModelControlException mce)
		{
			onModelError(model, 0, mce);
		}
		// This is null when the model was skipped, or when onModelError() returned without
		// throwing.
		return result;
	}

	public Object executeAutoUpdatingModel(ModelExecutionContext context, Model model) throws ModelControlException {

		if(!(model instanceof UpdatingModel))
		{
			throw new IllegalArgumentException("Model must implement " + UpdatingModel.class.getName());
		}

		Object result = null;
		try
		{
			if(beforeModelExecutes(model, 1))
			{
				result = ((UpdatingModel)model).update(context);
				afterModelExecutes(model, 1);
			} 
		}
		catch(ModelControlException mce)
		{
			onModelError(model, 1, mce);
		}
		return result;
	}

	public Object executeAutoInsertingModel(ModelExecutionContext context, Model model) throws ModelControlException {

		if(!(model instanceof InsertingModel))
		{
			throw new IllegalArgumentException("Model must implement " + InsertingModel.class.getName());
		}

		Object result = null;
		try
		{
			if(beforeModelExecutes(model, 3))
			{
				result = ((InsertingModel)model).insert(context);
				afterModelExecutes(model, 3);
			} 
		}
		catch(ModelControlException mce)
		{
			onModelError(model, 3, mce);
		}
		return result;
	}
	
	public Object executeAutoDeletingModel(ModelExecutionContext context, Model model) throws ModelControlException {

		if(!(model instanceof DeletingModel))
		{
			throw new IllegalArgumentException("Model must implement " + DeletingModel.class.getName());
		}

		Object result = null;
		try
		{
			if(beforeModelExecutes(model, 2))
			{
				result = ((DeletingModel)model).delete(context);
				afterModelExecutes(model, 2);
			} 
		}
		catch(ModelControlException mce)
		{
			onModelError(model, 2, mce);
		}
		return result;
	}

	public Object executeAutoExecutingModel(ModelExecutionContext context, Model model) throws ModelControlException {

		if(!(model instanceof ExecutingModel))
		{
			throw new IllegalArgumentException("Model must implement " + ExecutingModel.class.getName());
		}

		Object result = null;
		try
		{
			if(beforeModelExecutes(model, 4))
			{
				result = ((ExecutingModel)model).execute(context);
				afterModelExecutes(model, 4);
			} 
		}
		catch(ModelControlException mce)
		{
			onModelError(model, 4, mce);
		}
		return result;
	}

	/**
	 * Returns the model of the given type from the model manager of the
	 * request context.
	 * 
	 * @param modelClass the model class to lookup
	 * @return an instance of the given type.
	 */
	public Model getModel(Class modelClass){
		// This throws NullPointerException when no request context can be found.
		return getRequestContext().getModelManager().getModel(modelClass);
	}

	/**
	 * Returns the view bean of the given type from the view bean manager of
	 * the request context.
	 *
	 * @param viewBeanClass the <code>ViewBean</code> class to lookup.
	 * @return an instance of the given type.
	 */
	public ViewBean getViewBean(Class viewBeanClass){
		return getRequestContext().getViewBeanManager().getViewBean(viewBeanClass);
	}

	/**
	 * Returns the HTTP session associated to this request. This is the same as the
	 * value returned by<br>
	 * <code>getRequestContext().getRequest().getSession(true);</code> (true
	 * indicating that the session is created if there is none).
	 *
	 * @return the HTTP session object.
	 */
	public HttpSession getSession(){
		// This creates a session when the request has none.
		return getRequestContext().getRequest().getSession(true);
	}

	/**
	 * Writes the given message, followed by an end-of-line, to the message
	 * writer of the request context.
	 * 
	 * @param messageKey the message to write.
	 */
	public void appMessage(String messageKey){
		RequestContext context = getRequestContext();
		context.getMessageWriter().println(messageKey);
	}
}
