<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %>
<jato:useViewBean className="example.ModelsViewBean">
<jato:setModelFieldValue modelClass="example.ContactModel" modelName="contact" lookInSession="true"
    name="dialCode" value="0047" valueType="java.lang.Integer"/>
<html>
<head><title><jato:getModelFieldValue modelClass="com.meltatra.jato.model.ResourceBundleModel" modelName="messages" name="title"/></title></head>
<body>
<h1 id="title"><jato:getModelFieldValue modelClass="com.meltatra.jato.model.ResourceBundleModel" modelName="messages" name="title"/></h1>
<p id="welcome"><jato:text name="Welcome"/></p>
<jato:form name="Models" defaultCommandChild="Save">
<h2>The page's default model</h2>
<p>Note: <jato:textField name="Note"/></p>
<h2>Contact: a default model with two contexts, kept in the session</h2>
<p>Context: <span id="context"><jato:text name="Context"/></span>
<jato:button name="Home" defaultValue="Home"/> <jato:button name="Work" defaultValue="Work"/></p>
<p>Phone: <jato:textField name="Phone"/> (the same model field in a second field: <span id="phone"><jato:text name="PhoneShown"/></span>;
dial code set by a JSP tag: <span id="dialCode"><jato:text name="DialCode"/></span>)</p>
<h2>Person: a bean found in the session</h2>
<p>Name: <jato:textField name="Name"/> (written to the contact too: <span id="contactName"><jato:text name="ContactName"/></span>)</p>
<p>Years: <jato:textField name="Years"/></p>
<p><jato:button name="Save" defaultValue="Save"/></p>
</jato:form>
<h2>Team: beans found in the request</h2>
<table>
<jato:tiledView name="Team"><tr><td><jato:text name="Member"/></td><td><jato:text name="Age"/></td></tr>
</jato:tiledView></table>
<p>The person's name read by a JSP tag: <span id="tagName"><jato:getModelFieldValue modelClass="com.meltatra.jato.model.BeanAdapterModel" modelName="person" name="name"/></span></p>
</body>
</html>
</jato:useViewBean>
