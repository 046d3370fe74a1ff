<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %>
<jato:useViewBean className="example.FooterViewBean">
<p id="footer"><jato:text name="Line"/></p>
</jato:useViewBean>
