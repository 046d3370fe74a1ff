/*
 * Provides a design-time action that stores the ComponentDesignContext passed to performAction and
 * refuses any object model that is not a ModelNode. It then offers type tests on the context's
 * object model, plus debug and log output. Every helper reads the context stored by setContext, so
 * calling one before performAction dereferences a null context. Output goes to the context's debug
 * log writer. It can be prefixed with the milliseconds elapsed since this instance was created.
 * debug and verboseDebug are gated by showDebug, while log and verboseLog always print.
 */
package com.meltatra.jato.model;

import com.meltatra.jato.component.design.ComponentDesignAction;
import com.meltatra.jato.component.design.ComponentDesignContext;
import com.meltatra.jato.component.design.DesignActionException;
import com.meltatra.jato.component.design.objmodel.ConfigPropertyNode;
import com.meltatra.jato.component.design.objmodel.ConfigPropertyNodeContainer;
import com.meltatra.jato.component.design.objmodel.ExtensibleComponentNode;
import com.meltatra.jato.component.design.objmodel.command.CommandNode;
import com.meltatra.jato.component.design.objmodel.model.ModelNode;
import com.meltatra.jato.component.design.objmodel.view.ChildViewNode;
import com.meltatra.jato.component.design.objmodel.view.ContainerViewNode;
import com.meltatra.jato.component.design.objmodel.view.RootViewNode;

import java.io.IOException;

class ModelComponentDesignActionSupport implements ComponentDesignAction
{
	//======================================================
	// Design-time Components Support

	// time trace for debug output
	private long			startEpoch 	= System.currentTimeMillis();
	/**
	 * Both output flags start true, so time traces and debug lines appear unless a subclass turns
	 * them off.
	 */
	private boolean 		showTimeTrace = true;
	
	private boolean 		showDebug 	= true;
	/**
	 * Null until performAction calls setContext.
	 */
	private ComponentDesignContext context;
	
	public ModelComponentDesignActionSupport()
	{
	}
	
	private String name;
	public String getName()
	{
		return name;
	}
	protected void setName( String s )
	{
		name = s;
	}
	
	/**
	 * The context is stored before the check because isModel reads it. When the object model is
	 * not a ModelNode, the exception is thrown with the context already set.
	 */
	public void performAction( ComponentDesignContext cc ) throws DesignActionException
	{
		setContext( cc );
		
		if( !isModel() )
			throw new DesignActionException("Object Model is not a Model");
	}
	
	protected Object getConfigPropertyValue( String s )
	{
		// Returns null when the context has no config property context, instead of failing.
		if( null != getContext().getConfigPropertyContext() )
			return getContext().getConfigPropertyContext().getPropertyValue( s );
			
		return null;
	}
	
	protected boolean isExtensibleComponent()
	{
		return getContext().getObjectModel() instanceof ExtensibleComponentNode;
	}
	
	protected boolean isPrimaryObjectModel()
	{
		// Reference comparison: true only when the current object model is the same instance as
		// the primary one.
		return( getContext().getObjectModel() == getContext().getPrimaryObjectModel() );
	}
	
	protected ModelNode getModelNode()
	{
		// Unchecked cast that throws ClassCastException unless isModel holds, which performAction
		// has already verified.
		return (ModelNode) getContext().getObjectModel();
	}
	
	protected boolean isModel()
	{
		return getContext().getObjectModel() instanceof ModelNode;
	}
	
	protected boolean isChildView()
	{
		return getContext().getObjectModel() instanceof ChildViewNode;
	}

	protected boolean isRootView()
	{
		return getContext().getObjectModel() instanceof RootViewNode;
	}

	protected boolean isContainerView()
	{
		return getContext().getObjectModel() instanceof ContainerViewNode;
	}

	protected boolean isCommand()
	{
		return getContext().getObjectModel() instanceof CommandNode;
	}

