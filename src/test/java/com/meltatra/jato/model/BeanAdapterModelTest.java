/*
 * Tests BeanAdapterModel as a dataset over JavaBeans. Each bean is a row, and field values are
 * read and written through bean properties, either by property name or through a renamed field
 * descriptor. Values set as strings are converted to the property's type. retrieve with a paging
 * context moves the model's location offset to the first row of the page asked for.
 */
package com.meltatra.jato.model;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BeanAdapterModelTest {

    public static class Person {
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

    /** Job: an array of beans as rows, a field renamed to a property, values set back converted. */
    @Test
    public void beansAreRowsWithRenamedFields() throws Exception {
        Person[] people = { new Person("Ann", 30), new Person("Bob", 40) };
        BeanAdapterModel m = new BeanAdapterModel();
        m.setBeans(people);
        ModelFieldGroup group = new ModelFieldGroup();
        BeanPropertyFieldDescriptor years = new BeanPropertyFieldDescriptor();
        years.setName("years");
        // The field is named years, but it reads and writes the age property.
        years.setPropertyName("age");
        group.addFieldDescriptor(years);
        m.setFieldGroup(group);

        List rows = new ArrayList();
        // Walks the rows in array order. name has no descriptor and is still read by property
        // name.
        for (m.beforeFirst(); m.next(); ) {
            rows.add(m.getValue("name") + "/" + m.getValue("years"));
        }
        assertEquals(Arrays.asList("Ann/30", "Bob/40"), rows);

        m.first();
        // The string "31" is converted to int before the setter runs, so the bean itself changes.
        m.setValue("years", "31");
        assertEquals(31, people[0].getAge());
    }

    /** Job: a single bean; unknown properties read as null; a value the setter cannot take fails. */
    @Test
    public void singleBeanAndBadValues() throws Exception {
        Person ann = new Person("Ann", 30);
        BeanAdapterModel m = new BeanAdapterModel();
        m.setBean(ann);

        assertEquals(1, m.getSize());
        assertEquals("Ann", m.getValue("name"));
        // A property the bean lacks reads as null, not as an exception.
        assertNull(m.getValue("nickname"));
        try {
            m.setValue("age", "not a number");
            fail("unconvertible value accepted");
        } catch (ValidationException expected) {
        }
        // The failed conversion left the bean untouched.
        assertEquals(30, ann.getAge());
    }

    /** A paging context moves the first row: offset -1 is the last page. */
    @Test
    public void retrieveAppliesThePageOffset() throws Exception {
        Person[] people = new Person[5];
        for (int i = 0; i < people.length; i++) {
            people[i] = new Person("p" + i, i);
        }
        BeanAdapterModel m = new BeanAdapterModel();
        m.setBeans(people);

        // Offset -1 with page size 2 over 5 beans asks for the last full page, which starts at 5 -
        // 2 = 3.
        m.retrieve(new DatasetModelExecutionContextImpl(-1, 2));
        assertEquals(3, m.getLocationOffset());
        m.beforeFirst();
        m.next();
        // The first row walked is bean index 3.
        assertEquals("p3", m.getValue("name"));
    }
}
