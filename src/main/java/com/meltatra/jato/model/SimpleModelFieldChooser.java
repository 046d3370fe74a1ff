package com.meltatra.jato.model;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implementation of ModelFieldChooser that renders a scrollable list of
 * model fields.
 */
public
        class SimpleModelFieldChooser extends FeatureDescriptor implements
        ModelFieldChooser, PropertyChangeListener {

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private ModelFieldInfo[] modelFields = new ModelFieldInfo[0];
    private SimpleModelFieldChooserPanel component;
    private String displayName;

    public SimpleModelFieldChooser() {
    }


    /**
     * ctor with ModelFieldInfo
     */
    public SimpleModelFieldChooser(ModelFieldInfo[] fields) {
        this();
        // A null array becomes empty so that initComponents can read its length.
        modelFields = (fields == null ? new ModelFieldInfo[0] : fields);
    }

    /**
     * Returns this chooser as its own feature descriptor
     */
    @Override
            public FeatureDescriptor getChooserDescriptor() {
        // The chooser extends FeatureDescriptor, so it serves as its own descriptor.
        return this;
    }

    /**
     * Return an array of {@link ModelFieldInfo} objects available to this
     * chooser for selection.
     */
    @Override
            public ModelFieldInfo[] getModelFields() {
        return modelFields;
    }

    /**
     * Set the array of {@link ModelFieldInfo} objects for this chooser.
     */
    public void setModelFields(ModelFieldInfo[] fields) {
        modelFields = (fields == null ? new ModelFieldInfo[0] : fields);
    }

    /**
     * Return the component (JComponent) that displays this chooser, creating
     * it on first use
     */
    @Override
            public JComponent getChooserComponent() {
        if (component == null) {
            component = new SimpleModelFieldChooserPanel(this);
            // The panel is built once and reused, and its list is filled from modelFields only
            // when it is created. Later setModelFields calls do not change a panel that already
            // exists.
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    /**
     * Return the selected model field information (ModelFieldInfo objects)
     */
    @Override
            public ModelFieldInfo[] getSelectedFieldInfo() {
        // Needs getChooserComponent to have run first, because component is created only there.
        // Values come in ascending list order. The typed empty array makes the result a
        // ModelFieldInfo[] rather than an Object[]. With no selection the result is an empty
        // array.
        return Arrays.asList(
                component.getSelectedValues()).toArray(new ModelFieldInfo[0]);
    }

    /**
     * Implementation of PropertyChangeListener (listens for valid selections)
     */
    @Override
            public void propertyChange(PropertyChangeEvent e) {
        // Re-fires the panel's event unchanged, so the event's source is the panel, not this
        // chooser.
        propertyChangeSupport.firePropertyChange(e);
    }

    /**
     * PropertyChangeSupport functionality
     * @see PropertyChangeSupport
     */
    @Override
            public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }
    @Override
            public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }


    //--------------------------------------------------------------------------
    // Handles the main field chooser panel
    //--------------------------------------------------------------------------

    /**
     * Displays all the model fields in this chooser as a simple JList.
     */
    protected static class SimpleModelFieldChooserPanel
            extends JPanel {

        private JScrollPane scrollPane;
        private JList fieldList;
        private PropertyChangeSupport propertyChangeSupport;

        private final SimpleModelFieldChooser chooser;

        public SimpleModelFieldChooserPanel(SimpleModelFieldChooser chooser) {
            this.chooser = chooser;
            propertyChangeSupport = new PropertyChangeSupport(this);
            initComponents();
        }

        private void initComponents() {

            scrollPane = new JScrollPane();
            fieldList = new JList();

            setLayout(new BorderLayout());

            scrollPane.setViewportView(fieldList);

            add(scrollPane, "Center");

            // Load the model fields data into a list model.  For performance
            // we'll tell the model how big to expect it to get
            ModelFieldInfo[] modelFields = chooser.getModelFields();
            DefaultListModel listModel = new DefaultListModel();
            listModel.ensureCapacity(modelFields.length);


            // Build the model fields and add to the list model.  To keep the
            // view clean we'll skip over any model fields that have neither
            // a bound name nor a name expression
            for (int i = 0; i < modelFields.length; i++) {
                ModelFieldInfo modelField = modelFields[i];
                // Null entries and entries with neither a bound name nor a name expression are
                // left out. This means the renderer always has non-null text to show. Kept entries
                // stay in array order.
                if (modelField != null) {

                    String boundName = modelField.getBoundName();
                    if (boundName == null) boundName = modelField.getNameExpression();

                    if (boundName != null) {
                        listModel.addElement(modelFields[i]);
                    }
                }
            }

            // Set the model field data as the view and create a cell renderer
            // to control how the model fields are displayed.
            fieldList.setModel(listModel);
            fieldList.setCellRenderer(new ModelFieldCellRenderer(chooser));
            fieldList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            fieldList.addListSelectionListener(new ListSelectionListener() {
                @Override
                                        public void valueChanged(ListSelectionEvent e) {
                    fieldListValueChanged(e);
                }
            });

            // Default configuration tasks: select the first row if there are any
            // rows in the first place.
            if (listModel.getSize() > 0) {
                // This runs during construction, before getChooserComponent registers the chooser
                // as a listener, so the "valid" event from this first selection reaches no chooser
                // listener. A list with no displayable fields starts with nothing selected.
                fieldList.setSelectedIndex(0);
            }


        }

        //----------------------------------------------------------------------
        // List Selection Listener methods
        //----------------------------------------------------------------------

        /**
         * Reports whether a valid selection exists once the selection settles
         */
        final void fieldListValueChanged(ListSelectionEvent evt) {
            // During a drag or a shift-extend, getValueIsAdjusting is true. Waiting for the final
            // event gives one "valid" report per completed change. getSelectedIndex is -1 when
            // nothing is selected.
            if (!evt.getValueIsAdjusting())
                fireValidSelectionChange((fieldList.getSelectedIndex() != -1));
        }

        /**
         * Return the selected values
         */
        public Object[] getSelectedValues() {
            return fieldList.getSelectedValues();
        }


        //----------------------------------------------------------------------
        // Property Change Support methods
        //----------------------------------------------------------------------

        /**
         * Notify listeners when the selected field/fields change
         */
        protected void fireValidSelectionChange(boolean validSelection) {
            // The old value is always the negation of the new one, so PropertyChangeSupport never
            // drops the event as unchanged. Listeners get "valid" on every settled selection, even
            // when validity did not change.
            firePropertyChange("valid", !validSelection, validSelection);
        }


    }


    //--------------------------------------------------------------------------
    // Cell renderer
    //--------------------------------------------------------------------------


    /**
     * Renders a model field as its name with a column icon
     */
    private static class ModelFieldCellRenderer
            extends JLabel
            implements ListCellRenderer {

        private final ImageIcon columnIcon;
        private final SimpleModelFieldChooser chooser;

        private ModelFieldCellRenderer(SimpleModelFieldChooser chooser) {
            this.chooser = chooser;
            // The icon is loaded once per renderer. The leading slash makes the resource path
            // absolute from the classpath root.
            this.columnIcon = new ImageIcon(
                    SimpleModelFieldChooser.class.getResource("/com/meltatra/jato/resources/column.gif"));
        }

        /**
         * ListCellRenderer implementation
         * @see ListCellRenderer
         */
        @Override
                        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {

            // Cast the value to a ModelFieldInfo object
            ModelFieldInfo modelField = (ModelFieldInfo) value;

            // Show the bound name if there is one.  Otherwise show the
            // name expression.
            String boundName = modelField.getBoundName();
            if (boundName == null) boundName = modelField.getNameExpression();

            // Display the name with the column icon
            setIcon(columnIcon);
            // This uses the same fallback as the filter in initComponents, so the text is never
            // null for values in the list.
            setText(boundName);

            // Give visual feedback to the user about cell selection
            if (isSelected) {
                // One label paints every cell, so colors, enabled state and font must be set on
                // every call. Otherwise values from the previous cell would carry over.
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // Follow the enabled state of the list
            setEnabled(list.isEnabled());

            // Basic settings
            setFont(list.getFont());
            // JLabel is not opaque by default. Without this the background colors set above would
            // not be painted.
            setOpaque(true);

            // Returns this component with new settings
            return this;

        }

    }

}
