<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %>
<jato:useViewBean className="example.ItemsViewBean">
<html>
<head><title>Items</title></head>
<body>
<h1>Items</h1>
<jato:form name="Items">
<p>Show: <jato:combobox name="Filter"/> <jato:button name="Apply" defaultValue="Apply"/></p>
<table border="1">
<tr><th>Id</th><th>Name</th><th>Quantity</th></tr>
<jato:tiledView name="Rows">
<tr class="item"><td><jato:text name="Id"/></td><td><jato:text name="Name"/></td><td><jato:text name="Qty"/></td></tr>
</jato:tiledView>
</table>
<p><jato:button name="First" defaultValue="First"/> <jato:button name="Previous" defaultValue="Previous"/>
<jato:button name="Next" defaultValue="Next"/> <jato:button name="Last" defaultValue="Last"/></p>
<h2>Item</h2>
<p>Id: <jato:textField name="Id"/> Name: <jato:textField name="Name"/> Quantity: <jato:textField name="Qty"/></p>
<p><jato:button name="Insert" defaultValue="Insert"/> <jato:button name="Update" defaultValue="Update"/>
<jato:button name="Delete" defaultValue="Delete"/></p>
<p id="message"><jato:text name="Message"/></p>
</jato:form>
</body>
</html>
</jato:useViewBean>
