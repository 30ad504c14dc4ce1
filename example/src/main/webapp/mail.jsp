<%@ page contentType="text/html; charset=UTF-8"
    import="com.iplanet.sso.SSOToken, com.sun.ssoadapter.SSOAdapterException,
            com.sun.ssoadapter.config.*, com.sun.ssoadapter.impl.JavaMailSSOAdapter,
            java.util.Properties, javax.mail.Folder, javax.mail.Store" %>
<%!
    static final String[] NAMES = {"host", "port", "protocol", "uid", "password", "domain", "validate"};

    String param(HttpServletRequest req, String name, String byDefault) {
        String value = req.getParameter(name);
        return value != null ? value : byDefault;
    }
%>
<%
    String result = null;
    if (request.getParameter("protocol") != null) {
        // The adapter's properties are the non-empty parameters; the token stands in for the user's sign-in.
        Properties props = new Properties();
        for (int i = 0; i < NAMES.length; i++) {
            String value = request.getParameter(NAMES[i]);
            if (value != null && value.trim().length() > 0) {
                props.setProperty(NAMES[i], value.trim());
            }
        }
        JavaMailSSOAdapter adapter = new JavaMailSSOAdapter();
        try {
            adapter.init("mail", new SSOToken("uid=" + props.getProperty("uid") + ",ou=People,o=example"), props);
            Store store = (Store) adapter.getConnection();
            if (store == null) {
                result = "No connection to the mail store.";
            } else {
                Folder inbox = store.getFolder("INBOX");
                inbox.open(Folder.READ_ONLY);
                result = "Logged in to " + adapter.imapProtocol + ": INBOX holds " + inbox.getMessageCount() + " messages.";
                inbox.close(false);
                adapter.closeConnection();
            }
        } catch (SSOAdapterException e) {
            result = "Invalid: " + e.getMessage();
        }
    }
    ClientAwareUserContext userContext = PSClientAwareContextFactory.getInstance().getClientAwareUserContext(request);
%>
<html>
<head><title>Mail</title></head>
<body>
<h1>Mail</h1>
<% if (result != null) { %><p id="result"><%= result %></p><% } %>
<form method="post">
  Host <input name="host" value="<%= param(request, "host", "localhost") %>">
  port <input name="port" value="<%= param(request, "port", "3143") %>">
  protocol <select name="protocol"><option>imap</option><option>pop3</option><option>psimap</option></select><br>
  User ID <input name="uid" value="<%= param(request, "uid", "alice") %>">
  password <input name="password" type="password" value="secret">
  domain <input name="domain" value="<%= param(request, "domain", "") %>">
  <label><input type="checkbox" name="validate" value="true" checked> validate</label>
  <button>Log in</button>
</form>
<p id="context">User context of this session (<%= session.getId() %>): <%= userContext %></p>
</body>
</html>
