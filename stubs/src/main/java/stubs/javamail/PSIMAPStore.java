/*
 * Stand-in for the mail server's own JavaMail store: the IMAP store of the
 * JavaMail jar under the protocol name the mail adapter asks for.
 */
package stubs.javamail;

import com.sun.mail.imap.IMAPStore;

import javax.mail.Session;
import javax.mail.URLName;

/**
 * The store of the psimap protocol.
 */
public class PSIMAPStore extends IMAPStore {

    public PSIMAPStore(Session session, URLName url) {
        super(session, url, "psimap", false);
    }
}
