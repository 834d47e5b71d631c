/*
 * Replacement for the WebDAV client library's model class (the library can't be had): one
 * <propstat> of a PROPFIND <response>, read with simple-xml.
 */
package de.ralrenor.sardine.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "propstat", strict = false)
public class Propstat {

    @Element(required = false)
    protected Prop prop;
    @Element(required = false)
    protected String status;
    @Element(required = false)
    protected Error error;
    @Element(required = false)
    protected String responsedescription;

    public Prop getProp() {
        if (prop == null) {
            prop = new Prop();
        }
        return prop;
    }

    public String getStatus() {
        return status;
    }
}
