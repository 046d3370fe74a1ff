<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %>
<jato:useViewBean className="example.WebServiceViewBean">
<html>
<head><title>Web service</title></head>
<body>
<h1>Temperature conversion web service</h1>
<p>The conversion service (a stand-in, see stubs/webservice) is called through a web service model.</p>
<jato:form name="WebService" defaultCommandChild="Convert">
<p>Degrees Celsius: <jato:textField name="Celsius"/></p>
<p>Scale (<span id="scales"><jato:text name="Scales"/></span>): <jato:textField name="Scale"/></p>
<p><jato:button name="Convert" defaultValue="Convert"/></p>
<p>Result: <span id="result"><jato:text name="Result"/></span></p>
</jato:form>
</body>
</html>
</jato:useViewBean>