	protected void debugContextInfo()
	{
	    // An IOException from getCanonicalPath silently ends the dump, so the remaining lines and
	    // the config property dump are skipped.
	    try
	    {
			verboseDebug("EnvironmentInfo=" + getContext().getEnvironmentInfo() );
			verboseDebug("ComponentLogicalName=" + getContext().getComponentLogicalName() );
			verboseDebug("PrimaryComponentFile=" + getContext().getPrimaryComponentFile().getCanonicalPath() );
			verboseDebug("WebInfDirectory=" + getContext().getWebInfDirectory().getCanonicalPath() );
		
			debugConfigProperties();
		} catch( IOException ex )
		{
		} 
	}
	protected void debugConfigProperties()
	{
		// The primary object model is dumped, not the current one.
		if (getContext().getPrimaryObjectModel() instanceof ConfigPropertyNodeContainer == false )
		{
			verboseDebug("cannot dump config properties because primary objmodel is not a ConfigPropertyContainer");
			return;
		}

		ConfigPropertyNode[] props = ((ConfigPropertyNodeContainer) getContext().getPrimaryObjectModel()).getConfigPropertyNode(); 
		if (null == props)
		{
			verboseDebug("null config properties");
			return;
		}
		else if (props.length == 0)
		{
			verboseDebug("zero config properties");
			return;
		}
		
		for( int i = 0; i < props.length; ++i )
			this.debugConfigProperty( props[i] );
	}
	protected void debugConfigProperty( ConfigPropertyNode cpn )
	{
		StringBuffer buff = new StringBuffer();
		// Each property writes itself into the buffer with a two-space indent. The leading newline
		// starts the dump on a fresh line after the prefix.
		cpn.dump( buff, "  " );

		verboseDebug("\n" + buff.toString() );
	}

    public void debug( String msg )
    {
        if( !isShowDebug() )
            return;
            
        String timeTrace = "";
        // Example: 1500 ms after construction the line reads " 1500ms,msg"; with time trace off it
        // starts with a bare comma.
        if( isShowTimeTrace() )
			timeTrace =  " " +  (System.currentTimeMillis() - startEpoch ) + "ms";
            
		getContext().getDebugLogWriter().println( timeTrace + "," + msg);
	}
    public void verboseDebug( String msg )
    {
        if( !isShowDebug() )
            return;
            
        String timeTrace = "";
        if( isShowTimeTrace() )
			timeTrace =  " " +  (System.currentTimeMillis() - startEpoch ) + "ms";
            
		// The prefix reads "DesignAction[component:name {logical} 1500ms]" and msg follows the
		// closing bracket with no separator.
		getContext().getDebugLogWriter().println(
				"DesignAction[" + getComponentName() + ":" + getName() + " " +
				"{" + getContext().getComponentLogicalName() + "}"
				+ timeTrace + "]"
				+ msg);
	}
    /**
     * Unlike debug, this is not gated by showDebug.
     */
    public void log( String msg )
    {
        String timeTrace = "";
        if( isShowTimeTrace() )
			timeTrace =  " " +  (System.currentTimeMillis() - startEpoch ) + "ms";
		getContext().getDebugLogWriter().println( timeTrace + "," + msg);
	}
    public void verboseLog( String msg )
    {
        String timeTrace = "";
        if( isShowTimeTrace() )
			timeTrace =  " " +  (System.currentTimeMillis() - startEpoch ) + "ms";
		getContext().getDebugLogWriter().println(
				"DesignAction[" + getComponentName() + ":" + getName() + " " +
				"{" + getContext().getComponentLogicalName() + "}"
				+ timeTrace + "]"
				+ msg);
	}

	public String getComponentName()
	{
		return getContext().getComponentInfo().getComponentDescriptor().getName();
	}

    protected void setContext( ComponentDesignContext cc )
    {
        context = cc;
    }
    public ComponentDesignContext  getContext()
    {
        return context;
    }

    protected void setShowTimeTrace( boolean show )
    {
        showTimeTrace = show;
    }
    public boolean isShowTimeTrace()
    {
        return showTimeTrace;
    }

    protected void setShowDebug( boolean show )
    {
        showDebug = show;
    }
    public boolean isShowDebug()
    {
        return showDebug;
    }
    

}
