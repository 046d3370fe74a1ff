package com.meltatra.jato.taglib;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;

import javax.servlet.jsp.JspException;

/**
 * This is the base class for tags that are contained by
 * a model field tag. The primary job of this class is
 * to provide a hook to locate a model framework model
 * based on the model tag's name and model class attributes
 * typically provided by a parent model field tag.
 */
public class ModelFieldTagBase extends TagBase
{   
  /**
     * Returns a Model reference based on the model class and name attributes
     * for the tag in question.
     *
     * @throws JspException the referenced model could not be found
     */
    protected Model getModel() throws JspException
    {
        // Get the model manager
        RequestContext rc = (RequestContext)
            pageContext.getRequest().getAttribute("jato.requestContext");
        // The request context comes from the "jato.requestContext" request attribute. A missing
        // model manager is reported here as a JspException instead of failing later inside the
        // lookup.
        ModelManager modelMgr = rc.getModelManager();
        if (modelMgr == null) {
            throw new JspException("Model manager is null in request context");
        }

        // Now find the model itself
        Model model = null;
        try {
            // With a modelName, the named instance is requested. Without one, the manager is asked
            // for the class's default instance, which the error below reports as "[default
            // instance]".
            if (getModelName() != null) {
                // isTrue accepts only a case-insensitive "true". Null or any other text selects
                // the two-argument lookup.
                boolean lookInSession = isTrue(getLookInSession());
                if (lookInSession) {
                    model = modelMgr.getModel(getModelClass(),
                        getModelName(), lookInSession);
                }
                else {
                    model = modelMgr.getModel(getModelClass(),
                        getModelName());
                }
            }
            else {
                model = modelMgr.getModel(getModelClass());
            }
        }
        catch (ClassNotFoundException ex) {
            // A class name that cannot be loaded is wrapped so the cause travels with the
            // JspException.
            throw new JspWrapperException(
                "Model for class \"" + getModelClass() + "\" not found", ex);
        }

        // The model manager could not locate the model
        if (model == null) {
            // A null result from the manager becomes an exception, so callers of getModel never
            // receive null.
            throw new JspException(
                "Model \"" +
                ((getModelName() != null) ? getModelName() : "[default instance]") +
                "\" of type \"" + getModelClass() +
                "\" could not be found in the model manager");            
        }

        return model;
    }


    // ------------------ Tag Attributes -----------------------------------------------

  	public String getModelClass() {
  		return (String) getValue("modelClass");
  	}
  	public void setModelClass(String modelClass) {
  		setValue("modelClass", modelClass);
  	}


  	public String getModelName() {
  		return (String) getValue("modelName");
  	}
  	public void setModelName( String modelName ) {
  		setValue("modelName", modelName);
  	}


  	public String getName() {
  		return (String) getValue("name");
  	}
  	public void setName(String name) {
  		setValue("name", name);
  	}


  	public String getLookInSession() {
  		return (String) getValue("lookInSession");
  	}
  	public void setLookInSession(String lookInSession) {
  		setValue("lookInSession", lookInSession);
  	}

}
