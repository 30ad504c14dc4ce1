<%@ page contentType="text/html; charset=UTF-8"
    import="com.sun.portal.container.ContainerRequest,
            com.sun.portal.container.portlet.*,
            com.sun.portal.container.portlet.impl.PortletContainerUtility,
            com.sun.portal.providers.context.ProviderContext" %>
<%!
    // The caller of the cache manager: a container request for one entity ID,
    // whose provider context keeps its properties in the HTTP session.
    ContainerRequest containerRequest(final HttpServletRequest req, final String entityID) {
        final HttpSession session = req.getSession();
        req.setAttribute("provider_context", new ProviderContext() {
            public Object getSessionProperty(String name) { return session.getAttribute(name); }
            public void setSessionProperty(String name, Object value) { session.setAttribute(name, value); }
        });
        return new ContainerRequest() {
            public String getEntityID() { return entityID; }
            public HttpServletRequest getHttpServletRequest() { return req; }
        };
    }
%>
<%
    String entity = request.getParameter("entity");
    String action = request.getParameter("action");
    CacheManager cache = (CacheManager) application.getAttribute(CacheManager.CACHE_MANAGER);
    String result = "";
    if (entity != null && entity.length() > 0 && action != null) {
        ContainerRequest creq = containerRequest(request, entity);
        if (action.equals("put")) {
            String expiry = request.getParameter("expiry");
            cache.putCachedPortlet(creq, new PortletCacheEntry(1,
                new StringBuffer(String.valueOf(request.getParameter("content"))), entity,
                Integer.parseInt(expiry == null || expiry.length() == 0 ? "-1" : expiry)));
            result = "stored";
        } else if (action.equals("get")) {
            PortletCacheEntry entry = cache.getCachedPortlet(creq);
            result = entry == null ? "no cached content" : "content: " + entry.getCachedContent();
        } else if (action.equals("expired")) {
            try {
                result = "expired: " + cache.isCacheExpired(creq);
            } catch (NoSuchCachedContentException e) {
                result = e.getMessage();
            }
        } else if (action.equals("remove")) {
            cache.removeCachedPortlet(creq);
            result = "removed";
        } else if (action.equals("removeAll")) {
            cache.removeAllCachedPortlets(creq);
            result = "all removed";
        }
    }
%>
<html>
<head><title>Portlet cache</title></head>
<body>
<h1>Portlet cache</h1>
<p>Cache manager: <%= cache %><br>
Portlet container: <%= application.getAttribute("portlet_container") %></p>
<form method="post">
  Entity ID (app|portlet|channel[|instance]): <input name="entity" value="<%= entity == null ? "" : entity %>"><br>
  Content: <input name="content"> Expiry in seconds (-1 never): <input name="expiry" value="-1"><br>
  <button name="action" value="put">put</button>
  <button name="action" value="get">get</button>
  <button name="action" value="expired">isCacheExpired</button>
  <button name="action" value="remove">remove</button>
  <button name="action" value="removeAll">removeAll</button>
</form>
<% if (entity != null && entity.length() > 0) { %>
<p id="result"><%= result %></p>
<p id="names">app: <%= PortletContainerUtility.getAppNameFromEntityID(entity) %>,
  portlet: <%= PortletContainerUtility.getPortletNameFromEntityID(entity) %>,
  channel: <%= PortletContainerUtility.getChannelNameFromEntityID(entity) %></p>
<% } %>
</body>
</html>
