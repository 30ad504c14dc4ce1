package com.sun.ssoadapter.impl;

import com.iplanet.am.sdk.AMException;
import com.iplanet.am.sdk.AMStoreConnection;
import com.iplanet.am.sdk.AMUser;
import com.iplanet.sso.SSOException;
import com.iplanet.sso.SSOToken;
import com.iplanet.sso.SSOTokenEvent;
import com.sun.ssoadapter.SSOAdapter;
import com.sun.ssoadapter.SSOAdapterDebug;
import com.sun.ssoadapter.SSOAdapterException;
import com.sun.ssoadapter.ValidationException;

import java.util.Enumeration;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.Store;

/**
 * This class is an SSO Adapter based on the JavaMail API.
 * It accepts an SSOToken from the SSO framework and automatically authenticates
 * to an IMAP, POP, or PSIMAP mail server to retrieve a connected Store. 
 * It provides a Store to the client and also returns the same Store upon 
 * subsequent requests. This adapter can accept many different types of 
 * properties to enable easy configuration.
 * <p>
 * The connection is closed when the SSOToken used to connect changes. So a
 * new connection would be established if a new SSOToken is used.
 * <p>
 * This class is NOT thread-safe.
 */
public class JavaMailSSOAdapter extends SSOAdapter {
    protected 
    Store mailStore = null;    
    protected 
    Session mailSession = null;
        
    public static final String imap = "imap";
    public static final String imaps = "imaps";
    public static final String psimap = "psimap";
    public static final String psimaps = "psimaps";

    public static final String pop3 = "pop3";
    public static final String pop3s = "pop3s";

    public String imapProtocol = "";

    // default socket factory for psimaps
    private final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";

    /**
     * Initializes the adapter with the specified properties
     * @param adapterName String which is the name the adapter instance
     * @param token SSOToken which holds user authentication information
     * @param adapterProperties Properties which hold adapter-specific properties
     * @exception SSOAdapterException when the adapter could not be initialized
     */
    public void init(String adapterName, SSOToken token, Properties adapterProperties) throws SSOAdapterException {
        super.init(adapterName,token,adapterProperties);
        // Validation runs only for the exact value "true". It runs before the protocol is read.
        if (adapterProperties.getProperty("validate","false").equals("true")) {
            try {
                validate();
            } catch (ValidationException ve) {
                throw new SSOAdapterException(ve.getLocalizedMessage("ssoadapter",locale),true);
            }
        }
        
        // "protocol" must be present, or the equalsIgnoreCase call below throws
        // NullPointerException.
        String protocolString = adapterProperties.getProperty("protocol");
        // Matching ignores case, and imapProtocol always holds the lower-case constant. Any
        // unrecognised value, for example "smtp", becomes pop3.
        if(protocolString.equalsIgnoreCase(imaps))
            imapProtocol = imaps;
        else if(protocolString.equalsIgnoreCase(imap))
            imapProtocol = imap;
        else if(protocolString.equalsIgnoreCase(psimap))
            imapProtocol = psimap;
        else if(protocolString.equalsIgnoreCase(psimaps))
            imapProtocol = psimaps;
        else if(protocolString.equalsIgnoreCase(pop3s))
            imapProtocol = pop3s;
        else
            imapProtocol = pop3;

        SSOAdapterDebug.logMessage("JavaMailSSOAdapter.init() imapProtocol="+
                                                    imapProtocol);
    }

    /**
     * Validates the set of properties. This method makes sure that the minimal
     * set of properties required are present and correct.
     * @exception ValidationException First invalid property encountered.
     */
    public void validate() throws ValidationException {
        // A port only has to parse as an int. There is no range check, so "70000" passes.
        String portString = adapterProperties.getProperty("port");
        if(portString != null) {
            try {
                Integer.parseInt(portString);
            } catch (Exception e) {
                ValidationException ve = new ValidationException();
                ve.setErrorMessageID("invalidPort");
                throw ve;
            }
        }

        // host is the only property that is always required.
        String hostString = adapterProperties.getProperty("host");
        if(hostString == null) {
            ValidationException ve = new ValidationException();
            ve.setErrorMessageID("missingHost");
            throw ve;
        }
        
        String clientPortString = adapterProperties.getProperty("clientPort");
        if(clientPortString != null) {
            try {
                Integer.parseInt(clientPortString);
            } catch (Exception e) {
                ValidationException ve = new ValidationException();
                ve.setErrorMessageID("invalidClientPort");
                throw ve;
            }
        }

        String enableProxyAuth = adapterProperties.getProperty(
                                 "enableProxyAuth","false");
        // uid and password are required only when enableProxyAuth is exactly "false"; any other
        // value skips both checks.
        if (enableProxyAuth.equals("false")) {
            String uidString = adapterProperties.getProperty("uid");
            if(uidString == null) {
                ValidationException ve = new ValidationException();
                ve.setErrorMessageID("missingUid");
                throw ve;
            }
            String passwordString = adapterProperties.getProperty("password");
            if(passwordString == null) {
                ValidationException ve = new ValidationException();
                ve.setErrorMessageID("missingPassword");
                throw ve;
            }
        }

    }

