// Stand-in for the app's backend server (the real one does not exist), written for local runs
// and tests. It answers what the app's VelmeRixApi calls: every endpoint
// is http://127.0.0.1:<port>/<MethodName>, GET or POST, answering {"code":10,"message":..,"data":..}.
// Starting content comes from <dir>/data.json (dir = system property standin.dir, default
// stubs/server); everything afterwards lives in memory only. Plain JDK (com.sun.net.httpserver)
// plus Gson. Run alone: java -cp <classes>:gson.jar standin.Backend [port]   (default 8090)
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    // ---------------------------------------------------------------- stored state (data.json)
    static class Item { String id, created; }
    static class User extends Item {
        String name, pass, real_name, telphone, province, city, department, company, license, card_num, avatar,
                invitation_code;
        int score, prestige, status, cate; // cate: forum role 0 普通用户, 1 特邀专家, 2 厂商代表
        // follows: forum ids; paid: paid course ids; won: courses whose view points were paid;
        // done: tickets taken part in; passed: quizzes passed
        Set<String> follows = new LinkedHashSet<>(), paid = new LinkedHashSet<>(), won = new LinkedHashSet<>(),
                done = new LinkedHashSet<>(), passed = new LinkedHashSet<>();
        List<String> devices = new ArrayList<>();
    }
    static class Forum extends Item { String name; }
    static class Reply extends Item { String uid, cnt; }
    static class Post extends Item {
        String fid, uid, title, content;
        int is_top, is_recom;
        List<String> pics = new ArrayList<>();
        Set<String> lauds = new LinkedHashSet<>();
        List<Reply> replies = new ArrayList<>();
    }
    static class Pm extends Item { String from_uid, to_uid, message; }
    static class News extends Item { int type, pv; String title, content, image; }
    static class Injection extends Item {
        int injection_type, is_online = 1;
        String injection_name, injection_company, injection_contents, image;
    }
    static class Course extends Item {
        int tm_type, tm_consume_integral, tm_win_integral, tm_contains_test, pv;
        String tm_name, tm_company, tm_file, tm_duration;
    }
    static class Question { String id, title, answer; int type; List<String> question = new ArrayList<>(); }
    static class Ticket extends Item { int cate, score; String title; List<Question> questions = new ArrayList<>(); }
    static class Reward extends Item { String name; int integrals, status; }
    static class Push extends Item { String uid, content; transient boolean sent; }
    static class Data {
        List<User> users; List<Forum> forums; List<Post> threads; List<Pm> pms; List<News> news;
        List<Injection> injections; List<Course> courses; List<Ticket> tickets; List<Reward> rewards;
        List<Push> pushes = new ArrayList<>();
    }

    /** A refusal, answered as {"code":code,"message":message,"data":null}. */
    static class Refuse extends RuntimeException {
        final int code;
        Refuse(int code, String msg) { super(msg); this.code = code; }
    }

    /** One request: its string params in wire order, its file parts, and the answer's message. */
    static class Req {
        final List<String[]> pairs = new ArrayList<>();
        final Map<String, byte[]> files = new HashMap<>();
        String msg = "成功";
        String p(String name) {
            for (String[] kv : pairs) if (kv[0].equals(name)) return kv[1];
            return null;
        }
        String s(String name) { String v = p(name); return v == null ? "" : v.trim(); }
        long n(String name, long def) {
            try { return Long.parseLong(s(name)); } catch (NumberFormatException e) { return def; }
        }
        /** No such param, or it equals the value (the optional type filters). */
        boolean is(String name, int value) { return s(name).isEmpty() || s(name).equals(String.valueOf(value)); }
        <T> T say(String message, T data) { msg = message; return data; }
    }

    interface H { Object run(Req r); }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String SALT = "YOUR_TOKEN_SALT", JSON = "application/json; charset=utf-8";
    private static final Map<String, String> TYPES = Map.of("pdf", "application/pdf", "png", "image/png",
            "jpg", "image/jpeg", "mp4", "video/mp4", "htm", "text/html; charset=utf-8");
    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private final SecureRandom random = new SecureRandom();
    private final Map<String, H> api = new HashMap<>();
    private final Map<String, String> seccodes = new HashMap<>();
    private final List<Map<String, Object>> surveyAnswers = new ArrayList<>();
    private final File dir, uploads;
    private final Data d;
    private HttpServer server;
    private ExecutorService pool;

    // ---------------------------------------------------------------- start / stop
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(new File(System.getProperty("standin.dir", "stubs/server")));
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; });
        b.server.setExecutor(b.pool);
        b.server.createContext("/", b::exchange);
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        for (File f : Objects.requireNonNull(uploads.listFiles())) f.delete();
        uploads.delete();
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Backend stand-in listening on " + b.baseUrl() + " (data: " + b.dir.getAbsolutePath() + ")");
    }

    private Backend(File dir) throws IOException {
        this.dir = dir;
        d = GSON.fromJson(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), UTF_8), Data.class);
        uploads = Files.createTempDirectory("standin-upload").toFile();
        routes();
    }

    // ---------------------------------------------------------------- HTTP
    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            H h = api.get(path.substring(1));
            if (h == null) { serveFile(ex, path); return; }
            Req r = parse(ex);
            Map<String, Object> env;
            try {
                checkToken(r);
                Object data;
                synchronized (this) { data = h.run(r); }
                env = m("code", 10, "message", r.msg, "data", data);
            } catch (Refuse e) {
                env = m("code", e.code, "message", e.getMessage(), "data", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                env = m("code", 99, "message", "服务器错误: " + e, "data", null);
            }
            send(ex, 200, JSON, GSON.toJson(env));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    /** /privacypolicy.htm, /files/* (shipped beside data.json) and /upload/* (Sys_Upload). */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        File base = path.startsWith("/files/") ? new File(dir, "files") : path.startsWith("/upload/") ? uploads
                : path.equals("/privacypolicy.htm") ? dir : null;
        if (base == null) { send(ex, 404, JSON, GSON.toJson(m("code", 404, "message", "没有这个接口: " + path))); return; }
        File f = new File(base, path.substring(path.indexOf('/', 1) + 1));
        if (!f.isFile() || !f.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
            send(ex, 404, "text/plain", "not found: " + path);
            return;
        }
        String ext = f.getName().replaceAll("^.*\\.", "").toLowerCase(Locale.ROOT);
        send(ex, 200, TYPES.getOrDefault(ext, "application/octet-stream"), Files.readAllBytes(f.toPath()));
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        formDecode(ex.getRequestURI().getRawQuery(), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("(?i)multipart/form-data.*boundary=\"?([^\";]+)\"?").matcher(ct);
        if (bm.find()) multipart(body, bm.group(1), r);
        else formDecode(new String(body, UTF_8), r);
        return r;
    }

    private static void formDecode(String s, Req r) {
        if (s != null) for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            r.pairs.add(new String[]{URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8)});
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("(?i)filename=");

    /** multipart/form-data: parts with a filename are files, the others string params. */
    private static void multipart(byte[] body, String boundary, Req r) {
        String s = new String(body, ISO_8859_1), b = "--" + boundary; // one char per byte
        for (int pos = s.indexOf(b); pos >= 0 && !s.startsWith("--", pos + b.length()); ) {
            int next = s.indexOf("\r\n" + b, pos + b.length());
            if (next < 0) break;
            String part = s.substring(s.indexOf("\r\n", pos + b.length()) + 2, next);
            int he = part.indexOf("\r\n\r\n");
            String head = he < 0 ? part : part.substring(0, he);
            byte[] content = (he < 0 ? "" : part.substring(he + 4)).getBytes(ISO_8859_1);
            Matcher nm = NAME.matcher(head);
            if (nm.find()) {
                if (FILE.matcher(head).find()) r.files.put(nm.group(1), content);
                else r.pairs.add(new String[]{nm.group(1), new String(content, UTF_8)});
            }
            pos = next + 2;
        }
    }

    /** token = md5(SALT + name1+value1 + ...) over the string params but token, stably sorted by name. */
    private static void checkToken(Req r) {
        List<String[]> ps = r.pairs.stream().filter(kv -> !kv[0].equals("token")).sorted((a, b) -> a[0].compareTo(b[0]))
                .collect(Collectors.toList());
        StringBuilder sb = new StringBuilder(SALT);
        for (String[] kv : ps) sb.append(kv[0]).append(kv[1]);
        if (!md5(sb.toString()).equals(r.p("token"))) throw new Refuse(21, "token error");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    // ---------------------------------------------------------------- helpers
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
    static String nz(String s) { return s == null ? "" : s; }
    static String str(long n) { return String.valueOf(n); }
    static boolean has(String text, String kw) { return text != null && text.contains(kw); }
    static boolean either(Pm p, String a, String b) {
        return a.equals(p.from_uid) && b.equals(p.to_uid) || b.equals(p.from_uid) && a.equals(p.to_uid);
    }
    String abs(String path) {
        if (path == null || path.isEmpty() || path.matches("https?://.*")) return nz(path);
        return baseUrl() + path.replaceFirst("^/", "");
    }
    String now() { synchronized (fmt) { return fmt.format(new Date()); } }
    long secs(String created) {
        try { synchronized (fmt) { return fmt.parse(created).getTime() / 1000; } } catch (Exception e) { return 0; }
    }
    static long num(Item t) { try { return Long.parseLong(t.id); } catch (NumberFormatException e) { return 0; } }
    /** Newest first: by created, then by numeric id. */
    static final Comparator<Item> NEWEST = Comparator.<Item, String>comparing(t -> nz(t.created))
            .thenComparingLong(Backend::num).reversed();

    static <T extends Item> T byId(List<T> list, String id) {
        for (T t : list) if (t.id.equals(id)) return t;
        return null;
    }
    static <T extends Item> T need(List<T> list, String id, String what) {
        T t = byId(list, nz(id).trim());
        if (t == null) throw new Refuse(40, what + "不存在");
        return t;
    }
    /** Stores a new item with the next id and the current time. */
    <T extends Item> T add(List<T> list, T t) {
        t.id = str(list.stream().mapToLong(Backend::num).max().orElse(0) + 1);
        t.created = now();
        list.add(t);
        return t;
    }
    static String required(Req r, String name, String msg) {
        if (r.s(name).isEmpty()) throw new Refuse(31, msg);
        return r.s(name);
    }
    static void copy(Req r, User u, String... fields) {
        for (String f : fields) if (r.p(f) != null) try { User.class.getDeclaredField(f).set(u, r.s(f)); }
            catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }
    static void spend(User u, int points, String msg) {
        if (u.score < points) throw new Refuse(41, msg + "（需要" + points + "积分，您有" + u.score + "积分）");
        u.score -= points;
    }
    void push(String uid, String content) { Push p = add(d.pushes, new Push()); p.uid = uid; p.content = content; }
    String code6() { return String.format("%06d", random.nextInt(1000000)); }

    User caller(Req r) { return byId(d.users, r.s("uid")); }
    User me(Req r) {
        User u = caller(r);
        if (u == null) throw new Refuse(20, "请先登录");
        return u;
    }
    User byName(String name) { return d.users.stream().filter(u -> u.name.equals(name)).findFirst().orElse(null); }
    String uname(String uid) { User u = byId(d.users, uid); return u == null ? "" : u.name; }
    String avatar(String uid) { User u = byId(d.users, uid); return u == null ? "" : abs(u.avatar); }

    static <T> List<T> page(List<T> all, Req r) {
        long ps = r.n("psize", 20) > 0 ? r.n("psize", 20) : 20, from = (Math.max(1, r.n("pg", 1)) - 1) * ps;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + ps)));
    }
    static <T extends Item> List<T> newest(List<T> list, Predicate<T> keep) {
        return list.stream().filter(keep).sorted(NEWEST).collect(Collectors.toList());
    }
    static <T, R> List<R> map(List<T> list, Function<T, R> f) { return list.stream().map(f).collect(Collectors.toList()); }
    /** A ListBean answer: the rows and the caller (the client reads "user" from some lists). */
    Map<String, Object> list(List<?> rows, User me) { return m("data", rows, "user", me == null ? null : userMap(me)); }
    /** The items kept, ordered, one page of them as rows. */
    <T> Map<String, Object> rows(Req r, List<T> all, Predicate<T> keep, Comparator<? super T> order, Function<T, ?> row) {
        return list(map(page(all.stream().filter(keep).sorted(order).collect(Collectors.toList()), r), row), caller(r));
    }

    // ---------------------------------------------------------------- rows as the app's beans read them
    Map<String, Object> userMap(User u) {
        return m("uid", u.id, "name", u.name, "real_name", nz(u.real_name), "score", str(u.score),
                "prestige", str(u.prestige), "status", u.status, "avatar", abs(u.avatar), "telphone", nz(u.telphone),
                "province", nz(u.province), "city", nz(u.city), "department", nz(u.department),
                "company", nz(u.company), "license", nz(u.license), "card_num", nz(u.card_num),
                "invitation_code", nz(u.invitation_code), "created", nz(u.created));
    }
    Map<String, Object> userWithCounts(User u) {
        Map<String, Object> m = userMap(u);
        m.put("threads", str(d.threads.stream().filter(t -> t.uid.equals(u.id)).count()));
        m.put("follows", str(u.follows.size()));
        m.put("pms", str(d.pms.stream().filter(p -> u.id.equals(p.from_uid) || u.id.equals(p.to_uid)).count()));
        return m;
    }
    Map<String, Object> newsRow(News n, boolean content) {
        return m("id", Integer.parseInt(n.id), "title", n.title, "image", abs(n.image),
                "pv", str(n.pv), "created", n.created, "content", content ? n.content : null);
    }
    Map<String, Object> injectionRow(Injection i, boolean content) {
        return m("id", Integer.parseInt(i.id), "injection_type", i.injection_type, "injection_name", i.injection_name,
                "injection_company", nz(i.injection_company), "image", abs(i.image), "is_online", i.is_online,
                "created", i.created, "injection_contents", content ? i.injection_contents : null);
    }
    /** tm_is_consume 1 = points still to pay (IntentUtil.intent2Player then spends them); tm_is_win 1 = points won. */
    Map<String, Object> courseRow(Course c, User me) {
        Ticket test = byId(d.tickets, str(c.tm_contains_test));
        boolean win = me != null && (me.won.contains(c.id) || test != null && me.passed.contains(test.id));
        return m("id", c.id, "tm_name", c.tm_name, "tm_company", nz(c.tm_company),
                "tm_type", c.tm_type, "tm_file_name", new File(nz(c.tm_file)).getName(), "tm_file_url", abs(c.tm_file),
                "tm_duration", nz(c.tm_duration), "tm_consume_integral", c.tm_consume_integral,
                "tm_win_integral", c.tm_win_integral, "tm_total_integral", test == null ? c.tm_win_integral : test.score,
                "tm_contains_test", test == null ? 0 : c.tm_contains_test,
                "tm_is_consume", c.tm_consume_integral > 0 && (me == null || !me.paid.contains(c.id)) ? 1 : 0,
                "tm_is_win", win ? 1 : 0, "pv", str(c.pv), "created", c.created);
    }
    Map<String, Object> postRow(Post p, User me) {
        User a = byId(d.users, p.uid);
        return m("id", p.id, "uid", p.uid, "fid", p.fid, "title", p.title, "replys", p.replies.size(),
                "cate", a == null ? 0 : a.cate, "has_pic", p.pics.isEmpty() ? 0 : 1, "created", p.created,
                "uname", uname(p.uid), "lauds", p.lauds.size(), "is_laud", me != null && p.lauds.contains(me.id),
                "is_top", p.is_top, "is_recom", p.is_recom);
    }
    Map<String, Object> posts(Req r, Predicate<Post> keep, Comparator<? super Post> order) {
        return rows(r, d.threads, keep, order, p -> postRow(p, caller(r)));
    }
    /** A message as BBSPMBean; the conversation list names the partner as both from and to. */
    Map<String, Object> pmRow(Pm p, String from, String to) {
        return m("id", p.id, "from_uid", from, "from_uname", uname(from), "from_avatar", avatar(from),
                "to_uid", to, "to_uname", uname(to), "to_avatar", avatar(to),
                "message", p.message, "add_time", str(secs(p.created)));
    }

    // ---------------------------------------------------------------- endpoints
    private void routes() {
        // ---- users
        api.put("User_Login", r -> {
            User u = byName(required(r, "name", "请输入用户名和密码"));
            if (u == null || !u.pass.equals(r.p("pass"))) throw new Refuse(30, "用户名或密码错误");
            return r.say("登录成功", userMap(u));
        });
        api.put("User_Sigin", r -> {
            String name = required(r, "name", "请填写用户名"), pass = required(r, "pass", "请填写密码");
            required(r, "real_name", "请填写真实姓名");
            if (byName(name) != null) throw new Refuse(32, "该用户名已被注册");
            User u = add(d.users, new User());
            u.name = name; u.pass = pass; u.status = 0; u.avatar = "";
            copy(r, u, "real_name", "province", "city", "company", "department", "license", "telphone", "card_num",
                    "invitation_code");
            if (!r.s("device_id").isEmpty()) u.devices.add(r.s("device_id"));
            return r.say("注册成功，请等待审核", userMap(u));
        });
        api.put("User_Seccode", r -> { // the console takes the SMS gateway's place
            String tel = required(r, "tel", "请填写手机号");
            if (d.users.stream().noneMatch(u -> tel.equals(u.telphone))) throw new Refuse(33, "该手机号未注册");
            seccodes.put(tel, code6());
            System.out.println("SMS to " + tel + ": " + seccodes.get(tel));
            return r.say("验证码已发送", m());
        });
        api.put("User_FindPass", r -> {
            String tel = required(r, "tel", "请填写手机号");
            if (!required(r, "seccode", "请填写验证码").equals(seccodes.get(tel))) throw new Refuse(34, "验证码错误");
            User u = d.users.stream().filter(x -> tel.equals(x.telphone)).findFirst()
                    .orElseThrow(() -> new Refuse(33, "该手机号未注册"));
            seccodes.remove(tel);
            u.pass = code6();
            System.out.println("SMS to " + tel + ": " + u.pass);
            return r.say("新密码已通过短信发送", m());
        });
        api.put("User_UpPass", r -> {
            User u = me(r);
            if (!u.pass.equals(r.p("oldpass"))) throw new Refuse(35, "原密码错误");
            String np = required(r, "newpass", "请填写新密码");
            if (!np.equals(r.s("cfmpass"))) throw new Refuse(36, "两次输入的新密码不一致");
            u.pass = np;
            return r.say("密码修改成功", m());
        });
        api.put("User_Update", r -> {
            User u = me(r);
            required(r, "real_name", "请填写真实姓名");
            copy(r, u, "real_name", "card_num", "province", "city", "company", "department", "telphone", "license");
            return r.say("用户信息更新成功", userMap(u));
        });
        api.put("User_Info", r -> { // another user flat; the caller flat and again under "user"
            if (!r.s("id").isEmpty()) return userWithCounts(need(d.users, r.s("id"), "用户"));
            Map<String, Object> m = userWithCounts(me(r));
            m.put("user", userWithCounts(me(r)));
            return m;
        });
        api.put("User_Oprt", r -> {
            User u = me(r);
            int n = (int) r.n("score", -1);
            if (n <= 0) throw new Refuse(31, "积分参数错误");
            spend(u, n, "抱歉，您的积分不够");
            // the app names no course: the one given by id, else the first unpaid one of that price
            Course c = byId(d.courses, r.s("id"));
            if (c == null) c = d.courses.stream().filter(x -> x.tm_consume_integral == n && !u.paid.contains(x.id))
                    .findFirst().orElse(null);
            if (c != null) u.paid.add(c.id);
            return r.say("已扣除" + n + "积分", str(u.score));
        });
        api.put("Sys_Log", r -> {
            me(r).devices.add(required(r, "device_id", "缺少设备号") + " @ " + now());
            return r.say("已记录", "ok");
        });
        api.put("Push_Info", r -> { // messages newer than ptime (those of that very second once)
            User u = me(r);
            long ptime = r.n("ptime", 0);
            List<Push> l = d.pushes.stream().filter(p -> p.uid.equals(u.id))
                    .filter(p -> secs(p.created) > ptime || secs(p.created) == ptime && !p.sent)
                    .sorted(NEWEST.reversed()).collect(Collectors.toList());
            l.forEach(p -> p.sent = true);
            return list(map(l, p -> m("id", p.id, "content", p.content, "add_time", str(secs(p.created)))), u);
        });

        // ---- home, news, injections, courses
        api.put("Home_List", r -> {
            List<Item> all = new ArrayList<>(d.news);
            d.tickets.stream().filter(t -> t.cate == 1).forEach(all::add);
            all.addAll(d.courses);
            return rows(r, all, x -> true, NEWEST, x -> {
                if (x instanceof Course) { Map<String, Object> c = courseRow((Course) x, caller(r)); c.put("md", "在线培训"); return c; }
                if (x instanceof News) return m("md", "信息资讯", "id", x.id, "title", ((News) x).title,
                        "pv", str(((News) x).pv), "created", x.created);
                return m("md", "在线互动", "id", x.id, "title", ((Ticket) x).title, "created", x.created,
                        "pv", str(d.users.stream().filter(u -> u.done.contains(x.id)).count()));
            });
        });
        api.put("News_List", r -> rows(r, d.news, n -> r.is("type", n.type), NEWEST, n -> newsRow(n, false)));
        api.put("News_Search", r -> rows(r, d.news, n -> has(n.title, r.s("kw")), NEWEST, n -> newsRow(n, false)));
        api.put("News_Detail", r -> {
            News n = need(d.news, r.p("id"), "资讯");
            n.pv++;
            return list(List.of(newsRow(n, true)), caller(r));
        });
        api.put("Injections_List", r -> rows(r, d.injections, i -> r.is("type", i.injection_type), NEWEST,
                i -> injectionRow(i, false)));
        api.put("Injections_SearchList", r -> rows(r, d.injections, i -> r.is("type", i.injection_type)
                && has(i.injection_name, r.s("kw")), NEWEST, i -> injectionRow(i, false)));
        api.put("Injections_Detail", r -> list(List.of(injectionRow(need(d.injections, r.p("id"), "药品"), true)), caller(r)));
        api.put("Train_List", r -> rows(r, d.courses, c -> r.is("type", c.tm_type), NEWEST, c -> courseRow(c, caller(r))));
        api.put("Train_SearchList", r -> rows(r, d.courses, c -> has(c.tm_name, r.s("kw")), NEWEST, c -> courseRow(c, caller(r))));
        api.put("Train_Detail", r -> {
            User me = caller(r);
            Course c = need(d.courses, r.p("id"), "课程");
            c.pv++;
            // a course that pays for viewing (and has no quiz to pay instead) pays on the first view
            if (me != null && c.tm_win_integral > 0 && c.tm_contains_test == 0 && me.won.add(c.id)) {
                me.score += c.tm_win_integral;
                r.msg = "浏览获得" + c.tm_win_integral + "积分";
            }
            return list(List.of(courseRow(c, me)), me);
        });

        // ---- quizzes (cate 1) and surveys (cate 0)
        api.put("Ticket_List", r -> rows(r, d.tickets, t -> true, NEWEST, t -> m("id", t.id, "title", t.title,
                "score", t.score, "cate", t.cate, "created", t.created,
                "is_participate", caller(r) != null && caller(r).done.contains(t.id))));
        api.put("Ticket_Detail", r -> list(map(need(d.tickets, r.p("id"), "活动").questions,
                q -> m("id", q.id, "title", q.title, "type", q.type, "question", q.question)), caller(r)));
        api.put("Ticket_Send", r -> {
            User u = me(r);
            Ticket t = need(d.tickets, r.p("id"), "活动");
            Map<String, String> given = new HashMap<>(); // answer = qid_answer|qid_answer|… (choices joined by `)
            for (String a : required(r, "answer", "请先作答").split("\\|"))
                if (a.indexOf('_') > 0) given.put(a.substring(0, a.indexOf('_')).trim(), a.substring(a.indexOf('_') + 1));
            if (t.cate != 1) {
                if (!u.done.add(t.id)) throw new Refuse(42, "您已参与过该活动");
                surveyAnswers.add(m("uid", u.id, "ticket", t.id, "answers", given, "created", now()));
                u.score += t.score;
                return r.say("您的问卷调查已提交,感谢您的参与", m("data", m("id", t.id, "is_pass", 1, "right", "",
                        "wrong", "", "score", "", "goal", t.score)));
            }
            List<String> right = new ArrayList<>(), wrong = new ArrayList<>();
            for (int i = 0; i < t.questions.size(); i++)
                (correct(t.questions.get(i), given.get(t.questions.get(i).id)) ? right : wrong).add(str(i + 1));
            int score = t.questions.isEmpty() ? 100 : Math.round(100f * right.size() / t.questions.size());
            boolean pass = score >= 60;
            int goal = pass && u.passed.add(t.id) ? t.score : 0; // points on the first pass only
            u.score += goal;
            u.done.add(t.id);
            return r.say(pass ? goal > 0 ? "恭喜通过，获得" + goal + "积分" : "恭喜通过" : "未通过，请再接再厉",
                    m("data", m("id", t.id, "is_pass", pass ? 1 : 0, "right", String.join(",", right),
                            "wrong", String.join(",", wrong), "score", str(score), "goal", goal)));
        });

        // ---- points and rewards
        api.put("Rewards_List", r -> {
            User u = caller(r) != null ? caller(r) : byId(d.users, r.s("id"));
            if (u == null) throw new Refuse(20, "请先登录");
            return m("user", userMap(u), "data", map(d.rewards,
                    w -> m("id", w.id, "name", w.name, "integrals", str(w.integrals), "status", w.status)));
        });
        api.put("Rewards_Apply", r -> {
            User u = me(r);
            Reward w = need(d.rewards, r.p("rewards_id"), "奖品");
            if (w.status != 1) throw new Refuse(43, "该奖品暂不可兑换");
            String phone = required(r, "phone", "请填写要充值的手机号");
            spend(u, w.integrals, "积分不足，无法兑换");
            System.out.println("Recharge to " + phone + ": " + w.name + " (user " + u.name + ")");
            return r.say("兑换成功：" + w.name + "将充值到" + phone + "，消耗" + w.integrals + "积分", m("score", str(u.score)));
        });

        // ---- forum
        Comparator<Post> pinned = Comparator.<Post>comparingInt(p -> -p.is_top).thenComparing(NEWEST);
        api.put("BBS_List", r -> posts(r, p -> true, pinned));
        api.put("BBS_Hots", r -> posts(r, p -> true,
                Comparator.<Post>comparingInt(p -> -(p.replies.size() + p.lauds.size())).thenComparing(NEWEST)));
        api.put("BBS_User", r -> {
            String uid = r.s("user_id").isEmpty() ? me(r).id : r.s("user_id");
            return posts(r, p -> p.uid.equals(uid), NEWEST);
        });
        api.put("BBS_Search", r -> posts(r, p -> has(p.title, r.s("kw")) || has(p.content, r.s("kw")), NEWEST));
        api.put("BBS_ForumList", r -> {
            String fid = need(d.forums, r.p("fid"), "板块").id;
            return posts(r, p -> fid.equals(p.fid), pinned);
        });
        api.put("BBS_Forum", r -> rows(r, d.forums, f -> true, Comparator.comparingLong(Backend::num), f -> m("id", f.id,
                "name", f.name, "threads", d.threads.stream().filter(p -> f.id.equals(p.fid)).count(),
                "is_follow", caller(r) != null && caller(r).follows.contains(f.id))));
        api.put("BBS_Follow", r -> {
            if (!me(r).follows.add(need(d.forums, r.p("fid"), "板块").id)) throw new Refuse(44, "您已关注该板块");
            return r.say("关注成功", m());
        });
        api.put("BBS_CancelFollow", r -> {
            if (!me(r).follows.remove(need(d.forums, r.p("fid"), "板块").id)) throw new Refuse(44, "您未关注该板块");
            return r.say("取消关注成功", m());
        });
        api.put("BBS_Laud", r -> {
            Post p = need(d.threads, r.p("tid"), "帖子");
            if (!p.lauds.add(me(r).id)) throw new Refuse(45, "您已经赞过了");
            return r.say("点赞成功", m("lauds", p.lauds.size()));
        });
        api.put("BBS_Detail", r -> { // replies oldest first, one page of them
            Post p = need(d.threads, r.p("tid"), "帖子");
            return m("id", p.id, "uid", p.uid, "uname", uname(p.uid), "avatar", avatar(p.uid), "title", p.title,
                    "content", p.content, "replys", str(p.replies.size()), "created", p.created, "lauds", p.lauds.size(),
                    "pics", map(p.pics, x -> m("path", abs(x))),
                    "reply", m("total", p.replies.size(), "data", map(page(p.replies, r), x -> m("id", x.id, "tid", p.id,
                            "uid", x.uid, "uname", uname(x.uid), "avatar", avatar(x.uid), "cnt", x.cnt,
                            "add_time", str(secs(x.created))))));
        });
        api.put("BBS_Reply", r -> {
            User u = me(r);
            Post p = need(d.threads, r.p("tid"), "帖子");
            String cnt = required(r, "cnt", "回复内容不能为空");
            Reply x = add(p.replies, new Reply()); // reply ids count within their thread
            x.uid = u.id; x.cnt = cnt;
            if (!p.uid.equals(u.id)) push(p.uid, u.name + " 回复了您的帖子《" + p.title + "》：" + x.cnt);
            return r.say("回复成功", m("id", x.id));
        });
        api.put("BBS_Send", r -> {
            User u = me(r);
            Forum f = need(d.forums, r.p("fid"), "板块");
            String title = required(r, "title", "标题不能为空"), content = required(r, "content", "内容不能为空");
            Post p = add(d.threads, new Post());
            p.fid = f.id; p.uid = u.id; p.title = title; p.content = content;
            for (String pic : r.s("pic").split("\\|")) if (!pic.isBlank()) p.pics.add(pic.trim()); // Sys_Upload paths
            return r.say("发布成功", m("id", p.id));
        });
        api.put("Sys_Upload", r -> {
            me(r);
            byte[] pic = r.files.get("pic");
            if (pic == null || pic.length == 0) throw new Refuse(46, "没有收到图片");
            String name = "u" + System.currentTimeMillis() + "_" + (1000 + random.nextInt(9000)) + ".jpg"; // the app sends JPEGs
            try { Files.write(new File(uploads, name).toPath(), pic); } catch (IOException e) { throw new Refuse(47, "保存图片失败"); }
            return r.say("上传成功", m("path", "/upload/" + name, "url", abs("/upload/" + name)));
        });

        // ---- private messages
        api.put("BBS_PM_List", r -> { // the latest message of each conversation, newest first
            User u = me(r);
            Map<String, Pm> latest = new LinkedHashMap<>();
            for (Pm p : newest(d.pms, p -> u.id.equals(p.from_uid) || u.id.equals(p.to_uid)))
                latest.putIfAbsent(u.id.equals(p.from_uid) ? p.to_uid : p.from_uid, p);
            List<Map<String, Object>> rows = new ArrayList<>();
            latest.forEach((other, p) -> rows.add(pmRow(p, other, other)));
            return m("data", list(page(rows, r), u));
        });
        api.put("BBS_PM_Detail", r -> { // newest first, so a reload after a reply shows it on page 1
            User u = me(r);
            String other = need(d.users, r.p("to_uid"), "用户").id;
            return m("data", list(map(page(newest(d.pms, p -> either(p, u.id, other)), r),
                    p -> pmRow(p, p.from_uid, p.to_uid)), u));
        });
        api.put("BBS_PM_Reply", r -> {
            User u = me(r), to = need(d.users, r.p("to_uid"), "用户");
            if (to == u) throw new Refuse(48, "不能给自己发私信");
            String msg = required(r, "message", "私信内容不能为空");
            Pm p = add(d.pms, new Pm());
            p.from_uid = u.id; p.to_uid = to.id; p.message = msg;
            push(to.id, u.name + " 给您发来私信：" + msg);
            return r.say("发送成功", m("id", p.id));
        });
    }

    /** Single choice: the option index; multiple: the indices joined by ` in any order; text: equal ignoring case. */
    static boolean correct(Question q, String given) {
        String want = nz(q.answer).trim(), got = nz(given).trim();
        if (q.type == 1) return new TreeSet<>(Arrays.asList(want.split("`"))).equals(new TreeSet<>(Arrays.asList(got.split("`"))));
        return !got.isEmpty() && (want.isEmpty() || want.equalsIgnoreCase(got)); // no stored answer: any text
    }
}
