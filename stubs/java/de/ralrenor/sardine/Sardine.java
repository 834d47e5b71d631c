/*
 * Replacement for the WebDAV client library (the library can't be had): the verbs the app uses
 * (PROPFIND, GET, PUT, DELETE, MOVE, MKCOL) over OkHttp, with basic auth sent on every request.
 * An answer with a status of 300 or more throws an IOException.
 */
package de.ralrenor.sardine;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.simpleframework.xml.core.Persister;

import de.ralrenor.sardine.model.Multistatus;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Sardine {

    private static final MediaType XML = MediaType.parse("text/xml; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final String PROPFIND_ALLPROP = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<propfind xmlns=\"DAV:\"><allprop/></propfind>";
    private static OkHttpClient client;

    private final String authorization;

    Sardine(String username, String password) {
        authorization = Credentials.basic(username == null ? "" : username, password == null ? "" : password);
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS).followRedirects(false).build();
        }
        return client;
    }

    private Response execute(String url, String method, RequestBody body, String... headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).method(method, body)
                .header("Authorization", authorization);
        for (int i = 0; i + 1 < headers.length; i += 2) {
            builder.header(headers[i], headers[i + 1]);
        }
        Response response = client().newCall(builder.build()).execute();
        if (response.code() >= 300) {
            response.close();
            throw new IOException(method + " " + url + " failed: " + response.code() + " " + response.message());
        }
        return response;
    }

    /** PROPFIND with depth 1: the resource at url first, then its members. */
    public List<DavResource> list(String url) throws IOException {
        Response response = execute(url, "PROPFIND", RequestBody.create(XML, PROPFIND_ALLPROP), "Depth", "1");
        Multistatus multistatus;
        try {
            multistatus = new Persister().read(Multistatus.class, response.body().string(), false);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Invalid PROPFIND answer from " + url, e);
        } finally {
            response.close();
        }
        String requested = trimSlash(URI.create(url).getPath());
        List<DavResource> resources = new ArrayList<DavResource>();
        for (de.ralrenor.sardine.model.Response item : multistatus.getResponse()) {
            DavResource resource = new DavResource(item);
            if (trimSlash(resource.getPath()).equals(requested)) {
                resources.add(0, resource);
            } else {
                resources.add(resource);
            }
        }
        return resources;
    }

    private static String trimSlash(String path) {
        return path != null && path.endsWith("/") ? path.substring(0, path.length() - 1) : String.valueOf(path);
    }

    /** GET: the body of the answer, to be closed by the caller. */
    public InputStream get(String url) throws IOException {
        final Response response = execute(url, "GET", null);
        return new FilterInputStream(response.body().byteStream()) {
            @Override
            public void close() throws IOException {
                response.close();
            }
        };
    }

    public void put(String url, File file) throws IOException {
        execute(url, "PUT", RequestBody.create(OCTET_STREAM, file)).close();
    }

    public void delete(String url) throws IOException {
        execute(url, "DELETE", null).close();
    }

    public void move(String sourceUrl, String destinationUrl) throws IOException {
        execute(sourceUrl, "MOVE", null, "Destination", destinationUrl, "Overwrite", "T").close();
    }

    public void createDirectory(String url) throws IOException {
        execute(url, "MKCOL", null).close();
    }
}
