<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %>
<jato:useViewBean className="example.LinksViewBean">
<html>
<head><title>Links</title></head>
<body>
<h1>Links</h1>
<p id="result"><jato:text name="Result" defaultValue="Nothing clicked yet."/></p>
<p><jato:href name="Go" queryParams="topic=jobs" title="Go there">Go</jato:href></p>
<jato:form name="Links">
<p>Note: <jato:text name="Note"/> <jato:button name="Send" defaultValue="Send"/></p>
</jato:form>
<p><jato:image name="Logo" alt="logo" width="16" height="16"/></p>
<iframe <jato:frameSrc name="Inner" location="internal"/> width="600" height="200"></iframe>
</body>
</html>
</jato:useViewBean>
