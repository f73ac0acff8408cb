// Stand-in for the chat server (/chat/?ac=... and /ladychat/...) that the chat screen talks to: a plain in-memory
// stand-in written for this project, not the real service. Run: java ChatServer [port], or ChatServer.start(0).
package com.lanretia.chatserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatServer implements HttpHandler
{
	static final int PAGE = 20;
	static final long ONLINE_SECONDS = 600;

	// A user as sent by the app: uid, nick, status, location, age, last seen; photo is the uploaded JPEG
	static class User
	{
		String uid, nick = "", status = "", location = "", age = "";
		long seen;
		byte[] photo;
	}

	protected HttpServer http = null;
	protected final Map<String, User> users = new HashMap<>();
	protected final Map<String, String> sessions = new HashMap<>();
	// Rows [cid, nick, tid, topic, text, time, uid, hasphoto], oldest first, cid = index + 1
	protected final List<String[]> posts = new ArrayList<>();
	// Rows [mid, from uid, from nick, to uid, to nick, text, time], oldest first, mid = index + 1
	protected final List<String[]> messages = new ArrayList<>();

	public static ChatServer start(int port) throws IOException
	{
		ChatServer server = new ChatServer();
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/", server);
		server.http.start();
		return server;
	}

	public int port()
	{
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException
	{
		ChatServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("chat server on http://127.0.0.1:" + server.port());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/ladychat/thumb/") || path.startsWith("/ladychat/photo/"))
			{
				String uid = path.substring(path.lastIndexOf('/') + 1).replace(".jpg", "");
				byte[] photo;
				synchronized (this) { photo = users.containsKey(uid) ? users.get(uid).photo : null; }
				reply(ex, photo == null ? 404 : 200, "image/jpeg", photo == null ? new byte[0] : photo);
			}
			else if (path.equals("/chat/") || path.equals("/ladychat/"))
			{
				String text;
				synchronized (this)
				{
					text = path.equals("/chat/") ? chat(p, body, ex.getRequestHeaders().getFirst("Content-Type")) : ladychat(p);
				}
				reply(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
			}
			else
				reply(ex, 404, "text/plain", new byte[0]);
		}
		catch (Exception e)
		{
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The app's sending actions; the sender is the user of sid */
	protected String chat(Map<String, String> p, byte[] body, String contentType)
	{
		String ac = p.get("ac");
		if ("5".equals(ac))
		{
			String uid = p.get("uid");
			if (uid == null || uid.length() == 0)
				uid = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
			User u = user(uid);
			if (p.get("nic") != null)
				u.nick = esc(p.get("nic"));
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, uid);
			long mid = num(p.get("mid"));
			int count = 0;
			for (String[] m : messages)
				if (m[3].equals(uid) && Long.parseLong(m[0]) > mid)
					count++;
			return sid + "," + uid + "," + count;
		}
		User u = sessionUser(p);
		if (u == null)
			return "0";
		String now = String.valueOf(now());
		if ("3".equals(ac) || "4".equals(ac))
		{
			u.nick = esc(p.get("nic"));
			String cid = String.valueOf(posts.size() + 1);
			String tid = "4".equals(ac) ? p.get("tid") : cid;
			posts.add(new String[] { cid, u.nick, tid, esc(p.get("top")), esc(p.get("pos")), now, u.uid, "1".equals(p.get("pho")) ? "1" : "0" });
		}
		else if ("7".equals(ac))
		{
			u.nick = esc(p.get("nic"));
			u.status = esc(p.get("sta"));
			u.location = esc(p.get("loc"));
			u.age = esc(p.get("age"));
		}
		else if ("9".equals(ac))
		{
			u.nick = esc(p.get("nic"));
			messages.add(new String[] { String.valueOf(messages.size() + 1), u.uid, u.nick, p.get("ruid"), esc(p.get("rnick")), esc(p.get("msg")), now });
		}
		else if ("1".equals(ac))
		{
			u.photo = part(body, contentType, "photo");
			if (u.photo == null)
				return "0";
		}
		else
			return "0";
		return "1";
	}

	/** The app's reading actions: JSON arrays of rows, newest first */
	protected String ladychat(Map<String, String> p)
	{
		String ac = p.get("ac");
		User me = sessionUser(p);
		List<Object> rows = new ArrayList<>();
		if ("0".equals(ac) || "11".equals(ac) || "2".equals(ac))
		{
			long top = num(p.get("topcid")), bottom = num(p.get("botcid"));
			String q = p.get("qy") == null ? null : esc(p.get("qy")).toLowerCase();
			int limit = "2".equals(ac) ? 50 : "0".equals(ac) && top > 0 ? posts.size() : PAGE;
			for (int i = posts.size() - 1; i >= 0 && rows.size() < limit; i--)
			{
				String[] post = posts.get(i);
				long cid = i + 1;
				if ("0".equals(ac) && top > 0 && cid <= top)
					break;
				if ("11".equals(ac) && cid >= bottom)
					continue;
				if (q != null && !(post[1] + " " + post[3] + " " + post[4]).toLowerCase().contains(q))
					continue;
				rows.add(post);
			}
		}
		else if ("6".equals(ac))
		{
			List<User> online = new ArrayList<>();
			for (User u : users.values())
				if (u.seen >= now() - ONLINE_SECONDS)
					online.add(u);
			online.sort((a, b) -> Long.compare(b.seen, a.seen));
			for (User u : online)
				rows.add(new String[] { "0", u.nick, "0", u.status, "", String.valueOf(u.seen), u.uid, u.photo != null ? "1" : "0" });
		}
		else if ("10".equals(ac))
		{
			if (me == null)
				return "0";
			long mid = num(p.get("mid"));
			for (int i = messages.size() - 1; i >= 0 && i + 1 > mid; i--)
			{
				String[] m = messages.get(i);
				boolean sent = m[1].equals(me.uid);
				if (sent || m[3].equals(me.uid))
					rows.add(new String[] { m[0], sent ? m[3] : m[1], sent ? m[4] : m[2], sent ? "0" : "1", m[5], m[6] });
			}
		}
		else if ("8".equals(ac))
		{
			User u = users.get(p.get("vuid"));
			if (u != null)
				rows.add(new String[] { u.uid, u.status, u.location, u.age, String.valueOf(u.seen) });
		}
		else
			return "0";
		StringBuilder json = new StringBuilder("[");
		for (Object row : rows)
		{
			json.append(json.length() > 1 ? ",[" : "[");
			String[] cells = (String[])row;
			for (int i = 0; i < cells.length; i++)
				json.append(i > 0 ? "," : "").append(quote(cells[i]));
			json.append("]");
		}
		return json.append("]").toString();
	}

	protected User user(String uid)
	{
		User u = users.get(uid);
		if (u == null)
		{
			u = new User();
			u.uid = uid;
			users.put(uid, u);
		}
		u.seen = now();
		return u;
	}

	protected User sessionUser(Map<String, String> p)
	{
		String uid = sessions.get(p.get("sid"));
		return uid == null ? null : user(uid);
	}

	/** The bytes of the named part of a multipart/form-data body */
	static byte[] part(byte[] body, String contentType, String name)
	{
		if (contentType == null || !contentType.contains("boundary="))
			return null;
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String piece : all.split("--" + java.util.regex.Pattern.quote(boundary)))
		{
			int head = piece.indexOf("\r\n\r\n");
			if (head > 0 && piece.substring(0, head).contains("name=\"" + name + "\""))
				return piece.substring(head + 4, piece.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
		}
		return null;
	}

	static Map<String, String> params(String query)
	{
		Map<String, String> p = new HashMap<>();
		if (query != null)
			for (String pair : query.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return p;
	}

	static long num(String s)
	{
		try { return Long.parseLong(s); }
		catch (Exception e) { return 0; }
	}

	static long now()
	{
		return System.currentTimeMillis() / 1000;
	}

	/** Text is kept as HTML, the way the app renders it */
	static String esc(String s)
	{
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String quote(String s)
	{
		StringBuilder b = new StringBuilder("\"");
		for (char c : (s == null ? "" : s).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int)c) : String.valueOf(c));
		return b.append('"').toString();
	}

	static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(data); }
	}
}
