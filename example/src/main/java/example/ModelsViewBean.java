/*
 * The constructor registers the children and then configures the request's shared models through
 * setUpModels, so those models are set up before any field resolves them. createChild binds each
 * BINDINGS row to a reference built by reference, which yields a named contact model, the resource
 * bundle model, a named bean adapter model, or a multiple model adapter over person and contact.
 * Save only redisplays, leaving the bound fields to write the posted values. Home and Work switch
 * the contact's current context, and beginDisplay reports which context is active.
 */
package example;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.BeanAdapterModel;
import com.meltatra.jato.model.BeanPropertyFieldDescriptor;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelFieldBinding;
import com.meltatra.jato.model.ModelFieldGroup;
import com.meltatra.jato.model.ModelReference;
import com.meltatra.jato.model.MultipleModelAdapter;
import com.meltatra.jato.model.ResourceBundleFieldDescriptor;
import com.meltatra.jato.model.ResourceBundleModel;
import com.meltatra.jato.model.SimpleModelReference;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.BasicDisplayField;
import com.meltatra.jato.view.BasicTiledView;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Fields reading and writing through models: the page's default model, a contact
 * (a default model with two contexts, kept in the session), a person bean found in the
 * session, a team of beans found in the request, messages of the example's resource
 * bundle in the request's locale, and one field writing to two models at once. The fields
 * name their models by class and instance name; the request's model manager hands the
 * same instances to them and to the JSP's model field tags.
 */
public class ModelsViewBean extends ViewBeanBase {

    /**
     * The bundle's base name, which setUpModels loads in the request's locale.
     */
    public static final String BUNDLE = "example.Messages";

    /** Fields bound to models: child name, model instance name, model field name. */
    private static final String[][] BINDINGS = {
        {"Phone", "contact", "phone"}, {"PhoneShown", "contact", "phone"},
        {"DialCode", "contact", "dialCode"}, {"ContactName", "contact", "name"},
        {"Name", "person+contact", "name"}, {"Years", "person", "years"},
        {"Welcome", "messages", "welcome"}};

    public ModelsViewBean() {
        setDefaultDisplayURL("/jsp/Models.jsp");
        ((DefaultModel) getDefaultModel()).setDefaultValue("Note", "(no note yet)");
        registerChild("Note", TextField.class);
        registerChild("Context", StaticTextField.class);
        // These are registered under the plain class, but createChild builds them with their model
        // bindings.
        for (int i = 0; i < BINDINGS.length; i++)
            registerChild(BINDINGS[i][0], BasicDisplayField.class);
        registerChild("Team", Team.class);
        registerChild("Save", BasicCommandField.class);
        registerChild("Home", BasicCommandField.class);
        registerChild("Work", BasicCommandField.class);
        // Runs during construction and reads the current request through RequestManager, so it
        // depends on a request context being present while the bean is built.
        setUpModels();
    }

    protected View createChild(String name) {
        for (int i = 0; i < BINDINGS.length; i++) {
            // A matching row yields a field bound to that row's model field; for example, Years
            // reads the field years of the person model.
            if (BINDINGS[i][0].equals(name))
                return new BasicDisplayField(this, name, reference(BINDINGS[i][1]),
                    new ModelFieldBinding(BINDINGS[i][2]));
        }
        return super.createChild(name);
    }

    /** A reference to one of the page's models, resolved by the request's model manager. */
    private static ModelReference reference(String instance) {
        // Every call builds a new reference, so two fields see the same model only because both
        // resolve it through the same class and instance name.
        if (instance.equals("contact"))
            return new SimpleModelReference(ContactModel.class, "contact", true, true);
        if (instance.equals("messages"))
            return new SimpleModelReference(ResourceBundleModel.class, "messages");
        // Any other name, here person or team, becomes a bean adapter model under that name.
        if (!instance.equals("person+contact"))
            return new SimpleModelReference(BeanAdapterModel.class, instance);
        // the name: written to the person and the contact, read from the person
        return new SimpleModelReference(new MultipleModelAdapter(
            reference("person").getModel(), reference("contact").getModel()));
    }

