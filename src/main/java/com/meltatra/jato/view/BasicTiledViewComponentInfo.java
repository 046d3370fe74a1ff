/*
 * Describes the tiled view component to design tooling: the component's identity and labels, its
 * four configuration properties, its single JSP body tag and its primary code template with that
 * template's encoding. The property and tag descriptor arrays are built on the first call and
 * cached in fields, so later calls return the same array instances. The component descriptor, by
 * contrast, is rebuilt on every call. Each label is looked up through SimpleComponentInfo by a
 * resource key, with literal English text passed alongside.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.IndexedConfigPropertyDescriptor;
import com.meltatra.jato.component.SimpleComponentInfo;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import com.meltatra.jato.model.ModelReference;

/**
 * This is the component information for the Basic Tiled View component.
 */
public class BasicTiledViewComponentInfo extends BasicContainerViewComponentInfo {
	
	//--------------------------------------------------------------------------
	// Constants
	//--------------------------------------------------------------------------
	
	public static final String PROP_PRIMARY_MODEL_REFERENCE = "primaryModelReference";

	/**
	 * This property takes a list of model references rather than one, which is why it is built
	 * with an indexed descriptor below.
	 */
	public static final String PROP_AUTO_RETRIEVING_MODELS = "autoRetrievingModels";

	/**
	 * Declared as an int property whose default is set to -1 when its descriptor is built.
	 */
	public static final String PROP_MAX_DISPLAY_TILES = "maxDisplayTiles";

	public static final String PROP_PRIMARY_MODEL_DATASET_NAME = "primaryModelDatasetName";

	//--------------------------------------------------------------------------
	// Member variables
	//--------------------------------------------------------------------------
	
	/** Config property descriptors */
	private ConfigPropertyDescriptor[] configPropertyDescriptors;

	/** JSP tag descriptors */
	private JspTagDescriptor[] tagDescriptors;
	

	//--------------------------------------------------------------------------
	// Component information methods
	//--------------------------------------------------------------------------
	
	/**
	 * Returns the component descriptor.
	 */
	public ComponentDescriptor getComponentDescriptor() {
	
		// A new descriptor is created per call, so callers can change it without affecting one
		// another.
		ComponentDescriptor d = new ComponentDescriptor(
			"com.meltatra.jato.view.BasicTiledView");
		d.setName(SimpleComponentInfo.getResourceString(
			BasicTiledViewComponentInfo.class,
			"BasicTiledViewComponentInfo", "BasicTiledView"));
		d.setDisplayName(SimpleComponentInfo.getResourceString(
			BasicTiledViewComponentInfo.class,
			"BasicTiledViewComponentInfo_DisplayName", "Basic Tiled View"));
		d.setShortDescription(SimpleComponentInfo.getResourceString(
			BasicTiledViewComponentInfo.class,
			"BasicTiledViewComponentInfo_Description", "A basic container view that " +
			"iterates over an associated model\'s data"));
		return d;
	}

	/**
	 * Returns the config property descriptors.
	 *
	 * @return Config property descriptors
	 */
	public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {
		// A cached array is returned as is, so every caller shares and can see changes to the same
		// instance.
		if (configPropertyDescriptors != null) {
			return configPropertyDescriptors;
		}
		List descriptors = new LinkedList();

		ConfigPropertyDescriptor d;
		d = new ConfigPropertyDescriptor(PROP_PRIMARY_MODEL_REFERENCE, ModelReference.class);
		d.setDisplayName(SimpleComponentInfo.getResourceString(
			BasicTiledViewComponentInfo.class,
			"PROP_PrimaryModelReference", "Primary Model Reference"));
		d.setHidden(false);
		d.setExpert(false);
		d.setMandatory(false);
		// Of the four properties, only the primary model reference is given the shared value
		// policy.
		d.setValuePolicy(ConfigPropertyDescriptor.SHARED_VALUE);
		descriptors.add(d);

		// The indexed descriptor is held in the base-typed variable, so only the common setters
		// are used on it here.
		d = new IndexedConfigPropertyDescriptor(PROP_AUTO_RETRIEVING_MODELS, ModelReference.class);
		d.setDisplayName(SimpleComponentInfo.getResourceString(
			BasicTiledViewComponentInfo.class,
			"PROP_Auto_RetrievingModels", "Auto Retrieving Models"));
		d.setHidden(false);
		d.setExpert(false);
		d.setMandatory(false);
		descriptors.add(d);

		d = new ConfigPropertyDescriptor(PROP_MAX_DISPLAY_TILES, int.class);
		d.setDisplayName(SimpleComponentInfo.getResourceString(
			BasicTiledViewComponentInfo.class,
			"PROP_MaxDisplayTiles", "Max Display Tiles"));
		// An int property needs a boxed Integer as its default value.
		d.setDefaultValue(new Integer(-1));
		d.setHidden(false);
		d.setExpert(false);
		d.setMandatory(false);
		descriptors.add(d);

		d = new ConfigPropertyDescriptor(PROP_PRIMARY_MODEL_DATASET_NAME, String.class);
		d.setDisplayName(SimpleComponentInfo.getResourceString(
			BasicTiledViewComponentInfo.class,
			"PROP_PrimaryModelDatasetName", "Primary Model Dataset Name"));
		d.setHidden(false);
		d.setExpert(false);
		d.setMandatory(false);
		descriptors.add(d);

		// The array keeps the insertion order: primary model reference, auto retrieving models,
		// max display tiles, primary model dataset name.
		configPropertyDescriptors = (ConfigPropertyDescriptor[])descriptors.
			toArray(new ConfigPropertyDescriptor[descriptors.size()]);
		return configPropertyDescriptors;
	}

	/**
	 * Returns the JSP tag descriptors.
	 *
	 * @return JSP tag descriptors
	 */
	public JspTagDescriptor[] getJspTagDescriptors() {
		if (tagDescriptors != null) {
			return tagDescriptors;
		}
		// Exactly one tag is described: the body tag built below, which carries a single
		// attribute.
		tagDescriptors = new JspTagDescriptor[1];
		JspTagAttributeDescriptor[] attributes = new JspTagAttributeDescriptor[1];
		
		attributes[0] = 
			new JspTagAttributeDescriptor("name", "name", null);

		// The "tiledView" body tag comes from the jato.tld library and exposes only the "name"
		// attribute.
		JspBodyTagDescriptor d = new JspBodyTagDescriptor("*", "tiledView",
			"/WEB-INF/jato.tld", attributes,
			new JspTagContentDescriptor(null));
		tagDescriptors[0] = d;
		
		return (tagDescriptors);
	}
	

	//--------------------------------------------------------------------------
	// Template information methods
	//--------------------------------------------------------------------------

	/**
	 * Returns the encoding of the primary template.
	 *
	 * @return Encoding of the primary template
	 */
	public String getPrimaryTemplateEncoding() {
		// The template is always reported as UTF-8, with no check of the resource itself.
		return "UTF-8";
	}

	/**
	 * Returns an input stream that contains the primary template.
	 *
	 * @return <code>InputStream</code> containing the template
	 */
	public InputStream getPrimaryTemplateAsStream()  {

		// The absolute path makes the lookup independent of the class used to resolve it, and
		// getResourceAsStream returns null when the template resource is absent.
		return BasicContainerViewComponentInfo.class.
			getResourceAsStream(
				"/com/meltatra/jato/view/resources/BasicTiledView_java.template");
	}

}
