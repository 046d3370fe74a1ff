<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %>
<jato:useViewBean className="example.SecondViewBean">
<html>
<head><title>Second</title></head>
<body>
<h1>Second page</h1>
<p>Forwarded from the Hello page by <span id="from"><jato:text name="From"/></span>.</p>
<p><a href="<%= request.getContextPath() %>/app/Hello">Back</a></p>
</body>
</html>
</jato:useViewBean>