    /**
     * Gets a connection to the system handled by this adapter. This method
     * can return the underlying connection itself.
     * @see com.sun.ssoadapter.SSOAdapter
     * @return Object a connection to the system handled by this adapter
     */
    public Object getConnection() {
        // Returns null when the store cannot be obtained; the exception is logged and not
        // rethrown.
        Object obj = null;
        SSOAdapterDebug.logMessage("JavaMailSSOAdapter.getConnection() called");
        try { 
            obj = getStore(); 
        } catch (Exception e) { 
            SSOAdapterDebug.logMessage(identifier+" failed to get connection. ", 
                                                                      e);
        }
        if(obj != null)
            SSOAdapterDebug.logMessage(identifier+" connected to store");
        return obj;
    }

    /**
     * Checks to see if a current physical connection is active.
     * @return boolean True if connection is connected and active, else false.
     */
    public boolean isAvailable() {
        // A store that exists but has been disconnected counts as unavailable, so getStore will
        // build and connect a new one.
        if(mailStore == null || !mailStore.isConnected()) {
            SSOAdapterDebug.logMessage(
                            "JavaMailSSOAdapter.isAvailable() returning false");
            return false;
        }
        SSOAdapterDebug.logMessage(
                           "JavaMailSSOAdapter.isAvailable() returning true");
        return true;
    }


    /**
     * Retrieves a Store from the JavaMail API.
     *
     * @return Store - the Store handled by JavaMail API
     * @exception Exception when if the Store cannot be retrieved.
     */
    public Store getStore() throws Exception {
        SSOAdapterDebug.logMessage("JavaMailSSOAdapter.getStore(): called");    
        // A connected store is returned as is, with no check against the current properties or
        // token.
        if (isAvailable()) return mailStore;

        Session mailSession = getSession();
        // getSession returns null when "host" is unset; in that case no store is built.
        if(mailSession == null) return null;
        String enableProxyAuth = adapterProperties.getProperty(
                                              "enableProxyAuth","false");
        String uid = null;
        String password = null;
        String portString = null;

        // Default ports: psimaps and imaps use 993, pop3 uses 110, pop3s uses 995, and the rest
        // use 143. An explicit "port" always wins.
        if( imapProtocol.equalsIgnoreCase(psimaps) ||
            imapProtocol.equalsIgnoreCase(imaps) ) {
            portString = adapterProperties.getProperty("port","993");
        } else {
            portString = adapterProperties.getProperty("port", 
                      imapProtocol.equals(pop3) ? "110" :
                      imapProtocol.equals(pop3s) ? "995" : "143");
        }

        if(SSOAdapterDebug.messageEnabled()) {
            SSOAdapterDebug.logMessage("JavaMailSSOAdapter.getStore()"+
                  " adapterProperties returns:");
            SSOAdapterDebug.logMessage("enableProxyAuth="+enableProxyAuth+
                                        "\nportString="+portString+
                                        "\nimapProtocol="+imapProtocol);
        }

        String protocolString = imapProtocol;

        // Proxy auth logs in with the admin credentials. The user to act for is set as a session
        // property in getSession. With no token, or when getSession found no user to act for, uid
        // and password stay null, so the login fails.
        if(enableProxyAuth.equals("true")) {
            SSOToken tok = getSSOToken(); 
            if(tok != null && mailSession.getProperty(
                                  "mail."+imapProtocol+".proxyauth.user") != null) {

                uid = adapterProperties.getProperty("proxyAdminUid");
                password = adapterProperties.getProperty("proxyAdminPassword");
            }
        }
        else {
            uid = adapterProperties.getProperty("uid");
            password = adapterProperties.getProperty("password");
            String domain = adapterProperties.getProperty("domain");
            if(domain != null && !domain.equals("") ) {
                // For example, uid "u1" with domain "d1" logs in as "u1@d1". An empty domain is
                // ignored.
                uid +=  "@"+domain;
                SSOAdapterDebug.logMessage(identifier+" domain=|"+domain+"|");
            }
            
        }

        SSOAdapterDebug.logMessage(identifier+
                     " retrieving store with protocol "+protocolString);
        SSOAdapterDebug.logMessage(identifier+
                     "Connecting with following properties: "+
                     "\nuid="+uid+
                     "\nportString="+portString+
                     "\nhost="+adapterProperties.getProperty("host"));

        // The previous store is replaced but not closed here; it has already failed the
        // isAvailable check above.
        mailStore = mailSession.getStore(protocolString);
        // parseInt throws NumberFormatException for a non-numeric port. That can only reach here
        // when validation was off.
        mailStore.connect(adapterProperties.getProperty("host"), 
                          Integer.parseInt(portString),
                          uid,
                          password);
        return mailStore;
    }

