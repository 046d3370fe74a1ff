/*
 * Base page-level view that links a request to its display page and carries page session state
 * between round trips. After the framework sets the request context, invokeRequestHandler looks
 * for a handler in three stages. First it asks this view and its RequestHandler children whether
 * any of them accepts the request. Next it uses the child named by the jato.defaultCommand
 * parameter. Last it runs a default command descriptor. Before a handler runs, dispatchInvocation
 * maps request parameters, which first rebuilds the page session map from the jato.pageSession
 * parameter. Rendering goes through forwardTo or include, which register the target bean, expose
 * it as the "viewBean" request attribute and dispatch to a URL, then rethrow any
 * CompleteRequestException left by the display event.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.NavigationException;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.SecurityCheckException;
import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.command.CommandFactory;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.Encoder;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.RootCauseException;
import com.meltatra.jato.util.WrapperRuntimeException;
import com.meltatra.jato.view.command.DefaultRequestHandlingCommand;
import com.meltatra.jato.view.event.ViewCommandEvent;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class ViewBeanBase
    extends RequestHandlingViewBase
    implements ViewBean {
    // Request attribute name used for dispatching ViewBean.forward()
    private static final String REQUEST_ATTRIBUTE_NAME = "viewBean";
    /**
     * Request attribute that checkDisplayEventCompletedRequest reads after each forward or
     * include; a CompleteRequestException stored here is removed and rethrown.
     */
    public static String DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME = "jato.displayEventCompletedRequest";
    // Query parameter naming the child whose command is dispatched as the
    // default command (in cases when image button-based command handling is
    // not sufficient or applicable).
    public static final String DEFAULT_COMMAND_CHILD_NVP_NAME = "jato.defaultCommand";
    // Internal option passed to the page session serializer.
    private static final boolean OPTION_ENCODE_INVOCATION_NAMES = false;
    // Internal option used to control whether the page session is compressed or not.
    private static final boolean OPTION_COMPRESS_PAGE_SESSION = true;
    // Internal option used to configure when page session compression is
    // triggered: when the combined size of the page session attributes exceeds
    // this given threshold (in bytes).
    private static final int PAGE_SESSION_COMPRESSION_THRESHOLD = 1024;
    // Internal option controlling strict page session error notification.
    private static final boolean OPTION_STRICT_PAGE_SESSION_ERROR_NOTIFICATION = true;
    // Internal option used to control whether or not generated invocation names
    // have a unique component appeneded to it or not.
    private static final boolean OPTION_MAKE_INVOCATION_NAME_UNIQUE = true;
    // Internal option used to control whether or not a context parameter can be used
    // to override the display URL on a per view bean class basis.
    private static final boolean OPTION_CHECK_DISPLAY_URL_OVERRIDE = true;
    // Internal option which controls whether the child specified by a
    // "jato.defaultCommand" NVP is stored in the page session.
    public static final boolean OPTION_USE_PAGE_SESSION_FOR_DEFAULT_COMMAND_CHILD = false;
    /**
     * Returned by getDisplayURL unless a subclass overrides it; setRequestContext may replace it
     * once from a servlet context init parameter.
     */
    private String defaultDisplayURL = "/";
    /**
     * Makes the init parameter lookup in setRequestContext happen only on the first call for each
     * instance, even when the parameter is absent.
     */
    private boolean checkedDisplayURLOverride = false;
    /**
     * Cached by getRequestInvocationName(), so a unique suffix, when enabled, is generated once
     * per instance and then stays the same.
     */
    private String requestInvocationName;
    /**
     * Created lazily by getPageSessionAttributes, so that getter never returns null; replaced as a
     * whole by setPageSessionAttributes when the jato.pageSession parameter is decoded.
     */
    private Map pageSessionAttributes;
    // Zero length string if no page session attributes, null if attributes changed
    // (and thus must be re-encoded), non-zero if non-empty.
    private String encodedPageSessionString = null;
    // Module URL, resolved on first use
    private String moduleURL;
    /**
     * Read only in the third stage of invokeRequestHandler, which is reached only when no handler
     * accepted the request and no jato.defaultCommand parameter was sent.
     */
    private CommandDescriptor defaultCommandDescriptor;

    /**
     * Creates a root view bean with no parent.
     */
    public ViewBeanBase(String localName) {
        this(null, localName);
    }

    protected ViewBeanBase(View parent, String localName) {
        super(parent, localName);
    }

    /**
     * The name comes from the class: a class com.example.LoginViewBean gets the name "Login"
     * through getLogicalName.
     */
    public ViewBeanBase() {
        this(null, null);
        setName(getLogicalName(this.getClass()));
    }

    /**
     * This method performs early access-control decisions early in the request
     * processing lifecycle.  The object's RequestContext will be set before
     * this method is invoked.  If the caller should not access this object
     * for some reason (eg, unauthorized access, invalid context, violation of
     * precondction, etc), then an appropriate exception should be thrown.
     *
     * The behavior for the base class is to guarantee that a non-null request
     * context is available.  Subclasses _should_ call the default implementation
     * if they wish to continue to preserve that basic functionality.
     */
    public void securityCheck()
        throws SecurityCheckException {

        // Later code calls getRequestContext().getRequest() without null checks, so a null context
        // is rejected here.
        if (getRequestContext() == null) {
            throw new SecurityCheckException(
                "Access is forbidden (reason: RequestContext == null)");
        }
    }

    /**
     * Called by the framework request processing loop to set the request context
     * for the duration of the request.  This method should be overridden by subclasses
     * wishing to hook in per-request (but pre-event) initializaion code (be sure
     * to call the default implementation to ensure proper request context
     * initialization).
     *
     * On first call, the context init parameter
     * "jato:&lt;class name&gt;:defaultDisplayURL" is consulted to override the
     * default display URL.
     *
     * @param requestContext is the RequestContext instance for this request
     */
    public void setRequestContext(RequestContext requestContext) 
    {
        // Stored first; requestContext must not be null, because its servlet context is read on
        // the first call.
        super.setRequestContext(requestContext);
        
        if (!this.checkedDisplayURLOverride) {
            // For class com.example.LoginViewBean the parameter is
            // "jato:com.example.LoginViewBean:defaultDisplayURL"; a value such as "/login.jsp"
            // then becomes the default display URL.
            String overrideDisplayURLParam = "jato:" + this.getClass().getName() + ":defaultDisplayURL";
            String overridedDisplayURLValue = requestContext.getServletContext().getInitParameter(overrideDisplayURLParam);
            if (overridedDisplayURLValue != null) 
                this.setDefaultDisplayURL(overridedDisplayURLValue);
            
            // Set even when no parameter was found, so the servlet context is consulted at most
            // once per instance.
            this.checkedDisplayURLOverride = true;
        }
    }
    
    /**
     * This method is used by the Framework's request processing lifecycle to
     * determine the URL associated with this View.  This URL is used to
     * forward the original request (along with any event invocation state)
     * to the View's display method.
     *
     * Subclasses should invoke super.getDisplayURL() if they wish to preserve
     * the default logic.
     */
    public String getDisplayURL() {
        // forwardTo and include dispatch to this URL; without an override it is "/", the initial
        // value of defaultDisplayURL.
        return getDefaultDisplayURL();
    }

    //--Default Display URL Strategy--------------------------------------------

    /**
     * Returns the default display URL, which is returned by getDisplayURL()
     * unless overridden.  The default value of this attribute is "/".
     *
     * <p>@see com.meltatra.jato.view.ViewBean#getDefaultDisplayURL
     */
    public String getDefaultDisplayURL() {
        return defaultDisplayURL;
    }

    public void setDefaultDisplayURL(final String defaultDisplayURL)
    {
        this.defaultDisplayURL = defaultDisplayURL;
    }

    
    //--Request Invocation Name Strategy--------------------------------------------
    public String getRequestInvocationName() {
        // Computed on the first call and reused; the request context must already be set, because
        // the static helper reads a servlet context attribute.
        if (requestInvocationName == null)
            requestInvocationName = ViewBeanBase.getRequestInvocationName(this);
        return requestInvocationName;
    }

    public final String getModuleURL() {
        if (moduleURL == null) {
            // Looked up once per instance and then cached, and this needs a request context. A
            // null result is raised as an Error, not an Exception, so ordinary catch (Exception)
            // blocks do not absorb it.
            moduleURL = ApplicationServletBase.getModuleURL(getRequestContext(),
                this.getClass());
            if (moduleURL == null)
                throw new Error("No module URL available for module \"" +
                    ApplicationServletBase.getPackageName(this.getClass().getName()) +
                    "\".  Please consult the deployment documentation for " +
                    "information on making this required parameter available.");
        }
        return moduleURL;
    }

    //--Default CommandDescriptor Strategy--------------------------------------------
    public CommandDescriptor getDefaultCommandDescriptor() {
        return defaultCommandDescriptor;
    }

    public void setDefaultCommandDescriptor(final CommandDescriptor defaultCommandDescriptor) {
        this.defaultCommandDescriptor = defaultCommandDescriptor;
    }
        
    //--Navigation Cycle--------------------------------------------------------
    /**
     * Forwards control to the URL returned by @see #getDisplayURL
     */
    protected void forwardTo() throws NavigationException {
        //  be sure to use Request context previously established by framework
        forwardTo(getRequestContext());
    }

    public void forwardTo(RequestContext requestContext)
        throws NavigationException {

        // A context already held by this bean is kept; the argument is still the one used for
        // registration and dispatch below.
        if (getRequestContext() == null)
            setRequestContext(requestContext);

        // Registered before dispatch, then exposed as the "viewBean" request attribute, so the
        // display page receives this instance for the whole dispatch.
        requestContext.getViewBeanManager().registerInstance(this);
        
        // Set the viewBean (ie, this) in the request for the duration of the dispatch.
        requestContext.getRequest().setAttribute(REQUEST_ATTRIBUTE_NAME, this);
        
        // getDisplayURL is called at dispatch time, so a subclass override chooses the target.
        forward(requestContext, getDisplayURL());
    }

    protected void include()
        throws NavigationException {

        //  be sure to use Request context previously established by framework
        include(getRequestContext());
    }

    /**
     * Same steps as forwardTo(RequestContext), except that the display page output is included in
     * the current response instead of replacing it; the literal "viewBean" equals
     * REQUEST_ATTRIBUTE_NAME.
     */
    public void include(RequestContext requestContext)
        throws NavigationException {

        if (getRequestContext() == null)
            setRequestContext(requestContext);

        requestContext.getViewBeanManager().registerInstance(this);

        // Set the viewBean (ie, this) in the request for the duration of the dispatch.
        requestContext.getRequest().setAttribute("viewBean", this);
        
        include(requestContext, getDisplayURL());
    }

    private void forward(RequestContext requestContext, String forwardURL)
        throws NavigationException {

        RequestDispatcher requestDispatcher;

        try {
            // Marked before the dispatcher lookup, so the response counts as started even when the
            // target is missing and the forward fails.
            RequestContextImpl.markResponseStarted(requestContext);

            requestDispatcher = requestContext.getServletContext()
                .getRequestDispatcher(forwardURL);

            // A missing target is thrown as ServletException inside the try, so the catch below
            // wraps it in a NavigationException whose cause is that same ServletException, since
            // it has no root cause.
            if (requestDispatcher == null)
                throw new ServletException("Target for forward \"" +
                    forwardURL + "\" was not found in this servlet context");

            requestDispatcher.forward(requestContext.getRequest(),
                requestContext.getResponse());

            // Runs only when the forward returned normally; it turns a completion signal stored
            // during the display event into a thrown exception here.
            checkDisplayEventCompletedRequest(requestContext);
        }
        catch (IOException ioe) {
            throw new NavigationException(
                "I/O exception encountered during forward", forwardURL, this, ioe);
        }
        catch (ServletException se) {
            // If the CR exception is encountered, then we need to rethrow :(
            if (se.getRootCause() instanceof CompleteRequestException) {
                // Rethrown unwrapped, so the caller gets the request-completion signal itself
                // instead of a navigation error.
                throw (CompleteRequestException) se.getRootCause();
            } else {
                // Unwraps nested RootCauseException layers: if the root cause is
                // RootCauseException A whose root cause is exception B, B becomes the cause; if
                // A's own root cause is null, A is kept.
                Throwable rce = se.getRootCause();
                if (rce == null) {
                    rce = se;
                } else {
                    while (rce instanceof RootCauseException && ((RootCauseException) rce).getRootCause() != null)
                        rce = ((RootCauseException) rce).getRootCause();
                }
                throw new NavigationException("Exception encountered during forward", forwardURL, this, rce);
            }
        }
    }

    /**
     * Mirrors forward(RequestContext, String) step for step but calls RequestDispatcher.include,
     * so the same missing-target, completion-signal and root-cause rules apply.
     */
    private void include(RequestContext requestContext, String forwardURL)
        throws NavigationException {

        RequestDispatcher requestDispatcher;

        try {
            RequestContextImpl.markResponseStarted(requestContext);

            requestDispatcher = requestContext.getServletContext()
                .getRequestDispatcher(forwardURL);

            if (requestDispatcher == null)
                throw new ServletException("Target for include \"" +
                    forwardURL + "\" was not found in this servlet context");

            requestDispatcher.include(requestContext.getRequest(),
                requestContext.getResponse());

            checkDisplayEventCompletedRequest(requestContext);
        }
        catch (IOException ioe) {
            throw new NavigationException(
                "I/O exception encountered during include", forwardURL, this, ioe);
        }
        catch (ServletException se) {
            // If the CR exception is encountered, then we need to rethrow :(
            if (se.getRootCause() instanceof CompleteRequestException) {
                throw (CompleteRequestException) se.getRootCause();
            } else {
                Throwable rce = se.getRootCause();
                if (rce == null) {
                    rce = se;
                } else {
                    while (rce instanceof RootCauseException && ((RootCauseException) rce).getRootCause() != null)
                        rce = ((RootCauseException) rce).getRootCause();
                }
                throw new NavigationException("Exception encountered during include", forwardURL, this, rce);
            }
        }
    }

    /**
     * Dispatches to an explicit URL with another bean as the page's "viewBean"; both arguments are
     * checked for null before any state changes.
     */
    public void forward(String forwardURL, ViewBean targetViewBean, RequestContext requestContext)
        throws NavigationException {

        if (targetViewBean == null) {
            throw new IllegalArgumentException(
                "Parameter \"targetViewBean\" cannot be null");
        }

        if (requestContext == null) {
            throw new IllegalArgumentException(
                "Request context must not be null.");
        }

        // initialize request context if not already set
        if (targetViewBean.getRequestContext() == null)
            targetViewBean.setRequestContext(requestContext);

        // The target, not this bean, is registered and exposed; a target that already has a
        // context keeps it.
        requestContext.getViewBeanManager().registerInstance(targetViewBean);

        // Set the target view bean in the request for the duration of the dispatch.
        requestContext.getRequest().setAttribute("viewBean", targetViewBean);

        // Dispatch runs through this bean's private helper, so a NavigationException names this
        // bean as its source, not the target.
        forward(requestContext, forwardURL);
    }

    /**
     * Same as forward(String, ViewBean, RequestContext), except that the URL's output is included
     * instead of forwarded to.
     */
    public void include(String forwardURL, ViewBean targetViewBean, RequestContext requestContext)
        throws NavigationException {

        if (targetViewBean == null) {
            throw new IllegalArgumentException(
                "Parameter \"targetViewBean\" cannot be null");
        }

        if (requestContext == null) {
            throw new IllegalArgumentException(
                "Request context must not be null.");
        }

        // initialize request context if not already set
        if (targetViewBean.getRequestContext() == null)
            targetViewBean.setRequestContext(requestContext);

        requestContext.getViewBeanManager().registerInstance(targetViewBean);

        // Set the target view bean in the request for the duration of the dispatch.
        requestContext.getRequest().setAttribute("viewBean", targetViewBean);

        include(requestContext, forwardURL);
    }

    /**
     * When the CommandField is being used to simulate a navigation-based
     * transfer of control, it is possible that the displayEvent() will
     * result in the call to a method that will call forwardTo().  If
     * this occurs, then the CompleteRequestException must be bubbled up so
     * that the Framework will stop processing any others CommandFields on
     * the CommandMap of the View processing the displayEvent.
     */
    private void checkDisplayEventCompletedRequest(RequestContext requestContext)
        throws CompleteRequestException {

        // A non-null value is the CompleteRequestException stored under this name while the
        // dispatch that just returned was running.
        CompleteRequestException cre = (CompleteRequestException) requestContext.
            getRequest().getAttribute(DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME);

        // Removed first, so a later forward or include in the same request does not throw the same
        // exception again.
        if (cre != null) {
            // reset the request attribute
            requestContext.getRequest().removeAttribute(
                DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME);

            // refill in stack trace so that it looks as if it were originally thrown here
            throw (CompleteRequestException) cre.fillInStackTrace();
        }
    }
    
    /**
     * This method is called by the Framework's request processing life cycle
     * to dispatch the current request.
     *
     * First, this View and its RequestHandler children are asked to accept
     * the request.  Second, the child named by the "jato.defaultCommand"
     * request parameter is dispatched.  Third, the default command
     * descriptor, if any, is executed.
     *
     * @return <code>true</code> if the request has been handled,
     * <code>false</code> if there was nothing to handle.
     */
    public boolean invokeRequestHandler()
        throws Exception {

        // First, attempt to dispatch to oneself.
        if (invokeRequestHandlerInternal(this, getRequestContext()))
            return true;
            
        // Second, look for change in default command state (NVP).
        // NOTE: This capability can be ignored if CommandField-based button
        // event delivery is sufficient.
        String defaultCommandChildName = null;
        // This stage runs only when no view or child accepted the request; the parameter value is
        // used as a display field name and passed to getDisplayField.
        defaultCommandChildName = getRequestContext().getRequest().getParameter(
            ViewBeanBase.DEFAULT_COMMAND_CHILD_NVP_NAME);
                    
        if (defaultCommandChildName != null) {
            // Locate the child.
            DisplayField defaultCommandChild =
                getDisplayField(defaultCommandChildName);

            // Use the child's parent as the recipient if it is a RequestHandler,
            // otherwise use this view bean.
            RequestHandler targetRequestHandler = this;
            // When the named field sits in a container that is itself a RequestHandler, that
            // container receives the invocation; otherwise this bean does.
            if (defaultCommandChild.getParent() instanceof RequestHandler) {
                targetRequestHandler = (RequestHandler)
                    defaultCommandChild.getParent();
            }

            CommandDescriptor commandDescriptor = null;

            // Only CommandField children carry a descriptor; any other field falls back to
            // DefaultRequestHandlingCommand.COMMAND_DESCRIPTOR.
            if (defaultCommandChild instanceof CommandField) {
                commandDescriptor = ((CommandField) defaultCommandChild).
                    getCommandDescriptor();
            }

            // If for some reason the command descriptor is null, install the
            // default command handler
            if (commandDescriptor == null)
                commandDescriptor = DefaultRequestHandlingCommand.COMMAND_DESCRIPTOR;

            // The coordinates -1, -1 mean no image click, so hasImageCoordinates() is false for
            // this invocation.
            ViewInvocation invocation = new ViewInvocation(targetRequestHandler,
                defaultCommandChild.getName(),
                defaultCommandChild.getQualifiedName(),
                -1,
                -1,
                commandDescriptor);

            // Returning true here skips the third stage, so the default command descriptor never
            // runs when the parameter is present.
            dispatchInvocation(targetRequestHandler, getRequestContext(), invocation);

            // let framework finish processing
            return true;
        }

        // Third, check if there is a defaultCommandDescriptor.  If there is,
        // then it needs to be handled.
        if (getDefaultCommandDescriptor() != null) {
            CommandDescriptor defaultCommandDescriptor =
                getDefaultCommandDescriptor();

            // Obtain the Command instance using CommandDescriptor.getCommand()
            // if installed programmatically.  Otherwise, consult the CommandFactory.
            Command command = defaultCommandDescriptor.getCommand();

            // A command set on the descriptor is used as it is; otherwise CommandFactory supplies
            // one from the descriptor's command class.
            if (command == null) {
                command = CommandFactory.getCommand(
                    defaultCommandDescriptor.getCommandClass());
            }

            // ViewInvocation to be used as source
            final ViewInvocation invocation =
                new ViewInvocation(this, // targetRequestHandler
                    getName(), // childName
                    getQualifiedName(), // qualifiedChildName
                    -1, // imageX
                    -1, // imageY
                    defaultCommandDescriptor);

            // The command is executed directly instead of through dispatchInvocation, so this path
            // does not call mapRequestParameters or decode the page session. The event carries
            // this bean, the descriptor's operation name and parameters, and the invocation as its
            // source.
            command.execute(
                // event
                new ViewCommandEvent(this,
                    getRequestContext(),
                    defaultCommandDescriptor.getOperationName(),
                    defaultCommandDescriptor.getParameters(),
                    invocation));
            // let framework finish processing
            return true;
        }
        
        // No other request handling for the current request should continue (there
        // is nothing that can be handled).
        return false;
    }

    /**
     * @return <code>true</code> if this View should be considered the target
     * of the current request invocation (and handleRequest} should be called,
     * resulting in event delivery on behalf of this request).
     */
    protected boolean invokeRequestHandlerInternal(RequestHandler target, RequestContext requestContext)
        throws Exception {

        // Here a null result means the target did not claim the request; any non-null object is
        // treated as the invocation to deliver.
        Object invocation = target.acceptRequest(requestContext.getRequest());

        if (invocation != null) {
            // A ViewInvocation names its own target handler, which may differ from the handler
            // that accepted it; other invocation objects go back to the accepting target.
            if (invocation instanceof ViewInvocation) {
                dispatchInvocation(((ViewInvocation) invocation).
                    getTargetRequestHandler(), requestContext, invocation);
            } else {
                dispatchInvocation(target, requestContext, invocation);
            }

            return true;
        } else if (target instanceof ContainerView) {
            ContainerView cv = (ContainerView) target;
            // The search is depth-first in getChildNames order; the first child that claims the
            // request, at any depth, ends the search and returns true up the chain.
            String[] childNames = cv.getChildNames();
            for (int i = 0; i < childNames.length; i++) {
                // The declared child type is checked before getChild, so children that are not
                // handlers are never fetched here.
                if (RequestHandler.class.isAssignableFrom(cv.getChildType(childNames[i]))) {
                    if (invokeRequestHandlerInternal((RequestHandler) cv.getChild(childNames[i]), requestContext))
                        return true;
                }
            }
            // None of the RequestHandler children, nor any of their descendants, claimed the
            // request.
            return false;
        }

        // A target that is not a container and returned null from acceptRequest ends its branch.
        return false;
    }

    /**
     * Invoked from #invokeRequestHandler when target is determined.
     *
     * Sets the RequestContext for the targetRequestHandler and calls
     * its handleRequest(), passing invocation as the argument.
     */
    private void dispatchInvocation(RequestHandler targetRequestHandler,
        RequestContext requestContext,
        Object invocation)
        throws Exception {

        //  if this view bean is the handler, then there is no need to reset
        //  its request context.
        if (targetRequestHandler != this) {
            targetRequestHandler.setRequestContext(requestContext);
        }

        //  before the target handles the request, map the request's params.
        try {
            // Parameters are mapped on this view bean, not on the target, so page session decoding
            // and mapping always come before the target's handleRequest.
            mapRequestParameters(requestContext.getRequest());
        }
        catch (ModelControlException e) {
            // A mapping failure is wrapped in ServletException, and the target's handleRequest is
            // then not called.
            throw new ServletException("Could not map request parameters", e);
        }

        targetRequestHandler.handleRequest(invocation);
    }

    //--Page Session Strategy---------------------------------------------------
    /**
     * Returns the encoded page session string, as produced by
     * #getPageSessionAttributeString().
     *
     * @param withLeadingAmpersand if <code>true</code> the string returned
     * starts with "&" (useful for appending when the URI already contains
     * query parameters), otherwise the string does not start with an "&".
     */
    public String getPageSessionAttributeString(boolean withLeadingAmpersand) {
        // With true and no attributes the result is "&" alone, because the inner call returns an
        // empty string.
        if (withLeadingAmpersand)
            return "&" + getPageSessionAttributeString();
        else
            return getPageSessionAttributeString();
    }

    /**
     * Returns the page session attributes serialized, encoded and signed for
     * use in a URL.  Compression is applied once the serialized size exceeds
     * PAGE_SESSION_COMPRESSION_THRESHOLD.
     *
     * @return Encoded page session attributes.  Returns a zero length string
     * if no page session NVps have been set (guaranteed non-null).
     */
    public String getPageSessionAttributeString() {
        // If page session attributes have been dirled, the encoded string must be
        // re-encoded (is null) - otherwise the previous encoded value is returned.
        if (encodedPageSessionString != null)
            return encodedPageSessionString;

        // getPageSessionAttributes creates the map on demand, so this never sees null from the
        // base getter.
        Map attrs = getPageSessionAttributes();

        //  if empty, do not bother obtaining an unsafe string
        if (attrs == null || attrs.size() == 0) {
            // Set the encodedPageSessionString to empty so that no re-encoding
            // is needed next time around.
            this.encodedPageSessionString = "";
            return encodedPageSessionString;
        }

        try {
            // Serializes the map, passes the bytes together with the 1024 threshold to
            // Encoder.encodeHttp64, then signs the result. The map must be Serializable, or the
            // cast throws ClassCastException. The result stays cached until an attribute changes.
            encodedPageSessionString = Encoder.sign(Encoder.encodeHttp64(
                Encoder.serialize((Serializable) attrs, OPTION_ENCODE_INVOCATION_NAMES),
                PAGE_SESSION_COMPRESSION_THRESHOLD));
        }
        catch (IOException ioe) {
            // Rethrown unchecked because the method declares no exceptions; the cache stays null,
            // so the next call tries again.
            throw new WrapperRuntimeException(ioe);
        }

        return encodedPageSessionString;
    }

    /**
     * <P/> Attempt to decode page session attributes from the &jato.pageSession=
     * query parameter.
     *
     * <P/> If its signature does not match or the deserialization process
     * fails, an exception is thrown.
     */
    protected void deserializePageAttributes() {
        // The name is literal here, so the encoded string must come back under "jato.pageSession"
        // for attributes to survive a round trip.
        String queryParam = getRequestContext().getRequest().getParameter("jato.pageSession");

        // An absent, empty or whitespace-only parameter leaves the current attributes as they are,
        // for example values already put by setPageSessionAttribute.
        if (queryParam != null && queryParam.trim().length() > 0) {

            try {
                // Decoding runs in the reverse order of getPageSessionAttributeString: verify,
                // then decodeHttp64, then deserialize. setPageSessionAttributes then replaces the
                // whole map and clears the cached string. A failure in any of these calls, or a
                // result that is not a Map, is wrapped in WrapperRuntimeException.
                setPageSessionAttributes((Map) Encoder.deserialize(Encoder.decodeHttp64(Encoder.verify(queryParam)),
                        OPTION_ENCODE_INVOCATION_NAMES));
            }
            catch (Exception e) {
                throw new WrapperRuntimeException(e);
            }
        }
    }

    /**
     * Retrieve Map of all page session attributes accumulated
     * for this object during its lifecycle.
     */
    protected Map getPageSessionAttributes() {
        // Created on first use, so callers can read or write attributes before any decoding has
        // run.
        if (pageSessionAttributes == null)
            pageSessionAttributes = new HashMap();

        return pageSessionAttributes;
    }

    protected void setPageSessionAttributes(Map pageSessionAttributes) {
        // Reset the encoded string - new page attrs caused the invalidation
        // (next time, encoding will occur automatically).
        this.encodedPageSessionString = null;
        // The given map is stored as it is, not copied, so later changes the caller makes to it
        // reach the page session without clearing the cached string.
        this.pageSessionAttributes = pageSessionAttributes;
    }

    //--Rendezvous Strategy-----------------------------------------------------
    /**
     * Retrieves the value mapped to the given <code>name</code>. The given name
     * was previously set in the page session for use by subsequent views.
     *  (@see #setPageSessionAttribute} .. this method will return
     * <code>null</code> if no
     * entry exists for name).
     *
     * <P/> Example usage:
     * <PRE>
     * // In a TextField view element onClick_handler().
     * ContainerView parentView = (ContainerView)getParent();
     * MyVechicle v = (MyVehicle)parentView.getMySharedVehicle();
     * parentView.setPageSessionAttribute("key", v);
     *
     * // In a subsequent view's display event handler.
     * MyVehicle myVehicle = (MyVehicle)getPageSessionAttribute("key");
     * </PRE>
     */
    public Object getPageSessionAttribute(String name) {
        // Reads go through the lazy getter, so a missing name or an empty page session returns
        // null instead of failing.
        return getPageSessionAttributes().get(name);
    }

    /**
     * Place attribute into page session to be passed along in subsequent requests.
     * A <code>null</code> value removes the attribute.
     */
    public void setPageSessionAttribute(String name, Serializable value) {

        if (value != null) {
            // Add to allow for later encoding in getPageSessionAttributeString.
            getPageSessionAttributes().put(name, value);

            // Set the encodedPageSessionString to null indicating that if
            // requested, it should compute the string (because the attribute
            // list has changed).
            this.encodedPageSessionString = null;
        } else {
            // A null value removes the entry instead of storing it, so this method never puts null
            // values into the map.
            removePageSessionAttribute(name);
        }
    }

    public Object removePageSessionAttribute(String name) {
        Object attrValue = getPageSessionAttributes().remove(name);

        // The cache is cleared only when something was removed; removing an absent name keeps the
        // cached string valid.
        if (attrValue != null)
            encodedPageSessionString = null;

        return attrValue;
    }

    public void clearPageSessionAttributes() {
        // Clear out page attributes, encoded page session string, page session
        // map is now "clean" (all in sync).
        getPageSessionAttributes().clear();
        // After clearing, the next getPageSessionAttributeString call finds an empty map and
        // caches "" again.
        this.encodedPageSessionString = null;
    }

    //--Framework Request Processing Stages------------------------------------
    /**
     * At the beginning of this method, the page session attributes
     * are deserialized (if present).
     *
     * @param request
     * @throws ModelControlException if the request parameters could not be mapped.
     */
    public void mapRequestParameters(HttpServletRequest request)
        throws com.meltatra.jato.model.ModelControlException {

        // Retrieve PageSession values if present (used to modify Model parameters)
        deserializePageAttributes();

        // Page session decoding happens first, so its values are in place before the superclass
        // maps the request parameters.
        super.mapRequestParameters(request);
    }


    //--Common ViewBean utilities-----------------------------------------------
    public static String getRequestInvocationName(ViewBean viewBean) {
        String requestInvocationName = null;
        
        // Gather the ViewBean's qualified name.  If package based qualification
        // was used, it makes the invocation name awfully long so we must strip
        // it off.
        String qualifiedName = viewBean.getQualifiedName();
        // Example: the qualified name "pkg.Login" gives "Login"; a name with no dot is used whole.
        int lastDot = qualifiedName.lastIndexOf(".");
      
        if (lastDot != -1) {
            requestInvocationName = qualifiedName.substring(lastDot + 1);
        } else {
            requestInvocationName = qualifiedName;
        }
                
        // Make the request invocation name unique by adding the
        // unique value, if the 'jato.generateUniqueURLs' servlet context
        // attribute is set to true
        Boolean generateUniqueURLs = (Boolean) viewBean.getRequestContext().getServletContext().getAttribute("jato.generateUniqueURLs");
        // Only a Boolean attribute set to true adds the suffix, "Login." followed by
        // HtmlUtil.getUniqueValue(); a missing attribute adds nothing. The bean must have a
        // request context, or reading the servlet context fails with a NullPointerException.
        if ((generateUniqueURLs != null) && (generateUniqueURLs.booleanValue()))
            requestInvocationName += "." + HtmlUtil.getUniqueValue();      
        
        return requestInvocationName;
    }
    
    /**
     * This public utility method is used to generate a logical name for
     * a View instance based upon naming conventions.
     *
     * The logical name is the short name of the class, cut off where
     * "ViewBean" starts (if the class name contains it).
     */
    public static String getLogicalName(Class beanClass) {
        String qualifiedName = beanClass.getName();
        // lastDot marks the start of the simple name: for "com.example.LoginViewBean" it is 12,
        // and "ViewBean" starts at 17, giving "Login"; a name with no dot gives 0.
        int lastDot = qualifiedName.lastIndexOf(".") + 1;
        int viewBeanIndex = qualifiedName.indexOf("ViewBean");
        
        // Without "ViewBean" the simple name is returned whole, for example "LoginPage".
        if (viewBeanIndex == -1) return qualifiedName.substring(lastDot);
        
        return qualifiedName.substring(lastDot, viewBeanIndex);
    }
}
