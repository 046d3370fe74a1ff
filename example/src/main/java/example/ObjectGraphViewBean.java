/*
 * Binds display fields by key path to the session's account through one ObjectAdapterModel named
 * MODEL. The constructor configures that model with an AccountFactory, a Map-to-TreeMap type
 * mapping, a Double key type for the new amount and an addOrder operation. createChild builds each
 * bound child through bind, and the Orders tiled view walks the "/orders" dataset of the same
 * model. The Add, Read and Write handlers fetch the model again by class and name, act on it,
 * clear it where the orders can change, and redisplay this page.
 */
package example;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelExecutionContextBase;
import com.meltatra.jato.model.ModelFieldBinding;
import com.meltatra.jato.model.SimpleModelReference;
import com.meltatra.jato.model.object.KeyTypeMappings;
import com.meltatra.jato.model.object.ObjectAdapterModel;
import com.meltatra.jato.model.object.Operation;
import com.meltatra.jato.model.object.Operations;
import com.meltatra.jato.model.object.Parameter;
import com.meltatra.jato.model.object.TypeMapping;
import com.meltatra.jato.model.object.TypeMappings;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.BasicDisplayField;
import com.meltatra.jato.view.BasicTiledView;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.TextField;

/**
 * Fields bound by path to an object graph, the session's Account, through an object
 * adapter model that gets the account from an AccountFactory: the customer, a note kept in
 * a map, a method call, the orders in a tiled view, an operation adding an order with its
 * arguments in the model's local storage, and any path read or written on request.
 */
public class ObjectGraphViewBean extends ViewBeanBase {

    /** The model's instance name in the request's model manager. */
    public static final String MODEL = "account";

    /** Fields bound to the model: child name, key path. */
    private static final String[][] BINDINGS = {
        {"CustomerName", "/customer/name"}, {"City", "/customer/city"},
        {"Delivery", "/notes/delivery"}, {"Summary", "/summary(\"Total: \",2)"},
        {"NewItem", "addOrder.item"}, {"NewAmount", "addOrder.amount"},
        {"Added", "addOrder.RESULT"}};

    /**
     * Every name in BINDINGS is registered as a BasicDisplayField, but createChild, not the
     * registration, gives it its model binding; setUpModel runs last, so every construction
     * configures the request's model again.
     */
    public ObjectGraphViewBean() {
        setDefaultDisplayURL("/jsp/ObjectGraph.jsp");
        for (int i = 0; i < BINDINGS.length; i++)
            registerChild(BINDINGS[i][0], BasicDisplayField.class);
        registerChild("Orders", Orders.class);
        registerChild("Path", TextField.class);
        registerChild("Value", TextField.class);
        registerChild("Save", BasicCommandField.class);
        registerChild("Add", BasicCommandField.class);
        registerChild("Read", BasicCommandField.class);
        registerChild("Write", BasicCommandField.class);
        setUpModel();
    }

    /**
     * Linear search of BINDINGS by child name. A match such as City gets a field bound to
     * "/customer/city". Any other name, such as Orders or Path, goes to the base class and its
     * registered class.
     */
    protected View createChild(String name) {
        for (int i = 0; i < BINDINGS.length; i++) {
            if (BINDINGS[i][0].equals(name))
                return bind(this, name, BINDINGS[i][1]);
        }
        return super.createChild(name);
    }

    /**
     * Static so the nested Orders can use it too. Every field refers to the model only by class
     * and the MODEL name, and the handlers look the model up by the same key.
     */
    private static View bind(View parent, String name, String keyPath) {
        return new BasicDisplayField(parent, name,
            new SimpleModelReference(ObjectAdapterModel.class, MODEL), new ModelFieldBinding(keyPath));
    }

    /**
     * Looks the model up through the static RequestManager by the class and name that bind's
     * references use; each handler calls it afresh instead of keeping the model in a field.
     */
    private static ObjectAdapterModel getModel() {
        return (ObjectAdapterModel) RequestManager.getRequestContext().getModelManager()
            .getModel(ObjectAdapterModel.class, MODEL, false, false);
    }