    /**
     * Returns a Session object for the specified properties in this instance.
     *
     * @return Session the JavaMail Session to retrieve a Store.
     * @see javax.mail.Session
     * @exception Exception when if the Session could not be instantiated.
     */
    public Session getSession() throws Exception {
        SSOAdapterDebug.logMessage("JavaMailSSOAdapter.getSession(): called");    
        // The session is cached until closeConnection or ssoTokenChanged resets it.
        if(mailSession != null) {
            SSOAdapterDebug.logMessage("JavaMailSSOAdapter.getSession():"+
                 " mailSession not null.");
            return mailSession;
        }
        String host = adapterProperties.getProperty("host");
        if (host == null) return null;
        String smtpPort = adapterProperties.getProperty("smtpPort");
        String enableProxyAuth = adapterProperties.getProperty("enableProxyAuth","false");

        Properties props = new Properties();
        props.put("mail.debug", "false");
        props.put("mail.store.pkgs", "com.sun.mail");
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.imap.fetchsize", "16384");
        // SMTP goes to smtpServer when it is set, otherwise to the mail host.
        props.put("mail.smtp.host", adapterProperties.getProperty(
                       "smtpServer",host) );
        if (smtpPort != null)
            props.put( "mail.smtp.port", smtpPort );

        SSOAdapterDebug.logMessage("JavaMailSSOAdapter.getSession(): "+
                                    "imapProtocol="+imapProtocol);

        // Socket factory settings are made only for psimaps. The factory port follows "port" and
        // defaults to 993, the same default getStore uses.
        if(imapProtocol.equals(psimaps)) {

            String s = adapterProperties.getProperty("socketFactoryClass");
            if(s != null && s.length() > 0) {
                if (SSOAdapterDebug.messageEnabled())
                    SSOAdapterDebug.logMessage("JavaMailSSOAdapter.getSession():"+
                                      " set socketFactory to "+s); 
                props.setProperty("mail.psimaps.socketFactory.class", s);
            } else {
                if (SSOAdapterDebug.messageEnabled())
                    System.out.println("JavaMailSSOAdapter.getSession():"+
                                      " defaulting socketFactory to "+
                                      SSL_FACTORY);
                props.setProperty("mail.psimaps.socketFactory.class", SSL_FACTORY);
            }

            s = adapterProperties.getProperty("socketFactoryFallback");
            if(s != null && s.length() > 0) {
                if (SSOAdapterDebug.messageEnabled())
                    SSOAdapterDebug.logMessage(
                                      "JavaMailSSOAdapter.getSession():"+
                                      " set socketFactory fallback to "+s);
                props.setProperty("mail.psimaps.socketFactory.fallback", s);
            } else {
                if (SSOAdapterDebug.messageEnabled())
                    SSOAdapterDebug.logMessage("JavaMailSSOAdapter.getSession():"+  
                         " defaulting socketFactory fallback to false");    
                props.setProperty("mail.psimaps.socketFactory.fallback", "false");
            }

            s = adapterProperties.getProperty("port");
            if(s != null && s.length() > 0) {
                if (SSOAdapterDebug.messageEnabled())
                    SSOAdapterDebug.logMessage("JavaMailSSOAdapter.getSession():"+
                                      " set socketFactory port to "+s);
                props.setProperty("mail.psimaps.socketFactory.port", s);
            } else {
                if (SSOAdapterDebug.messageEnabled())
                    SSOAdapterDebug.logMessage("JavaMailSSOAdapter.getSession():"+
                                      " defaulting socketFactory port to 993");
                props.setProperty("mail.psimaps.socketFactory.port", "993");
            }
        }

        // The timeout keys use the protocol itself for pop3, pop3s and imaps, and "imap" for every
        // other protocol. For example, psimaps with timeout "30000" sets mail.imap.timeout=30000.
        String p = null;
        if (imapProtocol.equals(pop3) ||
            imapProtocol.equals(pop3s) || imapProtocol.equals(imaps))
            p = imapProtocol;
        else
            p = imap;

        String timeoutString = adapterProperties.getProperty("timeout");
        if(timeoutString != null) {
            try {
                // Parsed only to reject non-numeric values; these are logged and dropped, and the
                // string itself is stored.
                Integer.parseInt(timeoutString);
                props.put("mail."+p+".timeout", timeoutString);
            } catch (Exception e) {
                SSOAdapterDebug.logError(identifier+
                           "incorrect timeout value", e);
            }
        }

        timeoutString = adapterProperties.getProperty("connectiontimeout");
        if(timeoutString != null) {
            try {
                Integer.parseInt(timeoutString);
                props.put("mail."+p+".connectiontimeout",timeoutString);
            } catch (Exception e) {
                SSOAdapterDebug.logError(identifier+
                           "incorrect connectiontimeout value", e);
            }
        }


        if(enableProxyAuth.equals("true")) {
            SSOToken tok = getSSOToken();
            AMStoreConnection amsc = null;
            AMUser auser = null;
            String usrAttr = null;
            String puid = null;
                
            props.put("mail.psimap.fetchsize", "16384");
                
            if(tok != null) {

                // The user attribute defaults to "uid". Its value, with "@domain" appended when a
                // domain is set, becomes the user the admin acts for.
                usrAttr = adapterProperties.getProperty(
                          "userAttribute","uid");
                try {
                    amsc =  new AMStoreConnection(tok);
                    auser = amsc.getUser(tok.getPrincipal().getName());
                    puid = auser.getStringAttribute(usrAttr);
                    
                } catch (SSOException ssoe) {
                    SSOAdapterDebug.logError(identifier+
                            "proxy uid retrieval failed " , ssoe);
                } catch (AMException ame) {
                    SSOAdapterDebug.logError(identifier+
                            "proxy uid retrieval failed " , ame);
                }
                if(puid != null && puid.length() > 0) {
                    String domain = adapterProperties.getProperty(
                                                           "domain");
                    if(domain != null && domain.length() > 0 ) {
                        puid +=  "@"+domain;
                    }
                    // The key uses the exact protocol, for example mail.psimap.proxyauth.user. It
                    // is set only when a non-empty value was found.
                    props.put("mail."+imapProtocol+".proxyauth.user",puid);
                }
                SSOAdapterDebug.logMessage(identifier+
                                  "connecting with proxy uid="+puid);
            }

        }
          
        if (SSOAdapterDebug.messageEnabled()) {
            SSOAdapterDebug.logMessage("JavaMailSSOAdapter.getSession():"+
                                                         " props contains:");
            String key = null;
            Enumeration e = props.propertyNames();
            while(e.hasMoreElements()) {
                key = (String)e.nextElement();
                SSOAdapterDebug.logMessage(key+"="+props.getProperty(key));
            }
        }

        // Session.getInstance builds a new session from props rather than the shared default one.
        mailSession = Session.getInstance(props, null);
        return mailSession;
    }


    /**
     * This method closes the currently cached Store connected 
     * to the mailserver..
     * @return boolean the status signalling success or failure.
     */

    public boolean closeConnection() {
        boolean retval = true;
        try {
            // With no cached store this throws, so the method returns false and the fields are
            // left as they were.
            mailStore.close();
            mailStore = null;
            mailSession = null;
        } catch (Exception e) {
            retval = false;
        }
        SSOAdapterDebug.logMessage(identifier+" closed connection to store");
        return retval;
    }

    /**
     * This method is called when the SSOToken changes.
     * It closes the currently cached Store connected 
     * to the mailserver..
     *
     * @param evt SSOTokenEvent is the event that has taken place.
     */
    public void ssoTokenChanged(SSOTokenEvent evt) {
        try {
            // close the mailstore on every token event
            if(mailStore != null) {
                mailStore.close();
            }
        } catch (Exception e) {
            // just log any exceptions and swallow them.
            SSOAdapterDebug.logMessage(identifier+" failed to close connection "+
                                       "to store ", e);
            return;
        } finally {
            // The store and session of the old token are dropped even when close throws.
            mailStore = null;
            mailSession = null;
        }
        SSOAdapterDebug.logMessage(identifier+" closed connection to store");
    }
}
