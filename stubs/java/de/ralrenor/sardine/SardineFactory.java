/*
 * Replacement for the WebDAV client library's entry point (the library can't be had): hands out
 * a client that signs every request with the given user and password (basic auth).
 */
package de.ralrenor.sardine;

public final class SardineFactory {

    private SardineFactory() {
    }

    public static Sardine begin(String username, String password) {
        return new Sardine(username, password);
    }
}
