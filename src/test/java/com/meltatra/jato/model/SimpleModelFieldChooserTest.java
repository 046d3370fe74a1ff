/*
 * Drives SimpleModelFieldChooser without a display. The chooser takes an array of ModelFieldInfo
 * and builds a Swing component holding a JList of the usable entries. It fires a "valid" property
 * change as a selection appears and disappears, and returns the chosen entries. The find helper
 * walks the component tree, so the JList can be reached without knowing the chooser's layout.
 */
package com.meltatra.jato.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;

/**
 * The field chooser a designer shows: it lists the nameable fields, reports whether a selection
 * exists, and hands back the selected fields.
 */
public class SimpleModelFieldChooserTest {

    static {
        // Set in the static block so the property is already in place before any component below
        // is created.
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    public void listsNamedFieldsAndReportsTheSelection() {
        ModelFieldInfo age = new ModelFieldInfo("age", null);
        ModelFieldInfo user = new ModelFieldInfo(null, "{session.user}");
        ModelFieldInfo name = new ModelFieldInfo("name", "{name}");
        // The null entry and the no-argument ModelFieldInfo are left out, so the list shows age,
        // user and name in that order, while getModelFields still returns this same array.
        ModelFieldInfo[] fields = {age, null, user, new ModelFieldInfo(), name};
        ModelFieldChooser chooser = new SimpleModelFieldChooser(fields);
        final List<Object> valid = new ArrayList<Object>();
        chooser.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if ("valid".equals(e.getPropertyName())) valid.add(e.getNewValue());
            }
        });

        JList list = find(chooser.getChooserComponent(), JList.class);
        assertSame(fields, chooser.getModelFields());
        assertEquals(3, list.getModel().getSize());
        assertSame(user, list.getModel().getElementAt(1));
        // Before any selection is made by hand, getSelectedFieldInfo already returns one field.
        assertEquals(1, chooser.getSelectedFieldInfo().length);

        // An entry without a name is shown by its value text, with an icon 16 pixels wide.
        JLabel cell = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, user, 1, false, false);
        assertEquals("{session.user}", cell.getText());
        Icon icon = cell.getIcon();
        assertEquals(16, icon.getIconWidth());

        list.setSelectionInterval(1, 2);
        list.clearSelection();
        // Selecting two rows and then clearing them records exactly true and then false.
        assertEquals("[true, false]", valid.toString());
        list.setSelectionInterval(0, 1);
        ModelFieldInfo[] selected = chooser.getSelectedFieldInfo();
        assertEquals(2, selected.length);
        assertSame(age, selected[0]);
        assertSame(user, selected[1]);

        // a chooser made before its fields are known shows an empty list
        SimpleModelFieldChooser empty = new SimpleModelFieldChooser();
        assertEquals(0, find(empty.getChooserComponent(), JList.class).getModel().getSize());
    }

    /**
     * Returns the first component of the given type in depth-first order, checking c itself before
     * its children, or null when nothing matches.
     */
    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
