/*
 * Lets an HttpCookie go through Java serialization by writing its fields by hand, since HttpCookie
 * is not itself Serializable. writeObject writes the wrapped cookie's fields in a fixed order,
 * readObject reads them back in that order into a new cookie, and getCookie hands out whichever
 * cookie this instance holds.
 */
package com.zalvonex.dometcorse.helpers;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableCookie implements Serializable {
    private static final long serialVersionUID = 6374381828722046732L;
    /**
     * Transient and assigned only by the constructor, so it stays null on an instance produced by
     * deserialization.
     */
    private final transient HttpCookie cookie;
    /**
     * Set only by readObject, so it is non-null only on a deserialized instance.
     */
    private transient HttpCookie clientCookie;

    SerializableCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }


    /**
     * Reads must mirror writeObject exactly: six strings, a long, an int, then two booleans.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {


        String name = (String) in.readObject();
        String value = (String) in.readObject();
        clientCookie = new HttpCookie(name, value);
        String comment = (String) in.readObject();
        clientCookie.setComment(comment);
        String commentURL = (String) in.readObject();
        clientCookie.setCommentURL(commentURL);
        String domain = (String) in.readObject();
        clientCookie.setDomain(domain);
        String path = (String) in.readObject();
        clientCookie.setPath(path);
        // Holds the value written from getMaxAge, so it restores the max-age.
        long expires = in.readLong();
        clientCookie.setMaxAge(expires);
        int version = in.readInt();
        clientCookie.setVersion(version);
        boolean isSecure = in.readBoolean();
        clientCookie.setSecure(isSecure);
        boolean isDiscard = in.readBoolean();
        clientCookie.setDiscard(isDiscard);

    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getPath());
        out.writeLong(cookie.getMaxAge());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());
    }

    /**
     * Prefers the rebuilt cookie, so this works both before and after a serialization round trip.
     */
    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }
}
