<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %>
<jato:useViewBean className="example.ContainersViewBean">
<html>
<head><title>Containers</title></head>
<body>
<h1>Containers</h1>
<jato:content name="Banner">
  Welcome to the containers page.
</jato:content>
<p id="summary"><jato:text name="Summary"/></p>
<jato:form name="Containers">
<jato:containerView name="Address">
<jsp:include page="/jsp/AddressPagelet.jsp"/>
<p>Zip: <jato:textField name="Zip" size="6"/></p>
</jato:containerView>
<p id="view">Back in ${currentContainerView.name}</p>
<p>Secret: [<jato:text name="Secret"/>]</p>
<p><jato:button name="Save" defaultValue="Save"/></p>
</jato:form>
<jato:content name="Help"><p id="help">Type an address and press Save.</p></jato:content>
<p><a href="Containers?help=on">Help</a> <a href="Containers?stop=yes">Stop early</a></p>
<jato:content name="Stop"><p id="end">End of the page.</p></jato:content>
<jato:content name="Footer"/>
</body>
</html>
</jato:useViewBean>
