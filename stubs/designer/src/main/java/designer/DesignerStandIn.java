/*
 * STAND-IN for the page-designer host program: the IDE that runs the framework's component infos
 * at design time cannot be had here. This program plays its part, not the framework's: it creates
 * each component info, prints what the designer reads from it, runs a model design action with its
 * own design context and in-memory object-model nodes, and opens the model field chooser.
 *
 * Usage: java -cp <framework classes and servlet/jsp api jars>:<this> designer.DesignerStandIn [screenshot.png]
 * With a display (e.g. under xvfb-run) the action's dialogs are closed from a daemon thread and a
 * screenshot of the chooser window is taken; headless, the dialogs cannot open and the chooser
 * panel is painted into the PNG instead.
 */
package designer;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ComponentInfo;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.EventHandlerDescriptor;
import com.meltatra.jato.component.ExtensibleComponentInfo;
import com.meltatra.jato.component.IndexedConfigPropertyDescriptor;
import com.meltatra.jato.component.design.ComponentDesignAction;
import com.meltatra.jato.component.design.ComponentDesignActionDescriptor;
import com.meltatra.jato.component.design.ComponentDesignContext;
import com.meltatra.jato.component.design.ConfigPropertyContext;
import com.meltatra.jato.component.design.DesignableComponentInfo;
import com.meltatra.jato.component.design.objmodel.ConfigPropertyNode;
import com.meltatra.jato.component.design.objmodel.StoredObjectNode;
import com.meltatra.jato.component.design.objmodel.StoredObjectNodeException;
import com.meltatra.jato.component.design.objmodel.model.ModelFieldGroupNode;
import com.meltatra.jato.component.design.objmodel.model.ModelFieldNode;
import com.meltatra.jato.component.design.objmodel.model.ModelNode;
import com.meltatra.jato.model.BeanAdapterModelComponentInfo;
import com.meltatra.jato.model.BeanPropertyFieldDescriptor;
import com.meltatra.jato.model.ExtensibleModelComponentInfo;
import com.meltatra.jato.model.ModelFieldGroupDescriptor;
import com.meltatra.jato.model.ModelFieldInfo;
import com.meltatra.jato.model.ModelOperationGroupDescriptor;
import com.meltatra.jato.model.SimpleModelFieldChooser;
import com.meltatra.jato.view.ContainerViewComponentInfo;
import com.meltatra.jato.view.JspBodyTagDescriptor;
import com.meltatra.jato.view.JspTagAttributeDescriptor;
import com.meltatra.jato.view.JspTagDescriptor;
import com.meltatra.jato.view.ViewComponentInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DesignerStandIn {

  /** The designer's list of component infos (the framework ships no registry). */
  static final String[] INFOS = {
    "com.meltatra.jato.view.html2.TextFieldComponentInfo",
    "com.meltatra.jato.view.html2.TextAreaComponentInfo",
    "com.meltatra.jato.view.html2.StaticTextComponentInfo",
    "com.meltatra.jato.view.html2.HiddenComponentInfo",
    "com.meltatra.jato.view.html2.ButtonComponentInfo",
    "com.meltatra.jato.view.html2.CheckBoxComponentInfo",
    "com.meltatra.jato.view.html2.ComboBoxComponentInfo",
    "com.meltatra.jato.view.html2.RadioButtonsComponentInfo",
    "com.meltatra.jato.view.BasicContainerViewComponentInfo",
    "com.meltatra.jato.view.BasicTiledViewComponentInfo",
    "com.meltatra.jato.model.BeanAdapterModelComponentInfo",
    "com.meltatra.jato.model.sql.QueryModelBaseComponentInfo",
    "com.meltatra.jato.model.object.ObjectAdapterModelComponentInfo",
    "com.meltatra.jato.model.ws.WebServiceModelComponentInfo",
  };

  /** The bean a user's BeanAdapterModel adapts in this run. */
  public static class Person {
    private String name;
    private int age;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
  }

  public static void main(String[] args) throws Exception {
    String png = args.length > 0 ? args[0]
      : new File(System.getProperty("java.io.tmpdir"), "designer-chooser.png").getPath();
    System.out.println("Designer stand-in (not the real page designer); headless="
      + GraphicsEnvironment.isHeadless());
    for (String name : INFOS) {
      describe((ComponentInfo) Class.forName(name).newInstance());
    }
    MemModelNode model = runUpdateFieldsTwice();
    openChooser(model, png);
    System.exit(0);
  }

  // ---------------------------------------------------------------------------------------------
  // What the designer reads from a component info

  static void describe(ComponentInfo info) throws Exception {
    System.out.println();
    System.out.println("== " + info.getClass().getName());
    ComponentDescriptor cd = info.getComponentDescriptor();
    System.out.println("palette: class=" + cd.getComponentClassName() + " name=" + cd.getName()
      + " label=\"" + cd.getDisplayName() + "\" description=\"" + cd.getShortDescription() + "\"");
    System.out.println("icon 16x16: " + (info.getIcon(BeanInfo.ICON_COLOR_16x16) != null ? "yes" : "none"));
    for (ConfigPropertyDescriptor p : nonNull(info.getConfigPropertyDescriptors())) {
      StringBuilder b = new StringBuilder("property ").append(p.getName()).append(" : ")
        .append(p.getPropertyType().getName());
      if (p instanceof IndexedConfigPropertyDescriptor) b.append("[]");
      if (p.isMandatory()) b.append(" mandatory");
      if (p.isHidden()) b.append(" hidden");
      b.append(" policy=").append(p.getValuePolicy());
      if (p.hasDefaultValue()) b.append(" default=").append(p.getDefaultValue());
      if (p.getPropertyEditorClass() != null) b.append(" editor=").append(p.getPropertyEditorClass().getSimpleName());
      if (p.getPropertyDependencies() != null) b.append(" dependsOn=").append(Arrays.asList(p.getPropertyDependencies()));
      Object impl = p.getValue(ConfigPropertyDescriptor.ATTR_PREFERRED_PROPERTY_IMPL_CLASS);
      if (impl != null) b.append(" preferredImpl=").append(((Class) impl).getSimpleName());
      Object unset = p.getValue(ConfigPropertyDescriptor.ATTR_UNSET_VALUE_LABEL);
      if (unset != null) b.append(" unsetLabel=\"").append(unset).append('"');
      System.out.println(b);
    }
    for (EventHandlerDescriptor h : nonNull(info.getEventHandlerDescriptors())) {
      System.out.println("event handler: " + h.getMethodDeclarationPattern());
    }
    ViewComponentInfo view = (ViewComponentInfo) info.getAsType(ViewComponentInfo.class);
    if (view != null) {
      for (JspTagDescriptor t : nonNull(view.getJspTagDescriptors())) {
        StringBuilder b = new StringBuilder("jsp tag <").append(t.getTagName());
        for (JspTagAttributeDescriptor a : nonNull(t.getAttributeDescriptors())) {
          b.append(' ').append(a.getAttributeName()).append("=${").append(a.getSourcePropertyName()).append('}');
          if (a.getDefaultValue() != null) b.append("|").append(a.getDefaultValue());
        }
        b.append(t instanceof JspBodyTagDescriptor ? ">...</" + t.getTagName() + ">" : "/>");
        System.out.println(b + " (" + t.getContentType() + ", " + t.getTagLibURI() + ")");
      }
    }
    ContainerViewComponentInfo container =
      (ContainerViewComponentInfo) info.getAsType(ContainerViewComponentInfo.class);
    if (container != null) {
      for (EventHandlerDescriptor h : nonNull(container.getChildEventHandlerDescriptors())) {
        System.out.println("child handler (" + h.getApplicableType().getSimpleName() + "): "
          + h.getMethodDeclarationPattern());
      }
    }
    ExtensibleComponentInfo ext = (ExtensibleComponentInfo) info.getAsType(ExtensibleComponentInfo.class);
    if (ext != null) {
      InputStream in = ext.getPrimaryTemplateAsStream();
      String first = null;
      if (in != null) {
        String enc = ext.getPrimaryTemplateEncoding();
        BufferedReader r = new BufferedReader(new InputStreamReader(in, enc != null ? enc : "UTF-8"));
        first = r.readLine();
        r.close();
      }
      System.out.println("template: " + (in == null ? "none" : "\"" + first + "\" ("
        + ext.getPrimaryTemplateEncoding() + ")"));
    }
    if (info instanceof ExtensibleModelComponentInfo) {
      ExtensibleModelComponentInfo m = (ExtensibleModelComponentInfo) info;
      for (ModelFieldGroupDescriptor g : nonNull(m.getModelFieldGroupDescriptors())) {
        System.out.println("field group " + g.getGroupName() + " (" + g.getGroupDisplayName() + "): "
          + g.getGroupType().getSimpleName() + " of " + g.getFieldType().getSimpleName()
          + ", model." + g.getAddGroupToModelMethod() + "(group), group." + g.getAddFieldToGroupMethod()
          + "(field), base name " + g.getFieldBaseName());
      }
      for (ModelOperationGroupDescriptor g : nonNull(m.getModelOperationGroupDescriptors())) {
        System.out.println("operation group " + g.getGroupName() + " (" + g.getGroupDisplayName() + "): "
          + g.getGroupType().getSimpleName() + " of " + g.getOperationType().getSimpleName()
          + ", model." + g.getAddGroupToModelMethod() + "(group), group."
          + g.getAddOperationToGroupMethod() + "(operation)");
      }
    }
    DesignableComponentInfo designable =
      (DesignableComponentInfo) info.getAsType(DesignableComponentInfo.class);
    if (designable != null) {
      for (ComponentDesignActionDescriptor d : nonNull(designable.getComponentDesignActionDescriptors())) {
        System.out.println("design action " + d.getName() + " \"" + d.getDisplayName() + "\": "
          + d.getDesignActionClass().getName());
      }
    }
  }

  static <T> List<T> nonNull(T[] array) {
    return array == null ? new ArrayList<T>() : Arrays.asList(array);
  }

  // ---------------------------------------------------------------------------------------------
  // Running a design action

  static MemModelNode runUpdateFieldsTwice() throws Exception {
    final BeanAdapterModelComponentInfo info = new BeanAdapterModelComponentInfo();
    final MemModelNode model = new MemModelNode();
    model.properties.put(BeanAdapterModelComponentInfo.BEAN_CLASS, Person.class);
    final File dir = new File(System.getProperty("java.io.tmpdir"), "designer-standin");
    ComponentDesignContext context = new ComponentDesignContext() {
      PrintWriter log = new PrintWriter(System.out, true);
      public ComponentInfo getComponentInfo() { return info; }
      public String getComponentLogicalName() { return "PersonModel"; }
      public ConfigPropertyContext getConfigPropertyContext() {
        return new ConfigPropertyContext() {
          public Object getPropertyValue(String name) { return model.properties.get(name); }
        };
      }
      public PrintWriter getDebugLogWriter() { return log; }
      public Object getEnvironmentInfo() { return "designer stand-in, Java " + System.getProperty("java.version"); }
      public Component getMainWindow() { return null; }
      public Object getObjectModel() { return model; }
      public Object getPrimaryObjectModel() { return model; }
      public File getPrimaryComponentFile() { return new File(dir, "PersonModel.xml"); }
      public File getWebInfDirectory() { return new File(dir, "WEB-INF"); }
    };
    startDialogCloser();
    for (ComponentDesignActionDescriptor d : info.getComponentDesignActionDescriptors()) {
      for (int run = 1; run <= 2; run++) {
        System.out.println();
        System.out.println("== design action " + d.getName() + " on PersonModel (beanClass="
          + Person.class.getName() + "), run " + run);
        int before = model.group.fields.size();
        ComponentDesignAction action = (ComponentDesignAction) d.getDesignActionClass().newInstance();
        try {
          action.performAction(context);
        } catch (HeadlessException e) {
          System.out.println("(headless: the action's closing dialog could not open)");
        }
        System.out.println("fields added: " + (model.group.fields.size() - before));
        for (ModelFieldNode f : model.group.fields.subList(before, model.group.fields.size())) {
          BeanPropertyFieldDescriptor fd = (BeanPropertyFieldDescriptor) f.getStoredObjectNode().value();
          System.out.println("  field " + f.getModelFieldId() + " -> " + fd.getClass().getSimpleName()
            + "(name=" + fd.getName() + ", propertyName=" + fd.getPropertyName() + ")");
        }
      }
    }
    return model;
  }

  /** Closes each modal message dialog the action opens, as a user clicking OK would. */
  static void startDialogCloser() {
    if (GraphicsEnvironment.isHeadless()) return;
    Thread t = new Thread("dialog closer") {
      public void run() {
        while (true) {
          for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
              final JOptionPane pane = find(w, JOptionPane.class);
              if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                System.out.println("dialog \"" + ((JDialog) w).getTitle() + "\": " + pane.getMessage());
                pane.setValue(JOptionPane.OK_OPTION);
              }
            }
          }
          try { Thread.sleep(200); } catch (InterruptedException e) { return; }
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }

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

  // ---------------------------------------------------------------------------------------------
  // The field chooser

  static void openChooser(MemModelNode model, String png) throws Exception {
    List<ModelFieldInfo> infos = new ArrayList<ModelFieldInfo>();
    for (ModelFieldNode f : model.group.fields) {
      infos.add(new ModelFieldInfo(f.getModelFieldId(), null));
    }
    infos.add(new ModelFieldInfo(null, "{session.userName}"));
    infos.add(new ModelFieldInfo(null, null));
    final SimpleModelFieldChooser chooser =
      new SimpleModelFieldChooser(infos.toArray(new ModelFieldInfo[0]));
    System.out.println();
    System.out.println("== field chooser: " + infos.size() + " fields offered");
    final JComponent panel = chooser.getChooserComponent();
    final JList list = find(panel, JList.class);
    System.out.println("rows listed: " + list.getModel().getSize());
    final JButton ok = new JButton("OK");
    ok.setEnabled(false);
    chooser.addPropertyChangeListener(e -> {
      if ("valid".equals(e.getPropertyName())) {
        System.out.println("chooser fired valid=" + e.getNewValue());
        ok.setEnabled(Boolean.TRUE.equals(e.getNewValue()));
      }
    });
    if (GraphicsEnvironment.isHeadless()) {
      list.setSelectionInterval(0, 1);
      panel.setSize(320, 200);
      layOut(panel);
      BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
      panel.printAll(img.getGraphics());
      ImageIO.write(img, "png", new File(png));
    } else {
      final JFrame[] frame = new JFrame[1];
      SwingUtilities.invokeAndWait(() -> {
        frame[0] = new JFrame("Choose Model Fields");
        JPanel buttons = new JPanel();
        buttons.add(ok);
        frame[0].getContentPane().add(panel, BorderLayout.CENTER);
        frame[0].getContentPane().add(buttons, BorderLayout.SOUTH);
        frame[0].setBounds(40, 40, 320, 240);
        frame[0].setVisible(true);
      });
      Robot robot = new Robot();
      robot.waitForIdle();
      SwingUtilities.invokeAndWait(() -> list.setSelectionInterval(0, 1));
      robot.waitForIdle();
      Thread.sleep(500);
      ImageIO.write(robot.createScreenCapture(frame[0].getBounds()), "png", new File(png));
      SwingUtilities.invokeAndWait(() -> frame[0].dispose());
    }
    StringBuilder b = new StringBuilder("selected:");
    for (ModelFieldInfo f : chooser.getSelectedFieldInfo()) b.append(' ').append(f.getBoundName());
    System.out.println(b + "; OK enabled=" + ok.isEnabled());
    System.out.println("screenshot: " + png);
  }

  static void layOut(Component c) {
    c.doLayout();
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) layOut(child);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // In-memory object model: the designer's tree for the model's design file

  static class MemModelNode implements ModelNode {
    final Map<String, Object> properties = new LinkedHashMap<String, Object>();
    final MemFieldGroupNode group = new MemFieldGroupNode();

    public ModelFieldGroupNode getModelFieldGroupNode(int index) {
      if (index != 0) throw new IndexOutOfBoundsException("no field group " + index);
      return group;
    }

    public ConfigPropertyNode[] getConfigPropertyNode() {
      List<ConfigPropertyNode> nodes = new ArrayList<ConfigPropertyNode>();
      for (final Map.Entry<String, Object> e : properties.entrySet()) {
        nodes.add((buffer, indent) -> buffer.append(indent).append("<config-property name=\"")
          .append(e.getKey()).append("\" value=\"").append(e.getValue()).append("\"/>"));
      }
      return nodes.toArray(new ConfigPropertyNode[0]);
    }
  }

  static class MemFieldGroupNode implements ModelFieldGroupNode {
    final List<ModelFieldNode> fields = new ArrayList<ModelFieldNode>();
    public ModelFieldNode[] getModelFieldNode() { return fields.toArray(new ModelFieldNode[0]); }
    public ModelFieldNode createModelFieldNode() { return new MemFieldNode(); }
    public void addModelFieldNode(ModelFieldNode node) { fields.add(node); }
  }

  static class MemFieldNode implements ModelFieldNode {
    private String id;
    private StoredObjectNode stored;
    public String getModelFieldId() { return id; }
    public void setModelFieldId(String id) { this.id = id; }
    public StoredObjectNode getStoredObjectNode() { return stored; }
    public void setStoredObjectNode(StoredObjectNode node) { stored = node; }
    public StoredObjectNode createStoredObjectNode() { return new MemStoredObjectNode(); }
  }

  /** Keeps the object serialized, as the design file would. */
  static class MemStoredObjectNode implements StoredObjectNode {
    private byte[] bytes;

    public Object value() throws StoredObjectNodeException {
      try {
        return bytes == null ? null : new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
      } catch (Exception e) {
        throw new StoredObjectNodeException(e);
      }
    }

    public void value(Object o) throws StoredObjectNodeException {
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(o);
        oos.close();
        bytes = out.toByteArray();
      } catch (Exception e) {
        throw new StoredObjectNodeException(e);
      }
    }
  }
}
