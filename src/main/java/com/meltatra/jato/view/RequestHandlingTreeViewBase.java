/*
 * Renders and handles a tree-shaped view whose nodes come from a TreeModel and whose expanded or
 * collapsed state is kept in the HTTP session between requests. setRequestContext loads the state
 * object from the session under the lookup name, or starts an empty one. Rendering code walks the
 * model with resetNodeLocation and nextNode, and requestComplete writes the state back. A request
 * carrying the tree handle parameter becomes a TreeHandleViewInvocation and is executed as a
 * command, by default TreeHandleRequestCommand. Other requests go to the base class.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.RequestCompletionListener;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.command.CommandFactory;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelReference;
import com.meltatra.jato.model.SimpleModelReference;
import com.meltatra.jato.model.TreeModel;
import com.meltatra.jato.view.command.TreeHandleRequestCommand;
import com.meltatra.jato.view.event.ViewCommandEvent;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class
RequestHandlingTreeViewBase
    extends	RequestHandlingViewBase
    implements	TreeView, RequestCompletionListener
{
    public static final String	HANDLE_COMMAND_NVP_NAME = "jato_treeHandle";
    public static final String	HANDLE_STATE_NVP_NAME = "jato_expandNode";
    public static final String	DEFAULT_TREE_STATE_DATA_SESSION_ATTRIBUTE_NAME =
                                    "jato.treeStateData";

    private ModelReference		primaryModelReference;
    private CommandDescriptor		treeHandleCommandDescriptor;
    private TreeViewStateData		stateData;
    /**
     * Session attribute name for the state; two trees left on this default name share one state
     * object in the same session.
     */
    private String			stateDataLookupName =
                                    DEFAULT_TREE_STATE_DATA_SESSION_ATTRIBUTE_NAME;

    public
    RequestHandlingTreeViewBase()
    {
        super();
    }

    public
    RequestHandlingTreeViewBase( View parent, String name )
    {
	super( parent, name );
    }

    /**
     * Lets a subclass give this tree its own session attribute, so its expansion state is kept
     * apart from other trees.
     */
    protected
    RequestHandlingTreeViewBase( View parent, String name, String stateDataLookupName )
    {
        super( parent, name );
        this.stateDataLookupName = stateDataLookupName;
    }

    public void
    setRequestContext( RequestContext context )
    {
        super.setRequestContext( context );

        // HttpServletRequest.getSession() creates a session if the request has none, so the lookup
        // always has a session to read.
        TreeViewStateData   stateData =
            (TreeViewStateData)context.getRequest().getSession().
            getAttribute( getStateDataLookupName() );
        if ( stateData == null )
        {
            // Nothing stored yet under the lookup name: start from an empty state backed by a new
            // HashMap.
            stateData = new SimpleTreeViewStateData( new HashMap() );
        }
        setStateData( stateData );
    }

    public void
    requestComplete()
    {
        // Stores the current state object under the lookup name, which also saves a state newly
        // created in setRequestContext; this needs a request context to be set.
        if ( getStateData() != null )
        {
            getRequestContext().getRequest().getSession().
                setAttribute( getStateDataLookupName(), getStateData() );
        }
    }

    public TreeModel
    getPrimaryModel()
    {
        if ( getPrimaryModelReference() != null )
        {
            // The cast is covered by setPrimaryModelReference, which rejects references whose
            // model class is not a TreeModel.
            return (TreeModel)getPrimaryModelReference().getModel();
        }
        return null;
    }

    public void
    setPrimaryModel( TreeModel model )
    {
        setPrimaryModelReference( new SimpleModelReference( model ) );
    }

    public ModelReference
    getPrimaryModelReference()
    {
        return primaryModelReference;
    }

    public void
    setPrimaryModelReference( ModelReference modelRef )
    {
	if ( modelRef != null )
	{
	    // A null reference is accepted and clears the primary model; getPrimaryModel and
	    // getPrimaryModelClass then return null, and node operations throw NullPointerException.
	    if ( !TreeModel.class.isAssignableFrom( modelRef.getModelClass() ) )
	    {
		throw new IllegalArgumentException(
		    "Model reference must refer to a model of type " +
		    TreeModel.class.getName() );
	    }
	}

        primaryModelReference = modelRef;
    }

    public Class
    getPrimaryModelClass()
    {
        if ( getPrimaryModelReference() != null )
        {
            return getPrimaryModelReference().getModelClass();
        }
        return null;
    }

    public void
    setPrimaryModelClass( Class modelClass )
    {
        setPrimaryModelClass( modelClass, false, false );
    }

    public void
    setPrimaryModelClass( Class modelClass,
                          boolean createIfNotResolved, boolean create )
    {
        // A null modelClass makes isAssignableFrom throw NullPointerException before any reference
        // is built.
        if ( !TreeModel.class.isAssignableFrom( modelClass ) )
        {
            throw new IllegalArgumentException(
                "The primary model class must be of type " +
                TreeModel.class.getName() );
        }
        setPrimaryModelReference( new SimpleModelReference( modelClass,
            null, createIfNotResolved, create ) );
    }

    public String
    getStateDataLookupName()
    {
        return stateDataLookupName;
    }

    public void
    setStateDataLookupName( String stateDataLookupName )
    {
        this.stateDataLookupName = stateDataLookupName;
    }

    /*
    ** -----------------------------------------------------------
    ** Tree model operations
    */

    public void
    resetNodeLocation()
        throws ModelControlException
    {
        getPrimaryModel().beforeRoot();
    }

    /**
     * @return	whether the new location is actually valid or not
     */
    public boolean
    nextNode()
        throws ModelControlException
    {
        // 1 skips the children of a collapsed node
        int skipCurrentNode = 0;

        // The expansion test looks at the current node before the move, so the skip decision
        // concerns the node being left.
        if ( !isNodeExpanded() )
        {
            skipCurrentNode = 1;
        }

        return getPrimaryModel().nextNode( skipCurrentNode );
    }

    public int
    getNodeLevel()
        throws ModelControlException
    {
        return getPrimaryModel().getNodeLevel();
    }

    public String
    getNodeName()
        throws ModelControlException
    {
        return getPrimaryModel().getNodeName();
    }

    public String
    getNodeType()
        throws ModelControlException
    {
        return getPrimaryModel().getNodeType();
    }

    public boolean
    isNodeExpanded()
    {
        // Expand state is keyed by the model's current node ID.
        return getStateData().isNodeExpanded( getPrimaryModel().getNodeID() );
    }

    public boolean
    isParentNode()
    {
        return getPrimaryModel().isParentNode();
    }

    public boolean
    isChildNode()
    {
        return getPrimaryModel().isChildNode();
    }

    /*
    ** -----------------------------------------------------------
    ** Tree Request Handling
    */

    public String
    getTreeHandleChildName()
    {
        // Example: a tree whose qualified name is "Page1.tree1" uses the parameter
        // "Page1.tree1.jato_treeHandle", which acceptRequest looks for to route the request here.
        return getQualifiedName() + "." + HANDLE_COMMAND_NVP_NAME;
    }

    public Object
    getTreeHandleChildValue()
    {
        // The current node's ID is the value sent under the handle name, and
        // acceptTreeHandleRequest reads it back as nodeID to identify the node the request
        // concerns.
        return getPrimaryModel().getNodeID();
    }

    public String
    getTreeHandleStateParameterName()
    {
        return getQualifiedName() + "." + HANDLE_STATE_NVP_NAME;
    }

    public Object
    acceptRequest( HttpServletRequest req )
    {
        // Only the presence of the parameter decides the route here; its value is read later in
        // acceptTreeHandleRequest.
        if ( req.getParameter( getTreeHandleChildName() ) != null )
        {
            return acceptTreeHandleRequest( req );
        }
        else
        {
            return super.acceptRequest( req );
        }
    }

    protected Object
    acceptTreeHandleRequest( HttpServletRequest req )
    {
        String                  nodeID =
            req.getParameter( getTreeHandleChildName() );
        CommandDescriptor       cd = getTreeHandleCommandDescriptor();

        if ( cd == null )
        {
            // Fallback for when getTreeHandleCommandDescriptor returns null, which an override of
            // that public getter can do.
            cd = getDefaultTreeHandleCommandDescriptor();
        }

        return new TreeHandleViewInvocation( this,
            HANDLE_COMMAND_NVP_NAME,
            getTreeHandleChildName(),
            cd,
            nodeID );
    }

    public void
    handleRequest( Object invocation )
        throws Exception
    {
        CommandDescriptor       cd;
        Command                 command;

        // Only invocations built by acceptTreeHandleRequest take this path; anything else goes to
        // the base class.
        if ( invocation instanceof TreeHandleViewInvocation )
        {
            cd = ((TreeHandleViewInvocation)invocation).getCommandDescriptor();
            if ( cd == null )
            {
                cd = getDefaultTreeHandleCommandDescriptor();
            }

            // Command resolution order: a command instance held by the descriptor, then one made
            // by CommandFactory from the descriptor's class, then one made from
            // TreeHandleRequestCommand if that class is null.
            command = cd.getCommand();
            if ( command == null )
            {
                Class clazz = cd.getCommandClass();
                if ( clazz == null )
                {
                    clazz = TreeHandleRequestCommand.class;
                }
                command = CommandFactory.getCommand( clazz );
            }

            command.execute( new ViewCommandEvent( this,
                getRequestContext(),
                cd.getOperationName(),
                cd.getParameters(),
                (ViewInvocation)invocation ) );
        }
        else
        {
            super.handleRequest( invocation );
        }
    }

    public CommandDescriptor
    getTreeHandleCommandDescriptor()
    {
        if ( treeHandleCommandDescriptor == null )
        {
            // Created on first access and cached, so later calls return the same descriptor until
            // setTreeHandleCommandDescriptor replaces it; setting null brings the default back on
            // the next call.
            treeHandleCommandDescriptor = getDefaultTreeHandleCommandDescriptor();
        }
        return treeHandleCommandDescriptor;
    }

    public void
    setTreeHandleCommandDescriptor( CommandDescriptor descriptor )
    {
        treeHandleCommandDescriptor = descriptor;
    }

    protected final CommandDescriptor
    getDefaultTreeHandleCommandDescriptor()
    {
        // Builds a fresh descriptor naming TreeHandleRequestCommand on every call; being final,
        // subclasses cannot change this default.
        return new CommandDescriptor( TreeHandleRequestCommand.class,
                                      "DEFAULT" );
    }

    //
    // State Data
    //

    public TreeViewStateData
    getStateData()
    {
        // A tree that is not the dispatch target gets no setRequestContext call: load the state here.
        if ( stateData == null && getRequestContext() != null )
        {
            // In this class setRequestContext always ends by storing a non-null state, so this
            // branch runs at most once per view.
            setRequestContext( getRequestContext() );
        }
        return stateData;
    }

    protected void
    setStateData( TreeViewStateData data )
    {
        stateData = data;
    }
}
