/*
 * Simple XML mapping of one response element holding an href, an optional status, property-status
 * blocks, a description and an error. Only href is required when parsing, and its getter turns a
 * missing value into an empty string and stores it.
 */
package de.ralrenor.sardine.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Response {

    @Element
    protected String href;
    @Element(required = false)
    protected String status;
    /**
     * Inline means each propstat child sits directly inside the response element, with no wrapping
     * list element.
     */
    @ElementList(inline = true, required = false)
    protected List<Propstat> propstat;
    @Element(required = false)
    protected String responsedescription;
    @Element(required = false)
    protected Error error;

    public String getHref() {
        if (href == null) {
            href = new String();
        }
        return this.href;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * Returns the first propstat, or a new empty Propstat when there are none. A null list is
     * replaced by an empty list as a side effect.
     */
    public Propstat getPropstat() {
        Propstat item = new Propstat();
        if (propstat == null) {
            propstat = new ArrayList<Propstat>();
        }
        if (propstat != null && propstat.size() > 0) {
            item = propstat.get(0);
        }
        return item;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error value) {
        this.error = value;
    }

    public String getResponsedescription() {
        return responsedescription;
    }

    public void setResponsedescription(String value) {
        this.responsedescription = value;
    }

}
