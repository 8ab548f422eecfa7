package com.emc.dds.xmlarchiving.server.auth;

import static org.junit.Assert.fail;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Scanner;

import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Before;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Runs the web application as web.xml registers it, with the LDAP server of
 * stubs/directory.ldif, and posts GWT RPC requests to it as the client does
 */
public abstract class WebAppTest {
	private static final String USER_SERVICE = "com.emc.documentum.xml.dds.gwt.client.rpc.application.UserService";
	private static final String CRYPTO_SERVICE = "com.emc.dds.xmlarchiving.client.rpc.auth.CryptoService";
	private static final String STRING = "java.lang.String/2004016611";
	private static final CookieManager cookies = new CookieManager();
	private static WebAppContext webApp;
	private static String moduleBase;

	/**
	 * Puts ltauth.properties with the protocol and the other settings in place
	 * before the first login, then starts the servers
	 */
	protected static void start(String protocol, String... settings) throws Exception {
		InMemoryDirectoryServerConfig ldapConfig = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		ldapConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("LDAP", 0));
		ldapConfig.setSchema(null);
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(ldapConfig);
		ldap.importFromLDIF(true, "stubs/directory.ldif");
		ldap.startListening();

		Properties props = new Properties();
		try (InputStream in = new FileInputStream("src/main/resources/ltauth.properties")) {
			props.load(in);
		}
		props.setProperty("ltauth.authProtocol", protocol);
		props.setProperty("ltauth.ldapHostURL", "ldap://localhost:" + ldap.getListenPort());
		for (int i = 0; i < settings.length; i += 2) {
			props.setProperty(settings[i], settings[i + 1]);
		}
		try (OutputStream out = new FileOutputStream("target/test-classes/ltauth.properties")) {
			props.store(out, null);
		}

		Server server = new Server(0);
		webApp = new WebAppContext("src/main/webapp", "/");
		webApp.setParentLoaderPriority(true);
		server.setHandler(webApp);
		server.start();
		moduleBase = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
				+ "/xmlarchiving/";
		CookieHandler.setDefault(cookies);
	}

	/** Each test begins in a new HTTP session */
	@Before
	public void newSession() {
		cookies.getCookieStore().removeAll();
	}

	protected static void setCookie(String name, String value) {
		HttpCookie cookie = new HttpCookie(name, value);
		cookie.setPath("/");
		cookies.getCookieStore().add(URI.create(moduleBase), cookie);
	}

	/** @return The HTTP session of this test */
	protected static HttpSession session() {
		for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
			if (cookie.getName().equals("JSESSIONID")) {
				return webApp.getSessionHandler().getSession(cookie.getValue().replaceFirst("\\.node0$", ""));
			}
		}
		return null;
	}

	protected static boolean login(String id, String password, String... header) throws Exception {
		String response = rpc("UserService", USER_SERVICE, "login", "2|5|5|6|7|", header, STRING, id, password);
		if (!response.matches("//OK\\[[01],\\[\\],0,7\\]")) {
			fail(response);
		}
		return response.startsWith("//OK[1");
	}

	protected static String logout() throws Exception {
		return rpc("UserService", USER_SERVICE, "logout", "0|", null);
	}

	/** @return Answer of a RoleService method */
	protected static String role(String method) throws Exception {
		return rpc("RoleService", "com.emc.dds.xmlarchiving.client.rpc.auth.RoleService", method, "0|", null);
	}

	/** @return The session cookie of the user, as made by the Crypto RPC */
	protected static String encrypt(String userName) throws Exception {
		return rpc("Crypto", CRYPTO_SERVICE, "encrypt", "1|5|5|6|", null,
				"com.emc.dds.xmlarchiving.shared.AppSessionCookie/2273865981", userName)
				.replaceFirst("//OK\\[1,\\[\"(.*)\"\\],0,7\\]", "$1");
	}

	protected static String decrypt(String encrypted) throws Exception {
		return rpc("Crypto", CRYPTO_SERVICE, "decrypt", "1|5|6|", null, STRING, encrypted);
	}

	/**
	 * Posts a GWT RPC request
	 * 
	 * @param payload
	 *            Parameter types and values, by index into the string table
	 * @param header
	 *            Name and value of an HTTP header to send, or null
	 * @param strings
	 *            String table after the module base, strong name, service and
	 *            method
	 */
	private static String rpc(String servlet, String service, String method, String payload, String[] header,
			String... strings) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(moduleBase + servlet).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/x-gwt-rpc; charset=utf-8");
		connection.setRequestProperty("X-GWT-Permutation", "0");
		if (header != null && header.length == 2) {
			connection.setRequestProperty(header[0], header[1]);
		}
		StringBuilder request = new StringBuilder("7|0|" + (4 + strings.length) + "|" + moduleBase + "|0|" + service
				+ "|" + method + "|");
		for (String string : strings) {
			request.append(string).append('|');
		}
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request.append("1|2|3|4|").append(payload).toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}
}
