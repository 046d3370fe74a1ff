/*
 * A page with a single static field that gets its text when created, so the field already has a
 * value when another page includes this one.
 */
package example;

import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

/**
 * A footer page, included by ContainersViewBean with include(RequestContext).
 */
public class FooterViewBean extends ViewBeanBase {

    public FooterViewBean() {
        setDefaultDisplayURL("/jsp/Footer.jsp");
        registerChild("Line", StaticTextField.class);
    }

    protected View createChild(String name) {
        // Every child gets the same text; Line is the only one registered.
        View child = super.createChild(name);
        ((DisplayField) child).setValue("Footer of another view bean");
        return child;
    }
}
