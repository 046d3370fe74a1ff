<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %>
<jato:useViewBean className="example.HelloViewBean">
<html>
<head><title>Hello</title></head>
<body>
<h1>Hello</h1>
<jato:form name="Hello" defaultCommandChild="Greet">
<p>Your name: <jato:textField name="Name"/></p>
<p>Reply: <span id="reply"><jato:text name="Reply"/></span></p>
<p>Submissions: <span id="count"><jato:text name="Count"/></span></p>
<p><jato:button name="Greet" defaultValue="Greet"/> <jato:button name="Next" defaultValue="Next page"/></p>
</jato:form>
</body>
</html>
</jato:useViewBean>
