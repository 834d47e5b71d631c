/*
 * Replacement for the WebDAV client library's model class (the library can't be had): the
 * <error> element of a WebDAV answer. Its content is not read.
 */
package de.ralrenor.sardine.model;

import org.simpleframework.xml.Root;

@Root(name = "error", strict = false)
public class Error {
}
