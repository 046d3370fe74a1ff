<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %>
<jato:useViewBean className="example.ChoicesViewBean">
<html>
<head><title>Choices</title></head>
<body>
<h1>Choices</h1>
<jato:form name="Choices">
<p>Size: <jato:radioButtons name="Size" layout="horizontal"/></p>
<p>Shape: <jato:radioButtons name="Shape"/></p>
<p>Color: <jato:combobox name="Color"/></p>
<p>Fruit: <jato:combobox name="Fruit"/></p>
<p>Days: <jato:listbox name="Days" size="3" multiple="true"/></p>
<p>Tags: <jato:listbox name="Tags" size="4" multiple="true"/></p>
<p><jato:button name="Update" defaultValue="Update"/></p>
</jato:form>
</body>
</html>
</jato:useViewBean>
