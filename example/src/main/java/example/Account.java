/*
 * Holds the data an object adapter model walks: one account with an optional customer, an array of
 * orders and a map of notes. Orders grow only by copying into a longer array, so a caller still
 * holding the array returned earlier by getOrders keeps the old length. summary folds the amounts
 * of the current array into one formatted total.
 */
package example;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * The object graph of the ObjectGraph page: a customer, orders and notes. Members left
 * null are created by the object adapter model when a path needs them.
 */
public class Account implements Serializable {

    public static class Customer implements Serializable {
        private String name;
        private String city;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    public static class Order implements Serializable {
        private String item;
        private double amount;

        /**
         * The no-argument constructor leaves item null and amount 0; addOrder uses the
         * two-argument one instead.
         */
        public Order() {
        }

        public Order(String item, double amount) {
            this.item = item;
            this.amount = amount;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }

    private Customer customer;
    /**
     * Starts as an empty array rather than null, so summary and addOrder work on a fresh account:
     * summary gives the label and a total of 0, and the first addOrder returns 1.
     */
    private Order[] orders = new Order[0];
    private Map notes;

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

    public Map getNotes() {
        return notes;
    }

    public void setNotes(Map notes) {
        this.notes = notes;
    }

    /**
     * @param label text put before the total
     * @param decimals number of decimals shown
     * @return the label and the total amount of the orders
     */
    public String summary(String label, int decimals) {
        double total = 0;
        // A null slot in the array adds nothing, so a gap left by setOrders does not throw here.
        for (int i = 0; i < orders.length; i++)
            total += orders[i] == null ? 0 : orders[i].getAmount();
        // The pattern is built from decimals, and Locale.ROOT fixes the point as separator: with
        // orders of 3.5 and 4.25, summary("Total: ", 2) gives "Total: 7.75".
        return label + String.format(Locale.ROOT, "%." + decimals + "f", total);
    }

    /**
     * Adds an order at the end.
     *
     * @return the number of orders
     */
    public int addOrder(String item, double amount) {
        // Each call allocates a copy one slot longer and puts the new order in the last slot; from
        // two orders the result holds three, and 3 is returned.
        Order[] more = new Order[orders.length + 1];
        System.arraycopy(orders, 0, more, 0, orders.length);
        more[orders.length] = new Order(item, amount);
        orders = more;
        return orders.length;
    }
}
