<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.meltatra.jato.view.TreeView, com.meltatra.jato.view.ViewBean, java.net.URLEncoder" %>
<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %>
<jato:useViewBean className="example.TreeViewBean">
<html>
<head><title>Tree</title></head>
<body>
<h1>Tree</h1>
<ul>
<%  ViewBean pg = (ViewBean) pageContext.getAttribute("viewBean");
    TreeView tree = (TreeView) pg.getChild("Nodes");
    String link = pg.getModuleURL() + "/" + pg.getRequestInvocationName() + "?" + tree.getTreeHandleChildName() + "=";
    tree.resetNodeLocation();
    while (tree.nextNode()) { %>
<li style="margin-left:<%= 2 * tree.getNodeLevel() %>em"><%= tree.getNodeName() %> <%= tree.getTreeHandleChildValue() %>
<%      if (tree.isParentNode()) { %><a href="<%= link + URLEncoder.encode(String.valueOf(tree.getTreeHandleChildValue()), "UTF-8") %>"><%= tree.isNodeExpanded() ? "collapse" : "expand" %></a><% } %></li>
<%  } %>
</ul>
</body>
</html>
</jato:useViewBean>
