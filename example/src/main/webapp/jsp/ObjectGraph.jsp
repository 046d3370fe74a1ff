<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %>
<jato:useViewBean className="example.ObjectGraphViewBean">
<html>
<head><title>Object graph</title></head>
<body>
<h1>Object graph</h1>
<jato:form name="ObjectGraph" defaultCommandChild="Save">
<p>Customer (/customer/name): <jato:textField name="CustomerName"/> City (/customer/city): <jato:textField name="City"/></p>
<p>Delivery note (/notes/delivery): <jato:textField name="Delivery"/></p>
<table>
<tr><th>Item (/orders[]/item)</th><th>Amount (/orders[]/amount)</th></tr>
<jato:tiledView name="Orders"><tr><td><jato:text name="Item"/></td><td><jato:textField name="Amount"/></td></tr>
</jato:tiledView></table>
<p><span id="summary"><jato:text name="Summary"/></span> <jato:button name="Save" defaultValue="Save"/></p>
<h2>Add an order (operation addOrder)</h2>
<p>Item: <jato:textField name="NewItem"/> Amount: <jato:textField name="NewAmount"/>
<jato:button name="Add" defaultValue="Add"/> Orders now: <span id="added"><jato:text name="Added"/></span></p>
<h2>Any path</h2>
<p>Path: <jato:textField name="Path"/> Value: <jato:textField name="Value"/>
<jato:button name="Read" defaultValue="Read"/> <jato:button name="Write" defaultValue="Write"/></p>
</jato:form>
<p>The customer read by a JSP tag: <span id="tagName"><jato:getModelFieldValue
  modelClass="com.meltatra.jato.model.object.ObjectAdapterModel" modelName="account" name="/customer/name"/></span></p>
</body>
</html>
</jato:useViewBean>