    /** Configures the request's object adapter model. */
    private void setUpModel() {
        ObjectAdapterModel model = getModel();
        model.setObjectFactory(new AccountFactory());

        // the notes map, created when a path first needs it, keeps its keys sorted
        TypeMapping sortedMap = new TypeMapping();
        sortedMap.setOriginalTypeName("java.util.Map");
        sortedMap.setNewTypeName("java.util.TreeMap");
        TypeMappings types = new TypeMappings();
        types.addTypeMapping(sortedMap);
        model.setTypeMappings(types);

        // the amount of a new order is converted when set into local storage
        KeyTypeMappings keyTypes = new KeyTypeMappings();
        // The key is the operation argument's local storage key, so a posted "2.50" is stored as
        // the Double 2.5, which matches the double parameter declared for addOrder below.
        keyTypes.setMapping("addOrder.amount", "java.lang.Double");
        model.setKeyTypeMappings(keyTypes);

        Operation addOrder = new Operation();
        addOrder.setName("addOrder");
        addOrder.setOperationName("addOrder");
        // The parameter names match the key suffixes of addOrder.item and addOrder.amount, the
        // keys that the NewItem and NewAmount fields write to.
        addOrder.setParameters(new Parameter[] {
            new Parameter("item", String.class), new Parameter("amount", Double.TYPE)});
        Operations operations = new Operations();
        operations.addOperation(addOrder);
        model.setOperations(operations);
    }

    public void handleSaveRequest(RequestInvocationEvent event) throws Exception {
        // Only redisplays the page. The posted values of the bound fields reach the account
        // without code here, as the tests' Save followed by a fresh GET shows.
        forwardTo(getRequestContext());
    }

    /** Executes the addOrder operation with the arguments posted into local storage. */
    public void handleAddRequest(RequestInvocationEvent event) throws Exception {
        // Runs the operation registered under "addOrder" in setUpModel. The Added field, bound to
        // addOrder.RESULT, shows 3 after an order is added to the two starting orders in the
        // tests.
        getModel().execute(new ModelExecutionContextBase("addOrder"));
        // the orders changed: the tiled view reads the dataset again
        getModel().clear();
        forwardTo(getRequestContext());
    }

    /** Reads the value at the posted path. */
    public void handleReadRequest(RequestInvocationEvent event) throws Exception {
        // The posted Path string is used as a key path as it stands. For example, "/notes" yields
        // the whole map, shown through its toString as {delivery=Leave at door}. A path naming no
        // property fails the request.
        Object value = getModel().getValue((String) ((DisplayField) getChild("Path")).getValue());
        ((DisplayField) getChild("Value")).setValue(value);
        forwardTo(getRequestContext());
    }

    /** Writes the posted value at the posted path (the orders may grow). */
    public void handleWriteRequest(RequestInvocationEvent event) throws Exception {
        // Writing past the end of a list extends it. In the tests, writing an item at /orders[4]
        // while there are three orders adds a row 4 whose amount shows 0.0.
        getModel().setValue((String) ((DisplayField) getChild("Path")).getValue(),
            ((DisplayField) getChild("Value")).getValue());
        getModel().clear();
        forwardTo(getRequestContext());
    }

    /** The orders: one row per element of the dataset "/orders". */
    public static class Orders extends BasicTiledView {

        /**
         * The dataset name makes the tiled view iterate the orders list of the same model that the
         * parent's fields use.
         */
        public Orders(View parent, String name) {
            super(parent, name);
            registerChild("Item", BasicDisplayField.class);
            registerChild("Amount", BasicDisplayField.class);
            setPrimaryModelReference(new SimpleModelReference(ObjectAdapterModel.class, MODEL));
            setPrimaryModelDatasetName("/orders");
        }

        protected View createChild(String name) {
            // Any name other than Item gets the amount path. The empty index stands for the tile's
            // current row, as the per-row names such as Orders[2].Amount in the tests show.
            return bind(this, name, name.equals("Item") ? "/orders[]/item" : "/orders[]/amount");
        }
    }
}
