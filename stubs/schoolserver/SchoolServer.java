// 代替学校服务器(学校管理系统的 aedu/iedu 接口、学校列表、上传和页面)：在 127.0.0.1 上按给定数据目录回答应用的请求。
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据目录: routes.json(路径，不带开头的 / → 路由)；kinds/种类.json(该种类的行，新的在前，${today} 换成今天的日期)；
 * www/(按 GET 原样返回的页面、图片和学校列表，文本里的 ${base} 换成本服务器地址 http://127.0.0.1:端口/)。
 * 写入只留在内存里，上传的文件也是。
 *
 * 路由的键:
 * op      list(列表，参数为空不筛) get(取一条) add update save(有则改，无则加) delete upload checkver refuse(总是回答 miss)
 * kind    种类；in + parent: 对父行(id = 参数 parent 的值)里名为 in 的子列表操作，无 parent 时查所有父行
 * where   {字段:参数} 字段等于参数值(逗号分隔为其一)，参数写成 "种类.字段@参数" 时取该种类 id 为参数值的行的字段；
 *         all {参数:值} 参数为该值时 where 不筛；is {字段:模板} 固定条件；prefix {字段:模板} 前缀；
 *         range {字段:[起参数,止参数]} 字段(截到参数的长度)在两者之间；not {条件} 不满足这些条件；
 *         has {列表字段:{where,is}} 列表里有一项满足这些条件；need {kind,条件,miss} 该种类须有满足条件的行，否则回答 miss
 * page    每页条数，按参数 page 分页；cursor {param,field} 取 field 小于 param 的行，回答下一个游标
 * shape   rows({rows,total}，默认) list one；as 改 rows 的键名(one 时把行包在 as 下，lift 的键提到外层)；
 *         pluck 只取某字段；group {by,keep,list,map,sub} 按字段分组；hide 不回答的字段；miss 找不到时的 errorMsg；
 *         none 找不到时(one)回答的 data 模板；flag {字段:{条件}} 行满足条件时字段为 "1"，否则 "0"；
 *         items {列表字段:{条件}} 只回答列表里满足条件的项；count [{kind,in,parent,条件,as,last}] 以行的字段为参数数出该种类
 *         (或其子列表)满足条件的行，个数放进 as，last {字段:模板} 用其中第一行填
 * 写入    add/update 先并入全部参数(merge "0" 时不并入)，json/b64 里的参数先解析；再依次
 *         set {字段:模板}、def(字段为空时才填)、copy {字段路径:"种类.字段路径@参数"}(取该种类 id 为参数值的行)、
 *         gather {列表字段:{kind,条件,item:模板}}(该种类满足条件的各行按行的字段填 item)、
 *         inc [字段+1]、append/remove {列表字段:参数}(逗号列表)；update 带 in + parent 时 up {字段:模板} 改父行；add 另有 template [种类,id](从某行复制)、
 *         split(按参数的逗号列表拆成多条)、unique {字段:模板} + dup；delete 带 remove 参数时只删列表项；
 *         then {路由, if:参数} 成功且参数不为空时再做一次这个路由。
 * 模板    ${参数}、${x[]}(拆成列表)、${x[0]}(第一项)、${x:0:10}(子串)、${x:00}(前面补 0 到这个长度)、${x:b64}(Base64)，
 *         ${种类.字段@参数}(同 where 里的查找)，
 *         另有 now、today、base、id(新行 id)。
 * upload  存 fil0..filN，回答 [{originUrl,thumbnailUrl}]，abs 时回答绝对地址；checkver 比较 file 所指 plist 的 version。
 */
public class SchoolServer {

	File dir;
	Map<String, Object> routes;
	Map<String, List<Object>> kinds = new HashMap<>();
	Map<String, byte[]> uploads = new HashMap<>();
	HttpServer server;
	int port, requests, ids = 10000;

	@SuppressWarnings("unchecked")
	public SchoolServer(File dataDir) throws IOException {
		dir = dataDir;
		routes = (Map<String, Object>) Json.parse(read(new File(dir, "routes.json")));
		File[] fs = new File(dir, "kinds").listFiles();
		if (fs != null)
			for (File f : fs)
				if (f.getName().endsWith(".json"))
					kinds.put(f.getName().substring(0, f.getName().length() - 5), (List<Object>) Json.parse(read(f).replace("${today}", var("today", Map.of()))));
	}

	/** 启动；port 为 0 时取空闲端口。返回实际端口。 */
	public int start(int p) throws IOException {
		// Binds only to the loopback address, so unlike a real school server it is reachable only
		// from the same machine.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
		server.createContext("/", this::handle);
		server.start();
		port = server.getAddress().getPort();
		return port;
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return port;
	}

	/** 本服务器的地址，以 / 结尾，即应用的 Data.url。 */
	public String base() {
		return "http://127.0.0.1:" + port + "/";
	}

	/** 已回答的请求数。 */
	public synchronized int requests() {
		return requests;
	}

	/** 某种记录现有的行（测试核对服务器保存了什么）。 */
	public synchronized List<Object> rows(String kind) {
		return kinds.get(kind);
	}

	/** 等到已回答 n 个请求，超时返回 false。 */
	public synchronized boolean awaitRequests(int n, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (requests < n) {
			long w = end - System.currentTimeMillis();
			if (w <= 0)
				return false;
			wait(w);
		}
		return true;
	}

	void handle(HttpExchange ex) throws IOException {
		// 请求行里的 //aedu/... 会被 URI 当作主机名，所以按原文切出路径和查询串
		String[] uri = ex.getRequestURI().toString().split("\\?", 2);
		String path = URLDecoder.decode(uri[0], StandardCharsets.UTF_8).replaceAll("/+", "/").replaceFirst("^/", "");
		Map<String, String> p = new HashMap<>();
		Map<String, Object[]> files = new HashMap<>();
		form(uri.length > 1 ? uri[1] : null, p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] out;
		String type = "application/json; charset=UTF-8";
		synchronized (this) {
			if (ct != null && ct.startsWith("multipart/"))
				multipart(body, ct, p, files);
			else
				form(new String(body, StandardCharsets.UTF_8), p);
			Object rt = routes.get(path);
			File f = new File(dir, "www/" + path);
			if (rt != null)
				out = text(Json.write(answer(cast(rt), p, files, path)));
			else if (uploads.containsKey(path)) {
				out = uploads.get(path);
				type = type(path);
			} else if (f.isFile()) {
				out = Files.readAllBytes(f.toPath());
				type = type(path);
				if (type.startsWith("text"))
					out = text(new String(out, StandardCharsets.UTF_8));
			} else {
				System.err.println("SchoolServer: 没有数据 " + path);
				out = text(Json.write(fail("替身服务器没有此路径的数据: " + path)));
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(out);
		}
		synchronized (this) {
			requests++;
			notifyAll();
		}
	}

	byte[] text(String s) {
		return s.replace("${base}", base()).getBytes(StandardCharsets.UTF_8);
	}

	static String type(String path) {
		String e = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		switch (e) {
		case "html": case "htm": return "text/html; charset=UTF-8";
		case "plist": case "xml": return "text/xml; charset=UTF-8";
		case "json": return "application/json; charset=UTF-8";
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "gif": return "image/gif";
		case "acc": case "aac": return "audio/aac";
		default: return "application/octet-stream";
		}
	}

	static void form(String s, Map<String, String> p) {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty())
				continue;
			int e = kv.indexOf('=');
			p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8),
					e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data：文本段放进参数，文件段按字段名放进 files(文件名, 内容)。 */
	static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, Object[]> files) {
		String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String s = new String(body, StandardCharsets.ISO_8859_1);
		int at = s.indexOf(b);
		while (at >= 0) {
			int start = at + b.length();
			if (s.startsWith("--", start))
				break;
			int next = s.indexOf(b, start);
			if (next < 0)
				break;
			String part = s.substring(start + 2, next - 2);
			int h = part.indexOf("\r\n\r\n");
			String head = part.substring(0, h);
			byte[] data = part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				if (fn.find())
					files.put(name.group(1), new Object[] { fn.group(1), data });
				else
					p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("statusCode", "0");
		m.put("errorMsg", "");
		m.put("boolCode", "0");
		m.put("data", data);
		return m;
	}

	static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("statusCode", "-1");
		m.put("errorMsg", msg);
		m.put("boolCode", "-1");
		return m;
	}

	@SuppressWarnings("unchecked")
	static <T> T cast(Object o) {
		return (T) o;
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static List<String> list(Object o) {
		return o == null ? new ArrayList<>() : cast(o);
	}

	static Map<String, Object> map(Object o) {
		return o == null ? new LinkedHashMap<>() : cast(o);
	}

	/** 字段值等于 v；v 含逗号时等于其中之一；字段是列表时其中一项相等即可。 */
	static boolean eq(Object field, String v) {
		if (field instanceof List) {
			for (Object o : (List<?>) field)
				if (eq(o, v))
					return true;
			return false;
		}
		if (field == null)
			return false;
		for (String x : v.split(",", -1))
			if (x.equals(String.valueOf(field)))
				return true;
		return false;
	}

	/** loose 为真(列表)时，缺少或为空的参数不参与筛选；否则不匹配。 */
	boolean matches(Map<String, Object> row, Map<String, Object> rt, Map<String, String> p, boolean loose) {
		Map<String, Object> where = map(rt.get("where"));
		for (Map.Entry<String, Object> e : map(rt.get("all")).entrySet())
			if (str(e.getValue()).equals(p.get(e.getKey())))
				where = new HashMap<>();
		for (Map.Entry<String, Object> e : where.entrySet()) {
			String v = str(e.getValue()).contains("@") ? str(look(str(e.getValue()), p)) : p.get(str(e.getValue()));
			if (v == null || v.isEmpty()) {
				if (loose)
					continue;
				return false;
			}
			if (!eq(row.get(e.getKey()), v))
				return false;
		}
		for (Map.Entry<String, Object> e : map(rt.get("is")).entrySet())
			if (!eq(row.get(e.getKey()), str(fill(e.getValue(), p))))
				return false;
		for (Map.Entry<String, Object> e : map(rt.get("prefix")).entrySet())
			if (!str(row.get(e.getKey())).startsWith(str(fill(e.getValue(), p))))
				return false;
		for (Map.Entry<String, Object> e : map(rt.get("range")).entrySet()) {
			String v = str(row.get(e.getKey())), from = str(p.get(list(e.getValue()).get(0))), to = str(p.get(list(e.getValue()).get(1)));
			if (v.substring(0, Math.min(v.length(), from.length())).compareTo(from) < 0 || v.substring(0, Math.min(v.length(), to.length())).compareTo(to) > 0)
				return false;
		}
		if (rt.containsKey("not") && matches(row, cast(rt.get("not")), p, loose))
			return false;
		for (Map.Entry<String, Object> e : map(rt.get("has")).entrySet()) {
			boolean any = false;
			for (Object o : (List<?>) row.getOrDefault(e.getKey(), new ArrayList<>()))
				any |= o instanceof Map && matches(cast(o), cast(e.getValue()), p, loose);
			if (!any)
				return false;
		}
		return true;
	}

	/** 要操作的行表：种类本身，或各父行里名为 in 的子列表。 */
	List<List<Object>> tables(Map<String, Object> rt, Map<String, String> p) {
		List<Object> rows = kinds.computeIfAbsent(str(rt.get("kind")), k -> new ArrayList<>());
		List<List<Object>> t = new ArrayList<>();
		String in = (String) rt.get("in"), parent = (String) rt.get("parent");
		if (in == null)
			t.add(rows);
		else
			for (Object o : rows) {
				Map<String, Object> r = cast(o);
				if (parent == null || eq(r.get("id"), str(p.get(parent))))
					t.add(cast(r.computeIfAbsent(in, k -> new ArrayList<>())));
			}
		return t;
	}

	List<Map<String, Object>> find(Map<String, Object> rt, Map<String, String> p, boolean loose) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (List<Object> t : tables(rt, p))
			for (Object o : t)
				if (matches(cast(o), rt, p, loose))
					found.add(cast(o));
		return found;
	}

	Map<String, Object> answer(Map<String, Object> rt, Map<String, String> p, Map<String, Object[]> files, String path) {
		try {
			return answer(rt, p, files);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return fail("替身服务器处理 " + path + " 出错: " + e);
		}
	}

	Map<String, Object> answer(Map<String, Object> rt, Map<String, String> p, Map<String, Object[]> files) {
		String op = str(rt.get("op"));
		for (String k : list(rt.get("b64")))
			p.put(k, new String(Base64.getMimeDecoder().decode(str(p.get(k)).trim()), StandardCharsets.UTF_8));
		String miss = rt.containsKey("miss") ? str(rt.get("miss")) : "没有找到该记录";
		Map<String, Object> need = cast(rt.get("need")), then = cast(rt.get("then"));
		if (need != null && find(need, p, false).isEmpty())
			return fail(str(need.get("miss")));
		Map<String, Object> r = act(op, rt, p, files, miss);
		if (then != null && "0".equals(r.get("statusCode")) && !str(p.get(str(then.get("if")))).isEmpty())
			answer(then, p, files);
		return r;
	}

	Map<String, Object> act(String op, Map<String, Object> rt, Map<String, String> p, Map<String, Object[]> files, String miss) {
		switch (op) {
		case "upload":
			return upload(rt, files);
		case "checkver":
			return checkver(rt, p);
		case "list":
		case "get":
			return shape(rt, find(rt, p, op.equals("list")), p, miss);
		case "save":
			if (find(rt, p, false).isEmpty())
				return add(rt, p, miss);
			return update(rt, p, miss);
		case "add":
			return add(rt, p, miss);
		case "update":
			return update(rt, p, miss);
		case "delete":
			return delete(rt, p, miss);
		case "refuse":
			return fail(miss);
		default:
			return fail("路由没有 op: " + op);
		}
	}

	Map<String, Object> shape(Map<String, Object> rt, List<Map<String, Object>> rows, Map<String, String> p, String miss) {
		Map<String, Object> c = cast(rt.get("cursor"));
		if (c != null && !str(p.get(str(c.get("param")))).isEmpty()) {
			String v = p.get(str(c.get("param")));
			rows.removeIf(r -> str(r.get(str(c.get("field")))).compareTo(v) >= 0);
		}
		int total = rows.size(), size = rt.containsKey("page") ? Integer.parseInt(str(rt.get("page"))) : 0;
		if (size > 0 && c != null)
			rows = rows.subList(0, Math.min(size, total));
		else if (size > 0 && !str(p.get("page")).isEmpty()) {
			int from = Math.min((Integer.parseInt(p.get("page")) - 1) * size, total);
			rows = rows.subList(from, Math.min(from + size, total));
		}
		List<Object> shown = new ArrayList<>();
		for (Map<String, Object> r : rows) {
			Map<String, Object> m = hide(rt, r);
			for (Map.Entry<String, Object> e : map(rt.get("flag")).entrySet())
				m.put(e.getKey(), matches(r, cast(e.getValue()), p, false) ? "1" : "0");
			for (Map.Entry<String, Object> e : map(rt.get("items")).entrySet()) {
				List<Object> kept = new ArrayList<>();
				for (Object o : list(r.get(e.getKey())))
					if (matches(cast(o), cast(e.getValue()), p, true))
						kept.add(o);
				m.put(e.getKey(), kept);
			}
			for (Object o : list(rt.get("count"))) {
				Map<String, Object> count = cast(o);
				List<Map<String, Object>> found = find(count, params(r), false);
				m.put(str(count.get("as")), String.valueOf(found.size()));
				for (Map.Entry<String, Object> e : map(count.get("last")).entrySet())
					m.put(e.getKey(), found.isEmpty() ? "" : fill(e.getValue(), params(found.get(0))));
			}
			shown.add(rt.containsKey("pluck") ? r.get(str(rt.get("pluck"))) : m);
		}
		String sh = rt.containsKey("shape") ? str(rt.get("shape")) : str(rt.get("op")).equals("list") ? "rows" : "one";
		Object out = rt.containsKey("group") ? group(shown, cast(rt.get("group"))) : shown;
		if (sh.equals("list"))
			return ok(out);
		Map<String, Object> data = new LinkedHashMap<>();
		if (sh.equals("one")) {
			if (shown.isEmpty() && rt.containsKey("none"))
				return ok(fill(rt.get("none"), p));
			if (shown.isEmpty())
				return rt.containsKey("miss") || str(rt.get("op")).equals("get") ? fail(miss) : ok(data);
			Map<String, Object> r = cast(shown.get(0));
			if (!rt.containsKey("as"))
				return ok(r);
			data.put(str(rt.get("as")), r);
			for (String k : list(rt.get("lift")))
				if (r.containsKey(k))
					data.put(k, r.remove(k));
			return ok(data);
		}
		data.put(rt.containsKey("as") ? str(rt.get("as")) : "rows", out);
		data.put("total", String.valueOf(total));
		if (c != null)
			data.put(str(c.get("param")), rows.isEmpty() ? "" : str(rows.get(rows.size() - 1).get(str(c.get("field")))));
		return ok(data);
	}

	/** 一行的字段当作请求参数。 */
	static Map<String, String> params(Map<String, Object> r) {
		Map<String, String> q = new HashMap<>();
		for (Map.Entry<String, Object> e : r.entrySet())
			q.put(e.getKey(), str(e.getValue()));
		return q;
	}

	/** 输出用的副本，去掉 hide 里的字段。 */
	static Map<String, Object> hide(Map<String, Object> rt, Map<String, Object> r) {
		Map<String, Object> m = new LinkedHashMap<>(r);
		for (String k : list(rt.get("hide")))
			m.remove(k);
		return m;
	}

	/** 按 by 字段分组：map 为真时得到 值→组，否则得到 [{by, keep..., list:组}]；sub 再分下一层。 */
	static Object group(List<Object> rows, Map<String, Object> g) {
		String by = str(g.get("by"));
		Map<String, List<Object>> groups = new LinkedHashMap<>();
		for (Object o : rows)
			groups.computeIfAbsent(str(((Map<?, ?>) o).get(by)), k -> new ArrayList<>()).add(o);
		Map<String, Object> sub = cast(g.get("sub"));
		Map<String, Object> asMap = new LinkedHashMap<>();
		List<Object> asList = new ArrayList<>();
		for (Map.Entry<String, List<Object>> e : groups.entrySet()) {
			Object v = sub == null ? e.getValue() : group(e.getValue(), sub);
			if (g.containsKey("map")) {
				asMap.put(e.getKey(), v);
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put(by, e.getKey());
			for (String k : list(g.get("keep")))
				m.put(k, ((Map<?, ?>) e.getValue().get(0)).get(k));
			m.put(g.containsKey("list") ? str(g.get("list")) : "rows", v);
			asList.add(m);
		}
		return g.containsKey("map") ? asMap : asList;
	}

	Map<String, Object> add(Map<String, Object> rt, Map<String, String> p, String miss) {
		List<List<Object>> t = tables(rt, p);
		if (t.isEmpty())
			return fail(miss);
		for (Map.Entry<String, Object> e : map(rt.get("unique")).entrySet())
			for (Object o : t.get(0))
				if (str(((Map<?, ?>) o).get(e.getKey())).equals(fill(e.getValue(), p)))
					return fail(rt.containsKey("dup") ? str(rt.get("dup")) : "记录已存在");
		String split = (String) rt.get("split");
		List<Map<String, Object>> made = new ArrayList<>();
		for (String v : split == null ? new String[] { null } : str(p.get(split)).split(",")) {
			Map<String, String> q = new HashMap<>(p);
			if (split != null)
				q.put(split, v);
			Map<String, Object> r = new LinkedHashMap<>();
			if (rt.containsKey("template")) {
				List<String> tp = list(rt.get("template"));
				Object src = byId(tp.get(0), tp.get(1));
				if (src != null)
					r = cast(Json.parse(Json.write(src)));
			}
			if (!"0".equals(rt.get("merge")))
				merge(rt, r, q);
			r.put("id", String.valueOf(++ids));
			q.put("id", str(r.get("id")));
			change(rt, r, q);
			if (rt.containsKey("in"))
				t.get(0).add(r);
			else
				t.get(0).add(0, r);
			made.add(r);
		}
		return ok(hide(rt, made.get(0)));
	}

	Map<String, Object> update(Map<String, Object> rt, Map<String, String> p, String miss) {
		List<Map<String, Object>> found = find(rt, p, false);
		if (found.isEmpty())
			return fail(miss);
		for (Map<String, Object> r : found) {
			if (!"0".equals(rt.get("merge")))
				merge(rt, r, p);
			change(rt, r, p);
		}
		if (rt.containsKey("up"))
			for (Object o : kinds.get(str(rt.get("kind"))))
				if (eq(((Map<?, ?>) o).get("id"), str(p.get(str(rt.get("parent"))))))
					for (Map.Entry<String, Object> e : map(rt.get("up")).entrySet())
						SchoolServer.<Map<String, Object>>cast(o).put(e.getKey(), fill(e.getValue(), p));
		return ok(hide(rt, found.get(0)));
	}

	Map<String, Object> delete(Map<String, Object> rt, Map<String, String> p, String miss) {
		int n = 0;
		Map<String, Object> remove = map(rt.get("remove"));
		boolean items = !remove.isEmpty() && !str(p.get(str(remove.values().iterator().next()))).isEmpty();
		for (List<Object> t : tables(rt, p))
			for (Object o : new ArrayList<>(t))
				if (matches(cast(o), rt, p, false)) {
					if (items)
						change(rt, cast(o), p);
					else
						t.remove(o);
					n++;
				}
		return n == 0 ? fail(miss) : ok(new LinkedHashMap<>());
	}

	/** 把请求参数写进行，json 里列出的参数按 JSON 解析(空为 [])。 */
	static void merge(Map<String, Object> rt, Map<String, Object> r, Map<String, String> p) {
		List<String> json = list(rt.get("json"));
		for (Map.Entry<String, String> e : p.entrySet())
			r.put(e.getKey(), !json.contains(e.getKey()) ? e.getValue()
					: e.getValue().trim().isEmpty() ? new ArrayList<>() : Json.parse(e.getValue()));
	}

	/** set、def、copy、inc、append、remove 对一行的改动。 */
	void change(Map<String, Object> rt, Map<String, Object> r, Map<String, String> p) {
		for (Map.Entry<String, Object> e : map(rt.get("set")).entrySet())
			r.put(e.getKey(), fill(e.getValue(), p));
		for (Map.Entry<String, Object> e : map(rt.get("def")).entrySet())
			if (str(r.get(e.getKey())).isEmpty())
				r.put(e.getKey(), fill(e.getValue(), p));
		for (Map.Entry<String, Object> e : map(rt.get("copy")).entrySet()) {
			Object v = look(str(e.getValue()), p);
			v = v != null ? Json.parse(Json.write(v)) : str(e.getValue()).contains(".") ? "" : new LinkedHashMap<>();
			Map<String, Object> at = r;
			String[] keys = e.getKey().split("\\.");
			for (int i = 0; i < keys.length - 1; i++)
				at = cast(at.computeIfAbsent(keys[i], k -> new LinkedHashMap<>()));
			at.put(keys[keys.length - 1], v);
		}
		for (Map.Entry<String, Object> e : map(rt.get("gather")).entrySet()) {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> o : find(cast(e.getValue()), p, false))
				l.add(fill(map(e.getValue()).get("item"), params(o)));
			r.put(e.getKey(), l);
		}
		for (String k : list(rt.get("inc")))
			r.put(k, String.valueOf(Integer.parseInt(str(r.get(k)).isEmpty() ? "0" : str(r.get(k))) + 1));
		for (Map.Entry<String, Object> e : map(rt.get("append")).entrySet())
			for (String v : str(p.get(str(e.getValue()))).split(","))
				if (!v.isEmpty())
					list(r.computeIfAbsent(e.getKey(), k -> new ArrayList<>())).add(v);
		for (Map.Entry<String, Object> e : map(rt.get("remove")).entrySet())
			list(r.get(e.getKey())).removeAll(List.of(str(p.get(str(e.getValue()))).split(",")));
	}

	/**
	 * "种类.字段路径@参数"：该种类 id 为参数值(逗号列表时为第一项)的行里的这个字段(无字段路径时为整行)，没有时为 null；
	 * 参数也可以再是一个 "种类.字段@参数"。
	 */
	Object look(String spec, Map<String, String> p) {
		String[] a = spec.split("@", 2), src = a[0].split("\\.");
		Object v = byId(src[0], (a[1].contains("@") ? str(look(a[1], p)) : str(p.get(a[1]))).split(",")[0]);
		for (int i = 1; i < src.length; i++)
			v = v instanceof Map ? ((Map<?, ?>) v).get(src[i]) : null;
		return v;
	}

	Map<String, Object> byId(String kind, String id) {
		for (Object o : kinds.getOrDefault(kind, new ArrayList<>()))
			if (str(((Map<?, ?>) o).get("id")).equals(id))
				return cast(o);
		return id.isEmpty() ? null : deep(kinds.get(kind), id);
	}

	/** 嵌套的 Map 和 List 里 id 为 id 的一项(如部门树里的 bean)。 */
	static Map<String, Object> deep(Object o, String id) {
		if (o instanceof Map && str(((Map<?, ?>) o).get("id")).equals(id))
			return cast(o);
		for (Object x : o instanceof Map ? ((Map<?, ?>) o).values() : o instanceof List ? (List<?>) o : List.of()) {
			Map<String, Object> m = deep(x, id);
			if (m != null)
				return m;
		}
		return null;
	}

	static final Pattern VAR = Pattern.compile("\\$\\{([\\w.@]+)(\\[0\\]|:(\\d+):(\\d+)|:b64|:(0+))?\\}");

	/** 用请求参数填模板；Map 和 List 逐项填。 */
	Object fill(Object t, Map<String, String> p) {
		if (t instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<String, Object> e : map(t).entrySet())
				m.put(e.getKey(), fill(e.getValue(), p));
			return m;
		}
		if (t instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object o : (List<?>) t)
				l.add(fill(o, p));
			return l;
		}
		String s = str(t);
		Matcher whole = Pattern.compile("^\\$\\{(\\w+)\\[\\]\\}$").matcher(s);
		if (whole.find()) {
			List<Object> l = new ArrayList<>();
			for (String v : var(whole.group(1), p).split(","))
				if (!v.isEmpty())
					l.add(v);
			return l;
		}
		Matcher m = VAR.matcher(s);
		StringBuilder b = new StringBuilder();
		while (m.find()) {
			String v = var(m.group(1), p);
			if (":b64".equals(m.group(2)))
				v = Base64.getEncoder().encodeToString(v.getBytes(StandardCharsets.UTF_8));
			else if (m.group(5) != null)
				v = "0".repeat(Math.max(0, m.group(5).length() - v.length())) + v;
			else if (m.group(2) != null && m.group(3) == null)
				v = v.split(",")[0];
			else if (m.group(3) != null)
				v = v.substring(Math.min(Integer.parseInt(m.group(3)), v.length()), Math.min(Integer.parseInt(m.group(4)), v.length()));
			m.appendReplacement(b, Matcher.quoteReplacement(v));
		}
		m.appendTail(b);
		return b.toString();
	}

	String var(String name, Map<String, String> p) {
		if (p.containsKey(name))
			return p.get(name);
		if (name.contains("@"))
			return str(look(name, p));
		switch (name) {
		case "now": return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		case "today": return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		case "base": return base();
		default: return "";
		}
	}

	/** 上传的文件按字段名(fil0, fil1...)顺序存进内存，回答 [{originUrl, thumbnailUrl}]，abs 时回答绝对地址列表。 */
	Map<String, Object> upload(Map<String, Object> rt, Map<String, Object[]> files) {
		List<Object> data = new ArrayList<>();
		List<String> names = new ArrayList<>(files.keySet());
		names.sort((a, b) -> Integer.compare(num(a), num(b)));
		for (String n : names) {
			Object[] f = files.get(n);
			String path = "upload/" + (++ids) + "/" + new File(str(f[0])).getName().replaceAll("[^\\w.-]", "_");
			uploads.put(path, (byte[]) f[1]);
			if (rt.containsKey("abs")) {
				data.add(base() + path);
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("originUrl", path);
			m.put("thumbnailUrl", path);
			data.add(m);
		}
		return ok(data);
	}

	static int num(String s) {
		String d = s.replaceAll("\\D", "");
		return d.isEmpty() ? 0 : Integer.parseInt(d);
	}

	/** 学校列表的版本检查：请求的 version 与 file 所指 plist 的 version 不同时 hasNew 为 "1"。 */
	Map<String, Object> checkver(Map<String, Object> rt, Map<String, String> p) {
		String plist = read(new File(dir, "www/" + str(rt.get("file"))));
		Matcher m = Pattern.compile("<key>version</key>\\s*<\\w+>([^<]*)<").matcher(plist);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("version", m.find() ? m.group(1) : "");
		data.put("hasNew", data.get("version").equals(p.get("version")) ? "0" : "1");
		return ok(data);
	}

	static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 单独运行：java -cp target/classes schoolserver.SchoolServer [数据目录] [端口] */
	public static void main(String[] args) throws IOException {
		SchoolServer s = new SchoolServer(new File(args.length > 0 ? args[0] : "stubs/schoolserver/data"));
		s.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("学校服务器替身: " + s.base());
	}
}
