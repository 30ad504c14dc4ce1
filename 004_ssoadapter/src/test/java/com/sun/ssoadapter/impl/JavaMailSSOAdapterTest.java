/*
 * Drives the mail adapter against GreenMail's SMTP, POP3 and IMAP test servers, which listen on
 * the usual ports plus 3000. Each test gets a fresh mailbox holding one message and builds an
 * adapter from properties and a token. The tests check the store it opens, how that store is
 * reused and closed, what init rejects, and which JavaMail session properties are derived from the
 * adapter properties.
 */
package com.sun.ssoadapter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.iplanet.sso.SSOToken;
import com.sun.mail.util.MailConnectException;
import com.sun.ssoadapter.SSOAdapterException;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class JavaMailSSOAdapterTest {

    @Rule
    public GreenMailRule mail = new GreenMailRule(ServerSetupTest.SMTP_POP3_IMAP);

    /**
     * This is an instance field, so each test gets its own token, and destroying it in one test
     * leaves the others alone. Its name carries the uid and ou values the proxy tests expect to
     * see used.
     */
    private SSOToken token = new SSOToken("uid=alice,ou=People,o=example");

    @Before
    public void mailbox() {
        // The single message sent below makes each inbox count start at 1.
        mail.setUser("alice@localhost", "alice", "secret");
        GreenMailUtil.sendTextEmailTest("alice@localhost", "bob@localhost", "Hello", "Hi Alice");
    }

    private static Properties props(String protocol, String port) {
        Properties props = new Properties();
        props.setProperty("host", "localhost");
        props.setProperty("protocol", protocol);
        props.setProperty("uid", "alice");
        props.setProperty("password", "secret");
        props.setProperty("validate", "true");
        if (port != null) {
            props.setProperty("port", port);
        }
        return props;
    }

    private JavaMailSSOAdapter adapter(Properties props) throws SSOAdapterException {
        JavaMailSSOAdapter adapter = new JavaMailSSOAdapter();
        adapter.init("mail", token, props);
        return adapter;
    }

    private static int inboxCount(Store store) throws Exception {
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        int count = inbox.getMessageCount();
        inbox.close(false);
        return count;
    }

    @Test
    public void imapStoreIsConnectedReusedAndClosed() throws Exception {
        // The protocol name is upper case, and the adapter is expected to accept it.
        JavaMailSSOAdapter adapter = adapter(props("IMAP", "3143"));
        Store store = (Store) adapter.getConnection();
        assertEquals(1, inboxCount(store));
        assertSame(store, adapter.getConnection());

        // The first close reports true and disconnects the store. A second close finds nothing to
        // close and reports false.
        assertTrue(adapter.closeConnection());
        assertFalse(store.isConnected());
        assertFalse(adapter.closeConnection());
    }

    @Test
    public void pop3AndPsimapStoresLogIn() throws Exception {
        assertEquals(1, inboxCount((Store) adapter(props("pop3", "3110")).getConnection()));
        assertEquals(1, inboxCount((Store) adapter(props("psimap", "3143")).getConnection()));
    }

    @Test
    public void pop3sWithoutAPortUsesThePop3sPort() throws Exception {
        try {
            // No port is given, so the adapter is expected to try local port 995, where nothing
            // listens. The port on the failure shows the default was used.
            adapter(props("pop3s", null)).getStore();
            fail("nothing listens on the POP3 over SSL port");
        } catch (MailConnectException expected) {
            assertEquals(995, expected.getPort());
        }
    }

    @Test
    public void proxyAuthWithoutAUserToActForDoesNotLogInAsTheAdmin() throws Exception {
        mail.setUser("admin@localhost", "admin", "adminpw");
        Properties props = props("imap", "3143");
        props.setProperty("enableProxyAuth", "true");
        props.setProperty("proxyAdminUid", "admin");
        props.setProperty("proxyAdminPassword", "adminpw");
        props.setProperty("userAttribute", "mail");
        // The token's name has no mail part, so there is no user to act for. getConnection is
        // expected to return null rather than a store logged in as the admin.
        assertNull(adapter(props).getConnection());
    }

    @Test
    public void uidWithDomainLogsInAsUserAtDomain() throws Exception {
        mail.setUser("bob@example.org", "bob@example.org", "pw");
        Properties props = props("imap", "3143");
        props.setProperty("uid", "bob");
        props.setProperty("password", "pw");
        props.setProperty("domain", "example.org");
        // The adapter logs in as uid@domain. The count is 0 because the message went to the other
        // mailbox.
        assertEquals(0, inboxCount((Store) adapter(props).getConnection()));

        props.setProperty("domain", "");
        // An empty domain leaves the plain uid, which has no account. The login fails and null
        // comes back.
        assertNull(adapter(props).getConnection());
    }

    @Test
    public void tokenChangeClosesTheStore() throws Exception {
        JavaMailSSOAdapter adapter = adapter(props("imap", "3143"));
        Store store = (Store) adapter.getConnection();
        // Destroying the token notifies the adapter, which registered with it in init and is
        // expected to close the store. The next getConnection must open a new store.
        token.destroy();
        assertFalse(store.isConnected());
        Store again = (Store) adapter.getConnection();
        assertNotSame(store, again);
        assertTrue(again.isConnected());
    }

    private static void expectInvalid(Properties props, String message) {
        try {
            new JavaMailSSOAdapter().init("mail", null, props);
            fail(message);
        } catch (SSOAdapterException expected) {
            assertEquals(message, expected.getMessage());
        }
    }

    @Test
    public void validationNamesTheFirstBadProperty() throws Exception {
        // Each step leaves one bad property, and the message must name it. When both password and
        // uid are missing, the uid message wins, so uid is checked first.
        Properties props = props("imap", "14x");
        expectInvalid(props, "The port must be a number.");
        props.setProperty("port", "143");
        props.remove("host");
        expectInvalid(props, "The host is missing.");
        props.setProperty("host", "localhost");
        props.setProperty("clientPort", "x");
        expectInvalid(props, "The client port must be a number.");
        props.remove("clientPort");
        props.remove("password");
        expectInvalid(props, "The password is missing.");
        props.remove("uid");
        expectInvalid(props, "The user ID is missing.");

        // Proxy auth makes uid and password optional. Setting validate to false then skips all
        // checks, so a bad port and a missing host pass too.
        props.setProperty("enableProxyAuth", "true");
        adapter(props);
        props.setProperty("validate", "false");
        props.setProperty("port", "x");
        props.remove("host");
        adapter(props);
    }

    @Test
    public void sessionPropertiesFollowTheAdapterProperties() throws Exception {
        Properties props = props("pop3", null);
        props.setProperty("timeout", "30000");
        props.setProperty("connectiontimeout", "not a number");
        props.setProperty("smtpServer", "smtp.example.org");
        Properties session = adapter(props).getSession().getProperties();
        assertEquals("30000", session.getProperty("mail.pop3.timeout"));
        assertNull(session.getProperty("mail.pop3.connectiontimeout"));
        assertEquals("smtp.example.org", session.getProperty("mail.smtp.host"));

        props = props("psimaps", null);
        // psimaps keeps its timeouts under the imap prefix, while its socket settings use the
        // psimaps prefix. The SMTP host defaults to host, and the SSL port defaults to 993.
        props.setProperty("connectiontimeout", "5000");
        props.setProperty("enableProxyAuth", "true");
        props.setProperty("domain", "example.org");
        session = adapter(props).getSession().getProperties();
        assertEquals("5000", session.getProperty("mail.imap.connectiontimeout"));
        assertEquals("localhost", session.getProperty("mail.smtp.host"));
        assertEquals("javax.net.ssl.SSLSocketFactory", session.getProperty("mail.psimaps.socketFactory.class"));
        assertEquals("false", session.getProperty("mail.psimaps.socketFactory.fallback"));
        assertEquals("993", session.getProperty("mail.psimaps.socketFactory.port"));
        assertEquals("alice@example.org", session.getProperty("mail.psimaps.proxyauth.user"));

        // An explicit port and factory class replace the defaults. userAttribute ou makes the
        // proxy user the token's ou value instead of its uid.
        props.setProperty("port", "1993");
        props.setProperty("socketFactoryClass", "my.Factory");
        props.setProperty("userAttribute", "ou");
        session = adapter(props).getSession().getProperties();
        assertEquals("1993", session.getProperty("mail.psimaps.socketFactory.port"));
        assertEquals("my.Factory", session.getProperty("mail.psimaps.socketFactory.class"));
        assertEquals("People@example.org", session.getProperty("mail.psimaps.proxyauth.user"));

        // With the token destroyed there is no user to act for, so no proxyauth user is set.
        token.destroy();
        assertNull(adapter(props).getSession().getProperty("mail.psimaps.proxyauth.user"));
    }
}
