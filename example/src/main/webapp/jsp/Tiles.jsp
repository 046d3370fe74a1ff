<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %>
<jato:useViewBean className="example.TilesViewBean">
<html>
<head><title>Tiles</title></head>
<body>
<h1>Tiles</h1>
<jato:form name="Tiles">
<table>
<jato:tiledView name="Rows">
<tr><td><jato:textField name="Name"/></td><td><jato:checkbox name="Done" label="done"/></td><td><jato:button name="Show" defaultValue="Show"/></td></tr>
</jato:tiledView>
</table>
<p><jato:button name="First" defaultValue="First"/> <jato:button name="Previous" defaultValue="Previous"/>
<jato:button name="Next" defaultValue="Next"/> <jato:button name="Last" defaultValue="Last"/></p>
<p>Shown: <span id="message"><jato:text name="Message"/></span></p>
</jato:form>
</body>
</html>
</jato:useViewBean>
