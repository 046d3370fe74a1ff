/*
 * Base for component infos of user-extended models: it reports no field or operation groups and
 * finds the primary source template and its encoding through ModelComponentInfoSupport. Every
 * lookup passes getClass(), the runtime class, so each subclass info resolves its own bundle
 * entries and not those of this base.
 */
package com.meltatra.jato.model;

import com.meltatra.jato.component.ExtensibleComponentInfo;
import com.meltatra.jato.component.SimpleComponentInfo;

import java.io.InputStream;

/**
 * Base of the infos of models the user extends. Besides the component info, it describes the
 * model's field and operation groups, from which the designer generates the code adding fields
 * and operations to the user's model.
 */
public abstract class ExtensibleModelComponentInfo extends SimpleComponentInfo
    implements ExtensibleComponentInfo
{
    /**
     * Return an array of descriptors for the model field groups used by
     * this component; null here.
     */
    public ModelFieldGroupDescriptor[] getModelFieldGroupDescriptors()
    {
        // Subclasses that have field groups override this. Callers must allow for the null result.
        return null;
    }

    /**
     * Return an array of descriptors for the model operation groups used by
     * this component; null here.
     */
    public ModelOperationGroupDescriptor[] getModelOperationGroupDescriptors()
    {
        return null;
    }

    /**
     * Returns the source template named under RES_&lt;info class&gt;_SOURCE_TEMPLATE in the
     * info's package bundle, or null if none is named or found.
     */
    public InputStream getPrimaryTemplateAsStream()
    {
        // The resource name is looked up first, and the stream is opened only when a name exists.
        String resource = ModelComponentInfoSupport.sourceTemplateResourceName(getClass());
        // With no template named, no stream lookup is attempted.
        if (null == resource) return null;
        return ModelComponentInfoSupport.sourceTemplateRawStream(getClass(), resource);
    }

    /**
     * Returns the encoding under PROP_&lt;info class&gt;_SOURCE_TEMPLATE_ENCODING in the info's
     * package bundle, or null if none is given.
     */
    public String getPrimaryTemplateEncoding()
    {
        // The runtime class keys the lookup, as it does for the template itself.
        return ModelComponentInfoSupport.sourceTemplateEncoding(getClass());
    }
}
