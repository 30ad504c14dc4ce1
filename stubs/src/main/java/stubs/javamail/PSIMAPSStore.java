/*
 * Stand-in for the mail server's own JavaMail store: the IMAP store of the
 * JavaMail jar under the protocol name the mail adapter asks for.
 */
package stubs.javamail;

import com.sun.mail.imap.IMAPStore;

import javax.mail.Session;
import javax.mail.URLName;

/**
 * The store of the psimaps protocol, IMAP over SSL.
 */
public class PSIMAPSStore extends IMAPStore {

    public PSIMAPSStore(Session session, URLName url) {
        super(session, url, "psimaps", true);
    }
}
