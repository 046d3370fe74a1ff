/*
 * Exercises ObjectAdapterModel through the beans declared here. Root has a public field, a ragged
 * 2-D array, a bean, an array, a List, a Map, an abstract Shape and callable methods, so slash
 * paths can reach every kind of member. Each check adapts an object and may add KeyTypeMappings,
 * TypeMappings or Operations. It then reads and writes with getValue and setValue, walks datasets
 * or calls execute. Names without a leading slash go to the model's local storage instead of the
 * object.
 */
package com.meltatra.jato.model.object;

import static org.junit.Assert.*;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContextBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ObjectAdapterModelTest {

    public static class Customer {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class Order {
        private double amount;

        public Order() {
        }

        public Order(double amount) {
            this.amount = amount;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }

    public abstract static class Shape {
    }

    public static class Circle extends Shape {
        private int radius;

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }
    }

    public static class Root {
        /**
         * code has no accessor, so /code reads and writes the public field directly.
         */
        public String code = "R1";
        /**
         * The rows have different lengths, so /grid[1][03] reads row 1, column 3, which is "f".
         */
        public Object[][] grid = { {"a", "b"}, {"c", "d", "e", "f"} };
        private Customer customer;
        private Order[] orders = new Order[0];
        private List items = new ArrayList();
        private Map props = new HashMap();
        private Shape shape;

        public Customer getCustomer() {
            return customer;
        }

        public void setCustomer(Customer customer) {
            this.customer = customer;
        }

        public Order[] getOrders() {
            return orders;
        }

        public void setOrders(Order[] orders) {
            this.orders = orders;
        }

        public List getItems() {
            return items;
        }

        public void setItems(List items) {
            this.items = items;
        }

        public Map getProps() {
            return props;
        }

        public void setProps(Map props) {
            this.props = props;
        }

        public Shape getShape() {
            return shape;
        }

        public void setShape(Shape shape) {
            this.shape = shape;
        }

        public boolean isActive() {
            return true;
        }

        public String m(String s, int n) {
            return s + n;
        }

        /**
         * The target of the save operation; its two arguments are filled from the local storage
         * keys save.amount and save.note.
         */
        public String save(int amount, String note) {
            return note + ":" + amount;
        }
    }

    private static ObjectAdapterModel adapt(Object o) {
        ObjectAdapterModel m = new ObjectAdapterModel();
        m.setObject(o);
        return m;
    }

    /** Job: read and write paths into the adapted object, creating what is missing. */
    @Test
    public void readsAndWritesPaths() {
        Root root = new Root();
        ObjectAdapterModel m = adapt(root);

        m.setValue("/customer/name", "Ann");
        assertEquals("Ann", root.getCustomer().getName());
        assertEquals("Ann", m.getValue("/customer/name"));

        // The write replaces the empty orders array with one of length 3. Slots 0 and 1 stay null,
        // and only slot 2 gets a new Order.
        m.setValue("/orders[2]/amount", "7.5");
        assertEquals(3, root.getOrders().length);
        assertNull(root.getOrders()[0]);
        assertEquals(7.5, root.getOrders()[2].getAmount(), 0);

        m.setValue("/props/color", "red");
        assertEquals("red", root.getProps().get("color"));
        assertEquals("red", m.getValue("/props/color"));

        // An element with parentheses calls the method with literal arguments, and "/" alone
        // returns the adapted object itself.
        assertEquals("s3", m.getValue("/m(\"s\",3)"));
        assertSame(root, m.getValue("/"));
    }

    /** The path grammar: index forms, getter/is/field lookup, separators, failures. */
    @Test
    public void pathGrammar() {
        Root root = new Root();
        root.setOrders(new Order[] {new Order(1), new Order(2), new Order(3)});
        ObjectAdapterModel m = adapt(root);

        // Index text may be hex (0x1 is 1) or zero-padded (03 is 3), doubled and trailing slashes
        // are ignored, and a double amount comes back as a Double.
        assertEquals(new Double(2), m.getValue("//orders[0x1]//amount/"));
        assertEquals("f", m.getValue("/grid[1][03]"));
        assertEquals(Boolean.TRUE, m.getValue("/active"));
        assertEquals("R1", m.getValue("/code"));
        m.setValue("/code", "R2");
        assertEquals("R2", root.code);
        // An array can be adapted on its own, with the path starting at an index.
        assertEquals(new Double(3), adapt(root.getOrders()).getValue("/[2]/amount"));

        root.getItems().add("x");
        root.getItems().add("y");
        // getValues turns a List into an array of its elements, but a single String value gives
        // null rather than a one-element array.
        assertArrayEquals(new String[] {"x", "y"}, m.getValues("/items"));
        assertNull(m.getValues("/customer/name"));

        try {
            // Index 3 of a three-element array fails on read rather than growing the array.
            m.getValue("/orders[3]/amount");
            fail("index past the end read");
        } catch (PathEvaluatorException expected) {
        }
        try {
            m.getValue("/nosuch");
            fail("unknown element read");
        } catch (PathEvaluatorException expected) {
        }
        try {
            // With neither an object nor a factory set, reads fail with ObjectAdapterException.
            new ObjectAdapterModel().getValue("/code");
            fail("read without an object");
        } catch (ObjectAdapterException expected) {
        }
    }

    /** Job: missing objects are created with the types the mappings name; local values converted. */
    @Test
    public void createsObjectsOfMappedTypes() {
        Root root = new Root();
        ObjectAdapterModel m = adapt(root);
        KeyTypeMappings keyTypes = new KeyTypeMappings();
        // /shape maps to the alias shape, which the TypeMapping below resolves to Circle, while
        // cart and qty map straight to class names.
        keyTypes.setMapping("/shape", "shape");
        keyTypes.setMapping("cart", Customer.class.getName());
        keyTypes.setMapping("qty", "java.lang.Integer");
        m.setKeyTypeMappings(keyTypes);
        TypeMapping circle = new TypeMapping();
        circle.setOriginalTypeName("shape");
        circle.setNewTypeName(Circle.class.getName());
        TypeMappings types = new TypeMappings();
        types.addTypeMapping(circle);
        m.setTypeMappings(types);

        // Shape is abstract, so the radius can be written only because the mappings lead the model
        // to create a Circle.
        m.setValue("/shape/radius", "4");
        assertEquals(4, ((Circle) root.getShape()).getRadius());

        // a local storage key holding an object graph of its own
        m.setValue("cart/name", "Bob");
        // The Customer created under cart is kept by the model, not set on root, so root's
        // customer stays null.
        assertEquals("Bob", ((Customer) m.getValue("cart")).getName());
        assertEquals("Bob", m.getValue("cart/name"));
        assertNull(root.getCustomer());

        // a member's declared type mapped to an implementation: stored through its setter
        TypeMapping shapeImpl = new TypeMapping();
        shapeImpl.setOriginalTypeName(Shape.class.getName());
        shapeImpl.setNewTypeName(Circle.class.getName());
        TypeMappings declaredTypes = new TypeMappings();
        declaredTypes.addTypeMapping(shapeImpl);
        ObjectAdapterModel byDeclaredType = adapt(new Root());
        byDeclaredType.setTypeMappings(declaredTypes);
        // There is no key mapping in this model: the TypeMapping keyed on the declared type Shape
        // is enough to pick Circle.
        byDeclaredType.setValue("/shape/radius", "2");
        assertEquals(2, ((Circle) byDeclaredType.getValue("/shape")).getRadius());

        // a null list member takes the type mapped to its unindexed path
        root.setItems(null);
        keyTypes.setMapping("/items", LinkedList.class.getName());
        try {
            // The write may fail for lack of an element type, but the LinkedList mapped to /items
            // is still created and set on root.
            m.setValue("/items[0]", "x");
        } catch (PathEvaluatorException noElementType) {
        }
        assertTrue(root.getItems() instanceof LinkedList);

        m.setValue("qty", "5");
        // qty maps to Integer, so the string "5" is converted on write, while note has no mapping
        // and keeps the string.
        assertEquals(new Integer(5), m.getValue("qty"));
        m.setValue("note", "5");
        assertEquals("5", m.getValue("note"));
    }

    /** Job: a List as dataset, its rows reached through "[]" paths. */
    @Test
    public void walksAListDataset() throws Exception {
        Root root = new Root();
        root.getItems().add(new Order(1));
        root.getItems().add(new Order(2));
        ObjectAdapterModel m = adapt(root);
        // With /items as the current dataset, getSize is the list's size and [] in a path means
        // the row at the current location.
        m.setCurrentDatasetName("/items");

        assertEquals(2, m.getSize());
        double sum = 0;
        for (m.beforeFirst(); m.next(); ) {
            sum += ((Double) m.getValue("/items[]/amount")).doubleValue();
            // getLocation is 0 and then 1, so the amounts end as 0 and 10, while sum adds the
            // values read before each write: 1 + 2 = 3.
            m.setValue("/items[]/amount", new Integer(10 * m.getLocation()));
        }
        assertEquals(3, sum, 0);
        assertEquals(10, ((Order) root.getItems().get(1)).getAmount(), 0);

        // an empty array used through "[]" gets its first row, the current dataset stays untouched
        m.setValue("/orders[]/amount", "3");
        assertEquals(3, root.getOrders()[0].getAmount(), 0);
        assertEquals(2, root.getItems().size());
        assertEquals(2, m.getSize());
    }

    /** An empty array dataset grows as rows are visited. */
    @Test
    public void emptyArrayDatasetGrowsOnFirst() throws Exception {
        Root root = new Root();
        ObjectAdapterModel m = adapt(root);
        // The default dataset name alone makes getSize and the cursor methods work on /orders.
        m.setDefaultDatasetName("/orders");

        assertEquals(0, m.getSize());
        // With zero rows next fails but first succeeds, and the write through [] then creates row
        // 0, making getSize 1.
        assertFalse(m.next());
        assertTrue(m.first());
        m.setValue("/orders[]/amount", "3");
        assertEquals(1, m.getSize());
        assertEquals(3, root.getOrders()[0].getAmount(), 0);
    }

    /** Job: operations run on the object a factory supplies; arguments from local storage. */
    @Test
    public void executesOperations() throws Exception {
        final int[] calls = {0};
        ObjectAdapterModel m = new ObjectAdapterModel();
        // The model asks the factory for its object when it needs one, and calls counts how often
        // that happens.
        m.setObjectFactory(new ObjectFactory() {
            public Object getObject(RequestContext context) {
                calls[0]++;
                return new Root();
            }
        });
        // with no operations, "retrieve" falls through to retrieve()
        assertNull(m.execute(new ModelExecutionContextBase("retrieve")));

        // This read and the later execute share one Root, so the factory is asked only once.
        assertEquals("R1", m.getValue("/code"));
        Operation save = new Operation();
        save.setName("save");
        save.setOperationName("save");
        // The arguments are passed in array order and converted to the declared types, so the
        // string "12" becomes the int amount.
        save.setParameters(new Parameter[] {new Parameter("amount", Integer.TYPE),
            new Parameter("note", String.class)});
        Operations ops = new Operations();
        ops.addOperation(save);
        m.setOperations(ops);
        // Argument values are kept in local storage under the operation name, a dot and the
        // parameter name.
        m.setValue("save.amount", "12");
        m.setValue("save.note", "n");

        assertEquals("n:12", m.execute(new ModelExecutionContextBase("save")));
        // The return value is also stored under save.RESULT.
        assertEquals("n:12", m.getValue("save.RESULT"));
        assertEquals(1, calls[0]);
        try {
            // Once operations are set, a name not among them fails with ModelControlException.
            m.execute(new ModelExecutionContextBase("other"));
            fail("unknown operation executed");
        } catch (ModelControlException expected) {
        }
    }
}
