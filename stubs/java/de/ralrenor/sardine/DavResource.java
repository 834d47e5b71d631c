/*
 * Replacement for the WebDAV client library's resource class (the library can't be had): one
 * member of a PROPFIND answer. getPath() is the decoded href, ending in "/" for a folder.
 */
package de.ralrenor.sardine;

import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import de.ralrenor.sardine.model.Prop;
import de.ralrenor.sardine.model.Response;

public class DavResource {

    private static final String[] DATE_FORMATS = { "EEE, dd MMM yyyy HH:mm:ss zzz", "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ssXXX" };

    private final URI href;
    private final Date creation;
    private final Date modified;
    private final String contentType;
    private final String etag;
    private final Long contentLength;
    private final boolean directory;

    DavResource(Response response) {
        href = URI.create(response.getHref().trim().replace(" ", "%20"));
        Prop prop = response.getPropstat().getProp();
        directory = prop.getResourcetype() != null && prop.getResourcetype().isCollection();
        contentType = prop.getGetcontenttype();
        etag = prop.getGetetag();
        long length = 0;
        try {
            length = Long.parseLong(prop.getGetcontentlength().trim());
        } catch (Exception e) {
            length = 0;
        }
        contentLength = length;
        Date created = parseDate(prop.getCreationdate());
        Date lastModified = parseDate(prop.getGetlastmodified());
        modified = lastModified != null ? lastModified : created != null ? created : new Date(0);
        creation = created != null ? created : modified;
    }

    private static Date parseDate(String value) {
        if (value == null) {
            return null;
        }
        for (String pattern : DATE_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(value.trim());
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    public URI getHref() {
        return href;
    }

    public String getPath() {
        String path = href.getPath();
        if (directory && !path.endsWith("/")) {
            path += "/";
        }
        return path;
    }

    public String getName() {
        String path = href.getPath();
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean isDirectory() {
        return directory;
    }

    public Long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public String getEtag() {
        return etag;
    }

    public Date getCreation() {
        return creation;
    }

    public Date getModified() {
        return modified;
    }
}
