<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %>
<jato:useViewBean className="example.FieldsViewBean">
<html>
<head><title>Fields</title></head>
<body>
<h1>Fields</h1>
<jato:form name="Fields">
<jato:hidden name="Token"/>
<p>Memo: <jato:textArea name="Memo" rows="3" cols="30"/></p>
<p>Phone: <jato:textField name="Phone" size="12"/> shown as <span id="phone"><jato:text name="Phone" formatType="string" formatMask="(###) ###-####"/></span></p>
<p>Born: <jato:textField name="Born"/> shown as <span id="born"><jato:text name="Born" formatType="date" formatMask="dd.MM.yyyy"/></span></p>
<p>Price: <jato:textField name="Price"/> shown as <span id="price"><jato:text name="Price" formatType="currency" formatMask="$#,##0.00"/></span></p>
<p>Ratio: <jato:textField name="Ratio"/> shown as <span id="ratio"><jato:text name="Ratio" formatType="decimal" formatMask="0.00%"/></span></p>
<p>Comment: <jato:textField name="Comment"/> reads <span id="comment"><jato:getFieldValue name="Comment"/></span></p>
<jato:setFieldValue name="Count" value=" 0042 " valueType="Integer"/>
<p>Count set by the page: <span id="count"><jato:text name="Count" formatType="decimal" formatMask="#,##0.0"/></span></p>
<p><jato:checkbox name="Agree" label="I agree"/> (value <span id="agree"><jato:text name="Agree"/></span>)</p>
<p><jato:button name="Save" defaultValue="Save"/></p>
</jato:form>
</body>
</html>
</jato:useViewBean>
