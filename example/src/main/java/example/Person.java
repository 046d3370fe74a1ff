/*
 * A serializable JavaBean holding a name and an integer age, read and written through its getters
 * and setters; the no-argument constructor lets it be created empty.
 */
package example;

import java.io.Serializable;

/**
 * A JavaBean adapted by the bean adapter models of the Models page.
 */
public class Person implements Serializable {

    private String name;
    private int age;

    public Person() {
    }

    public Person(String name, int age) {
        this.name = name;
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
