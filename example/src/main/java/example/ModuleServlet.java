package example;

import com.meltatra.jato.ApplicationServletBase;

/**
 * The example's module servlet: maps /app/&lt;Page&gt; to example.&lt;Page&gt;ViewBean.
 */
public class ModuleServlet extends ApplicationServletBase {
}
