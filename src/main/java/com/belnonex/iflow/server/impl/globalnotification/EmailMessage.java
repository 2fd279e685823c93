/*
 * Carries one outgoing e-mail as a serializable value. The three recipient lists start as empty
 * arrays, not null, so a sender that fills only the To list still passes empty Cc and Bcc lists.
 */
package com.belnonex.iflow.server.impl.globalnotification;

import java.io.Serializable;

/**
 * One e-mail handed to the e-mail adapter over RMI: sender, recipient lists, subject, body and the
 * body's MIME type (for example "text/plain; charset=UTF-8").
 */
public class EmailMessage implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String from;
    public String[] tolist = new String[0];
    public String[] cclist = new String[0];
    public String[] bcclist = new String[0];
    public String subject;
    public String message;
    public String mimeType;
}
