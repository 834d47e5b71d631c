/*
 * A real WebDAV server on loopback for the app's WebDAV drive (the user types its address): Tomcat's
 * WebdavServlet, writable, over a folder under StubServers.dataDir, at http://127.0.0.1:<free port>/dav/,
 * behind basic auth for one user.
 */
package stubserver;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.authenticator.BasicAuthenticator;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.LoginConfig;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;

public final class WebDavServer {

	public static final String USER = "davuser";
	public static final String PASSWORD = "davpass";
	private static final String ROLE = "dav";
	/** The folder the server shows. */
	public static File root;
	/** The address a user types to sign in, ending in "/". */
	public static String url;
	private static Tomcat tomcat;
	/** Kept so that the quieter level stays set (loggers are held weakly). */
	private static final java.util.logging.Logger TOMCAT_LOG = java.util.logging.Logger.getLogger("org.apache");

	private WebDavServer() {
	}

	static void start() throws Exception {
		TOMCAT_LOG.setLevel(java.util.logging.Level.WARNING);
		root = new File(StubServers.dataDir, "webdav");
		root.mkdirs();
		tomcat = new Tomcat();
		tomcat.setBaseDir(new File(StubServers.dataDir, "tomcat").getAbsolutePath());
		tomcat.setHostname("127.0.0.1");
		tomcat.getConnector().setPort(0);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		tomcat.addUser(USER, PASSWORD);
		tomcat.addRole(USER, ROLE);

		Context context = tomcat.addContext("/dav", root.getAbsolutePath());
		Wrapper wrapper = Tomcat.addServlet(context, "webdav", new WebdavServlet());
		wrapper.addInitParameter("readonly", "false");
		wrapper.addInitParameter("listings", "true");
		wrapper.setLoadOnStartup(1);
		context.addServletMappingDecoded("/*", "webdav");
		LoginConfig login = new LoginConfig();
		login.setAuthMethod("BASIC");
		login.setRealmName("WebDAV");
		context.setLoginConfig(login);
		context.addSecurityRole(ROLE);
		SecurityConstraint constraint = new SecurityConstraint();
		constraint.addAuthRole(ROLE);
		SecurityCollection collection = new SecurityCollection();
		collection.addPattern("/*");
		constraint.addCollection(collection);
		context.addConstraint(constraint);
		context.getPipeline().addValve(new BasicAuthenticator());

		tomcat.start();
		url = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/dav/";
	}
}
