/*
 * Replacement for the WebDAV client library's model class (the library can't be had): the
 * <prop> values of one resource, read with simple-xml.
 */
package de.ralrenor.sardine.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "prop", strict = false)
public class Prop {

    @Element(required = false)
    protected String getlastmodified;
    @Element(required = false)
    protected String creationdate;
    @Element(required = false)
    protected String getcontentlength;
    @Element(required = false)
    protected String getcontenttype;
    @Element(required = false)
    protected String getetag;
    @Element(required = false)
    protected Resourcetype resourcetype;

    public String getGetlastmodified() {
        return getlastmodified;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public String getGetcontentlength() {
        return getcontentlength;
    }

    public String getGetcontenttype() {
        return getcontenttype;
    }

    public String getGetetag() {
        return getetag;
    }

    public Resourcetype getResourcetype() {
        return resourcetype;
    }
}
