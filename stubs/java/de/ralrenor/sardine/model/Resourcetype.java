/*
 * Replacement for the WebDAV client library's model class (the library can't be had): the
 * <resourcetype> of a resource; a <collection/> in it marks a folder.
 */
package de.ralrenor.sardine.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "resourcetype", strict = false)
public class Resourcetype {

    @Element(required = false)
    protected Collection collection;

    public boolean isCollection() {
        return collection != null;
    }

    @Root(name = "collection", strict = false)
    public static class Collection {
    }
}
