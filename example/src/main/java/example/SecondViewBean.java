/*
 * Displays Second.jsp with one static text child, From, which this class never sets itself.
 */
package example;

import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

/**
 * The second page, reached by forwardTo from HelloViewBean's Next button.
 */
public class SecondViewBean extends ViewBeanBase {

    public SecondViewBean() {
        setDefaultDisplayURL("/jsp/Second.jsp");
        registerChild("From", StaticTextField.class);
    }
}
