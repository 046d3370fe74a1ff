<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %>
<jato:pagelet>
<p>Street: <jato:textField name="Street"/></p>
<p>City: <jato:textField name="City"/></p>
</jato:pagelet>