    /** Configures this request's person, team and message models, and the beans they find. */
    private void setUpModels() {
        ModelManager models = RequestManager.getRequestContext().getModelManager();
        HttpServletRequest request = RequestManager.getRequestContext().getRequest();
        HttpSession session = request.getSession(true);
        // The person bean is stored once per session, so values written through the fields last
        // across requests, while the team array is replaced on every request.
        if (session.getAttribute("person") == null)
            session.setAttribute("person", new Person("Ada", 36));
        request.setAttribute("team", new Person[] {new Person("Grace", 45), new Person("Alan", 41)});

        BeanAdapterModel person = (BeanAdapterModel) models.getModel(BeanAdapterModel.class, "person", false, false);
        // Scope and attribute name make the adapter take its bean from the session attribute
        // person, stored just above.
        person.setBeanScope(BeanAdapterModel.BEAN_SCOPE_SESSION);
        person.setBeanScopeAttributeName("person");
        ModelFieldGroup personFields = new ModelFieldGroup();
        BeanPropertyFieldDescriptor years = new BeanPropertyFieldDescriptor();
        years.setName("years");
        // The model field years reads and writes the bean's age property, so Years shows 36 for a
        // newly created person.
        years.setPropertyName("age");
        personFields.addFieldDescriptor(years);
        person.setFieldGroup(personFields);

        BeanAdapterModel team = (BeanAdapterModel) models.getModel(BeanAdapterModel.class, "team", false, false);
        // The team bean is the array in the request attribute team; Team shows one tile per
        // element.
        team.setBeanScope(BeanAdapterModel.BEAN_SCOPE_REQUEST);
        team.setBeanScopeAttributeName("team");

        ResourceBundleModel messages = (ResourceBundleModel) models.getModel(ResourceBundleModel.class, "messages", false, false);
        // Loading uses the request's locale, so a browser that prefers another language gets that
        // bundle's messages when the bundle has that locale.
        messages.loadBundle(BUNDLE, request.getLocale());
        ModelFieldGroup messageFields = new ModelFieldGroup();
        ResourceBundleFieldDescriptor title = new ResourceBundleFieldDescriptor();
        title.setName("title");
        // The model field title reads the resource key models.title.
        title.setResourceName("models.title");
        messageFields.addFieldDescriptor(title);
        messages.setFieldGroup(messageFields);
    }

    /**
     * Resolved again on each call; Home, Work and beginDisplay all work on the model that the
     * contact fields use.
     */
    private ContactModel getContact() {
        return (ContactModel) reference("contact").getModel();
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // After the superclass runs, Context shows "home" for the default context, or else the
        // current context's name, such as work.
        super.beginDisplay(event);
        ((DisplayField) getChild("Context")).setValue(getContact().isDefaultContext() ? "home" : getContact().getCurrentContextName());
    }

    public void handleSaveRequest(RequestInvocationEvent event) throws Exception {
        forwardTo(getRequestContext());
    }

    /** Selects the contact's default (home) context. */
    public void handleHomeRequest(RequestInvocationEvent event) throws Exception {
        // Selecting a context changes which set of values the contact fields read and write.
        getContact().selectDefaultContext();
        forwardTo(getRequestContext());
    }

    /** Selects the contact's work context. */
    public void handleWorkRequest(RequestInvocationEvent event) throws Exception {
        getContact().selectContext(ContactModel.WORK);
        forwardTo(getRequestContext());
    }

    /** The team: one row per bean of the array the team model finds in the request. */
    public static class Team extends BasicTiledView {

        public Team(View parent, String name) {
            super(parent, name);
            registerChild("Member", BasicDisplayField.class);
            registerChild("Age", BasicDisplayField.class);
            // The team reference is the primary model, so the tiles iterate over the beans of the
            // team array.
            setPrimaryModelReference(reference("team"));
        }

        protected View createChild(String name) {
            // Member binds to the bean's name; every other child, here only Age, binds to age.
            return new BasicDisplayField(this, name, reference("team"),
                new ModelFieldBinding(name.equals("Member") ? "name" : "age"));
        }
    }
}
