/*
 * Replacement for the WebDAV client library's model class (the library can't be had): the
 * <multistatus> body of a PROPFIND answer, read with simple-xml.
 */
package de.ralrenor.sardine.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "multistatus", strict = false)
public class Multistatus {

    @ElementList(inline = true, required = false)
    protected List<Response> response;

    public List<Response> getResponse() {
        if (response == null) {
            response = new ArrayList<Response>();
        }
        return response;
    }
}
