// Stands in for the app's servers (core.portal.example api s2/s3, cmsapi, stats, weather, update, sharesite) and AMap's geocoder (geo.example): one in-memory HTTP server on 127.0.0.1:80.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Every host of stubs/hosts, answered from state seeded by data.json (beside this file) and
 * changed by the requests. Start it with {@link #start()}; {@link #reset()} reseeds it.
 */
public final class Servers {

    public static final String CORE = "http://core.portal.example";
    static final String JSON = "application/json; charset=UTF-8";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Set<String> INTERNAL = Set.of("_", "products", "albums", "pictures", "news", "jobs", "messages");
    /** Item lists of a company and the key of their ids. */
    static final Map<String, String> ID = Map.of("products", "producid", "pictures", "mediaid", "news", "articleid",
            "jobs", "jobid", "messages", "messageid", "albums", "cateid");
    /** URL names and manage modules -> item list; query key of the id on save. */
    static final Map<String, String> KIND = Map.of("product", "products", "photo", "pictures", "news", "news", "message", "messages");
    static final Map<String, String> SAVE_ID = Map.of("products", "productid", "pictures", "mediaid", "news", "articleid");
    /** Fields a management write may change, per item list. */
    static final Map<String, List<String>> FIELDS = Map.of(
            "products", List.of("productname", "content", "summary", "price", "image"),
            "pictures", List.of("medianame", "summary", "filepath", "filetype"),
            "news", List.of("title", "content", "author", "cateid"),
            "jobs", List.of("name", "number", "workyears", "education", "describe", "deadline", "city", "cityid", "pay"));
    static final List<String> COMPANY_EDITABLE = List.of("telephone", "contactpeople", "contactphone", "mobilephone",
            "email", "website", "info", "product", "mapx", "mapy", "address", "businesshour");

    private static final Object LOCK = new Object();
    private static HttpServer server;
    private static JsonObject seed;
    private static List<JsonObject> companies, persons, feedback;
    private static Map<Long, JsonObject> cates;
    private static Map<String, JsonObject> sessions;
    private static Map<String, String> codes;
    private static Map<String, Long> verified, recent, ids;
    private static Map<String, List<Long>> hearts, history;
    private static Map<String, Integer> hot;
    private static Map<String, byte[]> files;
    private static final Random RANDOM = new Random();

    // ------------------------------------------------------------------ start, stop, test accessors

    /**
     * Starts the server once per JVM (later calls do nothing), on port 80 of the address that the
     * hosts file (stubs/hosts) gives the app's hosts, else 127.0.0.1.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress(address(), 80), 64);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on " + address() + ":80", e);
        }
        server.createContext("/", Servers::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    static java.net.InetAddress address() {
        try {
            return java.net.InetAddress.getByName("core.portal.example");
        } catch (java.net.UnknownHostException e) {
            return java.net.InetAddress.getLoopbackAddress();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server listening on " + address() + ":80");
        Thread.currentThread().join();
    }

    /** Throws away every change and reloads data.json. */
    public static void reset() {
        synchronized (LOCK) {
            try (Reader in = new InputStreamReader(Objects.requireNonNull(Servers.class.getResourceAsStream("data.json")), UTF_8)) {
                seed = JsonParser.parseReader(in).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sessions = new HashMap<>();
            codes = new HashMap<>();
            verified = new HashMap<>();
            recent = new HashMap<>();
            ids = new HashMap<>();
            hearts = new HashMap<>();
            history = new HashMap<>();
            files = new HashMap<>();
            feedback = new ArrayList<>();
            hot = new LinkedHashMap<>();
            seed.getAsJsonObject("hotwords").entrySet().forEach(e -> hot.put(e.getKey(), e.getValue().getAsInt()));
            cates = new LinkedHashMap<>();
            for (JsonElement e : seed.getAsJsonArray("categories")) {
                JsonObject top = e.getAsJsonObject();
                top.addProperty("parentid", 0);
                cates.put(l(top, "id"), top);
                for (JsonElement ch : top.getAsJsonArray("children")) {
                    ch.getAsJsonObject().addProperty("parentid", l(top, "id"));
                    cates.put(l(ch.getAsJsonObject(), "id"), ch.getAsJsonObject());
                }
            }
            persons = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("persons")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("password", cipher(s(p, "password")));
                persons.add(p);
            }
            companies = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("companies")) {
                companies.add(seedCompany(e.getAsJsonObject().deepCopy()));
            }
        }
    }

    /** The last verification code sent to this mobile (as the SMS would bring it), or null. */
    public static String lastCode(String mobile) {
        synchronized (LOCK) {
            return codes.get(mobile);
        }
    }

    /** Feedback texts received so far. */
    public static List<String> feedback() {
        synchronized (LOCK) {
            return feedback.stream().map(f -> s(f, "content")).collect(Collectors.toList());
        }
    }

    /** A copy of the stored company with its products, pictures, albums, news, jobs and messages. */
    public static JsonObject companyData(long companyid) {
        synchronized (LOCK) {
            JsonObject c = company(companyid);
            return c == null ? null : c.deepCopy();
        }
    }

    /**
     * What the app sends for a plain password (Util.encryptStr in generate*PostParam): Base64 of
     * DES/ECB/PKCS5 with the placeholder key. Stored passwords are these tokens, compared byte for byte.
     */
    static String cipher(String plain) {
        try {
            javax.crypto.Cipher des = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DES")
                    .generateSecret(new javax.crypto.spec.DESKeySpec("YOUR_KEY".getBytes("UTF-8"))));
            return java.util.Base64.getEncoder().encodeToString(des.doFinal(plain.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ HTTP

    record Reply(int code, String type, byte[] body) {
    }

    static final class Req {
        final String host, path;
        final Map<String, String> q = new HashMap<>(), form = new HashMap<>();
        byte[] file;
        String fileName;
        JsonObject env;

        Req(HttpExchange x) throws IOException {
            String h = x.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
            path = x.getRequestURI().getRawPath();
            parse(x.getRequestURI().getRawQuery(), q);
            byte[] body = x.getRequestBody().readAllBytes();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && b.find()) {
                multipart(body, b.group(1));
            } else {
                parse(new String(body, UTF_8), form);
            }
            env = object(form.get("subgson"));
        }

        private void multipart(byte[] body, String boundary) {
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), fname = Pattern.compile("filename=\"([^\"]*)\"");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int at = part.indexOf("\r\n\r\n");
                Matcher n = name.matcher(at < 0 ? "" : part.substring(0, at));
                if (!n.find()) {
                    continue;
                }
                String content = part.substring(at + 4);
                byte[] bytes = (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content).getBytes(ISO_8859_1);
                Matcher f = fname.matcher(part.substring(0, at));
                if (f.find()) {
                    file = bytes;
                    fileName = f.group(1);
                } else {
                    form.put(n.group(1), new String(bytes, UTF_8));
                }
            }
        }

        String q(String k, String def) {
            String v = q.get(k);
            return v == null ? def : v;
        }

        long l(String k) {
            return Servers.l(q, k);
        }

        double d(String k) {
            try {
                return Double.parseDouble(q.get(k));
            } catch (Exception e) {
                return 0;
            }
        }

        JsonObject account() {
            return env == null || !env.has("account") || !env.get("account").isJsonObject() ? null : env.getAsJsonObject("account");
        }

        String model() {
            return env == null ? "" : Objects.toString(s(env, "model"), "");
        }

        JsonObject modelObj() {
            return object(model());
        }
    }

    static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), decode(i < 0 ? "" : pair.substring(i + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // the update check sends its values unencoded
        }
    }

    static JsonObject object(String json) {
        try {
            JsonElement e = json == null ? null : JsonParser.parseString(json);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void handle(HttpExchange x) throws IOException {
        Reply reply;
        try {
            Req r = new Req(x);
            synchronized (LOCK) {
                Object out = route(r);
                reply = out instanceof Reply ? (Reply) out : out == null
                        ? new Reply(404, JSON, GSON.toJson(fail("no such service: " + r.host + r.path)).getBytes(UTF_8))
                        : new Reply(200, JSON, GSON.toJson((JsonElement) out).getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, JSON, GSON.toJson(fail(String.valueOf(e))).getBytes(UTF_8));
        }
        x.getResponseHeaders().set("Content-Type", reply.type());
        x.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        x.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        x.getResponseBody().write(reply.body());
        x.close();
    }

    private static Object route(Req r) {
        String p = r.path;
        switch (r.host) {
            case "core.portal.example":
                if (p.startsWith("/api/s2/") || p.startsWith("/api/s3/")) {
                    return api(p.substring(8), r);
                }
                if (p.startsWith("/img/")) {
                    return image(p.substring(p.lastIndexOf('/') + 1));
                }
                if (p.startsWith("/site/")) {
                    return site(p);
                }
                return p.startsWith("/web/") ? web(p.substring(5)) : null;
            case "cmsapi.portal.example":
                return p.endsWith("/resource-getResources.action") ? resources(r) : null;
            case "stats.example":
                if (p.equals("/flow/flow")) {
                    return countHit(r);
                }
                if (p.equals("/flow/getFlow")) {
                    JsonObject c = company(r.l("id"));
                    return c == null ? new JsonObject() : flow(c, false);
                }
                return null;
            case "weather.example":
                if (p.equals("/city-weather/weather")) {
                    return weather(r);
                }
                return p.equals("/city-service/service") ? numberHome(r.q("mobilenum", "")) : null;
            case "update.example":
                if (p.equals("/publish/checkversion")) {
                    return checkVersion(r);
                }
                return p.startsWith("/publish/apk/") ? resourceFile(p.substring(13)) : null;
            case "geo.example":
                return p.equals("/geocode") ? geocode(r.q("address", "")) : null;
            case "m.sharesite.example":
                return p.equals("/4/download.jsp") ? resourceFile(s(seed.getAsJsonObject("version"), "apk")) : null;
            default:
                return null;
        }
    }

    private static Object api(String name, Req r) {
        String act = r.q("act", ""), module = r.q("module", "");
        switch (name) {
            case "user.action":
                return user(r, act);
            case "login.action":
                return companyLogin(r);
            case "member.action":
                return member(r, act);
            case "manage":
            case "manage.action":
            case "managedelete.action":
                return manage(r, module, act);
            case "jobinfo.action":
                return myJobs(r, act);
            case "photo.action":
                return gallery(r, myCompany(r), act, true);
            case "allphoto.action":
                return gallery(r, company(r.l("companyid")), act, false);
            case "mycb.action":
                return mycb(r, act);
            case "jobinfo_getjobinfo.action": {
                JsonObject c = company(r.l("companyid"));
                return c == null ? fail("企业不存在") : jobList(c, array(items(c, "jobs", true)));
            }
            case "simcate":
                return similar(r);
            case "subbranch":
                return page(views(branches(company(r.l("companyid"))), null), r);
            case "allcity.action":
            case "city.action":
                return cities(r, act);
            case "advice.action":
                return advice(r);
            case "cate":
                return categories(r, act);
            case "company":
            case "company.action":
                return companyPublic(r, act);
            case "search.action":
            case "ent.action":
                return search(r, name.equals("ent.action"));
            case "flow.action":
                return page(hot.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                        .map(e -> obj("name", e.getKey())).collect(Collectors.toList()), r);
            case "resolveurl":
                return resolve(r.q("url", ""));
            case "product":
            case "photo":
            case "message":
            case "news":
                return publicList(r, KIND.get(name), act);
            case "message.action":
                return leaveMessage(r);
            case "upload":
                return upload(r, module);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ accounts

    private static Object user(Req r, String act) {
        JsonObject a = r.account();
        String login = s(a, "loginname");
        JsonObject p = persons.stream().filter(x -> Objects.equals(s(x, "loginname"), login)).findFirst().orElse(null);
        switch (act) {
            case "login":
                if (p == null || !Objects.equals(s(p, "password"), s(a, "password"))) {
                    return fail("手机号或密码错误");
                }
                return personReply(p);
            case "getVerifyCode": {
                if (login == null || !login.matches("1\\d{10}")) {
                    return fail("手机号码格式不正确");
                }
                // The code goes only to standard output and to the codes map that lastCode reads;
                // no SMS is sent, unlike a live verification service.
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                codes.put(login, code);
                System.out.println("[stub sms] to " + login + ": verification code " + code);
                return ok("验证码已发送");
            }
            case "validationVerifyCode": {
                JsonObject m = r.modelObj();
                String mobile = s(m, "mobile");
                if (mobile == null || codes.get(mobile) == null || !codes.get(mobile).equals(s(m, "code"))) {
                    return fail("验证码错误");
                }
                codes.remove(mobile);
                verified.put(mobile, System.currentTimeMillis());
                return ok("验证成功");
            }
            case "register": {
                if (!passed(login)) {
                    return fail("请先获取并验证验证码");
                }
                if (p != null) {
                    return fail("该手机号已注册");
                }
                if (empty(s(a, "password"))) {
                    return fail("密码不能为空");
                }
                p = obj("uaid", next("uaid", 5000));
                p.addProperty("loginname", login);
                p.addProperty("password", s(a, "password"));
                p.addProperty("nickname", "");
                p.addProperty("address", "");
                persons.add(p);
                verified.remove(login);
                JsonObject reply = personReply(p);
                String rec = r.q("recdcode", "");
                if (!rec.isEmpty()) {
                    boolean known = persons.stream().anyMatch(x -> rec.equals(s(x, "loginname")));
                    reply.addProperty("recdmsg", known ? "推荐人" + rec + "已记录" : "推荐码" + rec + "无效");
                }
                return reply;
            }
            case "modifypwd": {
                String newpw = newPassword(a);
                if ("forget".equals(r.q("param", ""))) {
                    if (p == null) {
                        return fail("该手机号未注册");
                    }
                    if (!passed(login)) {
                        return fail("请先验证手机号");
                    }
                    verified.remove(login);
                } else {
                    p = me(r, 1);
                    if (p == null) {
                        return fail("请重新登录");
                    }
                    if (!Objects.equals(s(p, "password"), s(a, "password"))) {
                        return fail("原密码错误");
                    }
                }
                if (empty(newpw)) {
                    return fail("新密码不能为空");
                }
                p.addProperty("password", newpw);
                return ok("密码修改成功");
            }
            case "getUserInfo": {
                p = me(r, 1);
                if (p == null) {
                    return fail("请重新登录");
                }
                JsonObject info = obj("nickname", s(p, "nickname"));
                info.addProperty("mobile", s(p, "loginname"));
                info.addProperty("address", s(p, "address"));
                info.addProperty("uaid", l(p, "uaid"));
                return info;
            }
            case "editUserInfo": {
                p = me(r, 1);
                JsonObject m = r.modelObj();
                if (p == null || m == null) {
                    return fail(p == null ? "请重新登录" : "数据格式错误");
                }
                copy(m, p, List.of("nickname", "address"));
                return ok("个人资料已保存");
            }
            case "logout":
                sessions.remove(s(a, "session"));
                return ok("已退出登录");
            default:
                return null;
        }
    }

    private static JsonObject personReply(JsonObject p) {
        JsonObject o = obj("session", newSession(1, l(p, "uaid"), 0));
        o.addProperty("uaid", l(p, "uaid"));
        o.addProperty("loginname", s(p, "loginname"));
        return o;
    }

    private static boolean passed(String mobile) {
        Long at = mobile == null ? null : verified.get(mobile);
        return at != null && System.currentTimeMillis() - at < 30 * 60 * 1000;
    }

    private static String newPassword(JsonObject a) {
        return empty(s(a, "newpassword")) ? s(a, "newPassword") : s(a, "newpassword");
    }

    private static String newSession(int kind, long uaid, long companyid) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.nanoTime());
        JsonObject w = obj("kind", kind);
        w.addProperty("uaid", uaid);
        w.addProperty("companyid", companyid);
        sessions.put(token, w);
        return token;
    }

    /** The session of the envelope's account. */
    private static JsonObject who(Req r) {
        String session = s(r.account(), "session");
        return session == null ? null : sessions.get(session);
    }

    /** The logged-in person (kind 1) or company (kind 0) record. */
    private static JsonObject me(Req r, int kind) {
        JsonObject w = who(r);
        if (w == null || l(w, "kind") != kind) {
            return null;
        }
        return kind == 1 ? persons.stream().filter(p -> l(p, "uaid") == l(w, "uaid")).findFirst().orElse(null)
                : company(l(w, "companyid"));
    }

    private static JsonObject myCompany(Req r) {
        return me(r, 0);
    }

    private static Object companyLogin(Req r) {
        JsonObject a = r.account();
        JsonObject c = companies.stream().filter(x -> s(in(x), "login") != null && s(in(x), "login").equals(s(a, "loginname")))
                .findFirst().orElse(null);
        if (c == null || !Objects.equals(s(in(c), "password"), s(a, "password"))) {
            return fail("账号或密码错误");
        }
        JsonObject o = new JsonObject();
        o.add("company", view(c, null));
        o.add("flow", flow(c, true));
        o.add("count", counts(c, true));
        JsonObject acc = obj("uaid", l(in(c), "uaid"));
        acc.addProperty("companyid", String.valueOf(l(c, "companyid")));
        acc.addProperty("session", newSession(0, l(in(c), "uaid"), l(c, "companyid")));
        o.add("account", acc);
        return o;
    }

    private static Object member(Req r, String act) {
        JsonObject a = r.account();
        if ("logout".equals(act)) {
            sessions.remove(s(a, "session"));
            return ok("已退出登录");
        }
        JsonObject c = myCompany(r);
        if (c == null) {
            return fail("请重新登录");
        }
        if (!Objects.equals(s(in(c), "password"), s(a, "password"))) {
            return fail("原密码错误");
        }
        if (empty(newPassword(a))) {
            return fail("新密码不能为空");
        }
        in(c).addProperty("password", newPassword(a));
        return ok("密码修改成功");
    }

    // ------------------------------------------------------------------ company management

    private static Object manage(Req r, String module, String act) {
        JsonObject c = myCompany(r);
        if (c == null) {
            return fail("登录已失效,请重新登录");
        }
        String kind = KIND.get(module);
        JsonObject m = r.modelObj();
        if ("delete".equals(act) && r.q.containsKey("ids") && kind != null) {
            return delete(c, kind, r.q("ids", ""));
        }
        switch (module + "." + act) {
            case "company.getmodel":
                return view(c, null);
            case "company.getcount":
                return counts(c, true);
            case "company.save":
                if (m == null) {
                    return fail("数据格式错误");
                }
                copy(m, c, COMPANY_EDITABLE);
                c.addProperty("show_address", s(c, "city") + s(c, "area") + s(c, "address"));
                return ok("企业信息已保存");
            case "message.getlist":
                return page(items(c, "messages", m == null || l(m, "state") != 8), r);
            case "message.delete": {
                JsonObject it = item(c, "messages", r.l("messageid"));
                if (it == null) {
                    return fail("留言不存在");
                }
                arr(c, "messages").remove(it);
                return ok("留言已删除");
            }
            case "message.save": {
                JsonObject it = item(c, "messages", r.l("id"));
                if (it == null || m == null) {
                    return fail("留言不存在");
                }
                String reply = s(m, "replycontent");
                boolean replied = !empty(reply) && !reply.equals(s(it, "replycontent"));
                if (replied) {
                    it.addProperty("replycontent", reply);
                    it.addProperty("replytime", now());
                }
                if (m.has("state")) {
                    it.addProperty("state", l(m, "state"));
                }
                return ok(replied ? "回复成功" : "留言已审核");
            }
            case "product.getlist":
            case "news.getlist":
                return page(items(c, kind, false), r);
            case "product.add":
            case "news.add":
            case "photo.add":
                return create(c, kind, m);
            case "product.edit": {
                JsonObject it = item(c, "products", r.l("productid"));
                return it == null ? fail("产品不存在") : it;
            }
            case "product.save":
            case "news.save":
            case "photo.save": {
                JsonObject it = item(c, kind, r.l(SAVE_ID.get(kind)));
                if (it == null || m == null) {
                    return fail("记录不存在");
                }
                update(c, kind, it, m);
                return ok("保存成功");
            }
            default:
                return null;
        }
    }

    private static Object myJobs(Req r, String act) {
        JsonObject c = myCompany(r);
        if (c == null) {
            return fail("登录已失效,请重新登录");
        }
        if ("list".equals(act)) {
            return jobList(c, page(items(c, "jobs", false), r));
        }
        if ("del".equals(act)) {
            return delete(c, "jobs", r.model());
        }
        JsonObject m = r.modelObj();
        if (m == null) {
            return fail("数据格式错误");
        }
        JsonObject it = l(m, "jobid") > 0 ? item(c, "jobs", l(m, "jobid")) : null;
        if (it == null) {
            return l(m, "jobid") > 0 ? fail("职位不存在") : create(c, "jobs", m);
        }
        update(c, "jobs", it, m);
        return it;
    }

    private static JsonObject jobList(JsonObject c, JsonArray jobs) {
        JsonObject o = obj("companyid", l(c, "companyid"));
        o.addProperty("companyname", s(c, "companyname"));
        o.add("joblist", jobs);
        return o;
    }

    private static Object create(JsonObject c, String kind, JsonObject m) {
        if (m == null) {
            return fail("数据格式错误");
        }
        JsonObject it = new JsonObject();
        copy(m, it, FIELDS.get(kind));
        String need = Map.of("products", "productname", "news", "title", "pictures", "filepath", "jobs", "name").get(kind);
        if (empty(s(it, need))) {
            return fail("pictures".equals(kind) ? "图片上传失败" : "请填写完整");
        }
        if ("pictures".equals(kind)) {
            it.addProperty("cateid", album(c, l(m, "cateid")));
        } else {
            it.addProperty("state", 0); // under review
        }
        seedItem(c, kind, it);
        arr(c, kind).asList().add(0, it);
        return it;
    }

    private static void update(JsonObject c, String kind, JsonObject it, JsonObject m) {
        for (String k : FIELDS.get(kind)) {
            boolean keep = (k.equals("image") || k.equals("filepath")) && empty(s(m, k)); // "" = no new image
            if (m.has(k) && !m.get(k).isJsonNull() && !keep) {
                it.add(k, m.get(k));
            }
        }
        if ("jobs".equals(kind) && !m.has("city")) {
            it.remove("city");
        }
        seedItem(c, kind, it);
    }

    private static Object delete(JsonObject c, String kind, String idList) {
        Set<Long> set = Arrays.stream(idList.split(",")).map(String::trim).filter(x -> x.matches("-?\\d+"))
                .map(Long::valueOf).collect(Collectors.toSet());
        boolean any = arr(c, kind).asList().removeIf(e -> set.contains(l(e.getAsJsonObject(), ID.get(kind))));
        return any ? ok("删除成功") : fail("没有找到要删除的记录");
    }

    /** The id of album cateid of c; else its first album; else a new one. */
    private static long album(JsonObject c, long cateid) {
        JsonArray albums = arr(c, "albums");
        JsonObject a = item(c, "albums", cateid);
        if (a == null && albums.size() > 0) {
            a = albums.get(0).getAsJsonObject();
        }
        if (a == null) {
            a = obj("catename", "企业相册");
            a.addProperty("summary", "");
            a.addProperty("cateid", next("albums", 100));
            albums.add(a);
        }
        return l(a, "cateid");
    }

    private static Object gallery(Req r, JsonObject c, String act, boolean manage) {
        if (c == null) {
            return fail(manage ? "登录已失效,请重新登录" : "企业不存在");
        }
        if ("get_more".equals(act)) {
            long cateid = r.l("cateid");
            return page(filter(arr(c, "pictures"), p -> l(p, "cateid") == cateid), r);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(c, "albums")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            List<JsonObject> photos = filter(arr(c, "pictures"), p -> l(p, "cateid") == l(a, "cateid"));
            a.addProperty("count", photos.size());
            a.add("photos", array(photos.subList(0, Math.min(4, photos.size()))));
            out.add(a);
        }
        return page(out, r);
    }

    private static Object upload(Req r, String module) {
        JsonObject c = myCompany(r);
        if (c == null) {
            return fail("登录已失效,请重新登录");
        }
        if (r.file == null || r.file.length == 0) {
            return fail("没有收到图片");
        }
        String name = "up" + next("upload", 1) + (String.valueOf(r.fileName).toLowerCase().endsWith(".png") ? ".png" : ".jpg");
        // Uploads are kept only in this in-memory map, so reset or a new JVM discards them,
        // whereas a live file server keeps them.
        files.put(name, r.file);
        String url = CORE + "/img/{0}/" + name;
        if ("uploadlogo".equals(module)) {
            c.addProperty("logo", url);
        }
        JsonObject o = ok("上传成功");
        o.addProperty("filepath", url);
        return o;
    }

    // ------------------------------------------------------------------ favourites and history

    private static Object mycb(Req r, String act) {
        JsonObject w = who(r);
        if (w == null) {
            return fail("尚未登录");
        }
        String key = (l(w, "kind") == 0 ? "0:" : "1:") + l(w, "uaid");
        boolean collect = act.endsWith("collect");
        List<Long> list = (collect ? hearts : history).computeIfAbsent(key, k -> new ArrayList<>());
        if (act.startsWith("up_")) {
            Long id = r.l("companyId");
            if (company(id) == null) {
                return fail("企业不存在");
            }
            list.remove(id);
            list.add(0, id);
            return ok(collect ? "收藏成功" : "已记录浏览");
        }
        if (act.startsWith("del_")) {
            Set<String> del = Arrays.stream(r.model().split(",")).map(String::trim).collect(Collectors.toSet());
            list.removeIf(id -> del.contains(String.valueOf(id)));
            return ok(collect ? "已取消收藏" : "浏览记录已删除");
        }
        return page(views(list.stream().map(Servers::company).filter(Objects::nonNull).collect(Collectors.toList()), key), r);
    }

    // ------------------------------------------------------------------ public data

    private static Object companyPublic(Req r, String act) {
        if ("getlist".equals(act)) {
            long line = r.l("cityid");
            List<JsonObject> list = companies.stream().filter(c -> l(c, "line") == line)
                    .sorted(Comparator.comparingLong((JsonObject c) -> -l(c, "show_icon")).thenComparingLong(c -> -l(flow(c, false), "t")))
                    .limit(r.q.containsKey("fixnum") ? Math.max(1, r.l("fixnum")) : 20).collect(Collectors.toList());
            return array(views(list, null));
        }
        JsonObject c = company(r.l("id"));
        if (c == null) {
            return fail("企业不存在");
        }
        if ("getcount".equals(act)) {
            return counts(c, false);
        }
        String type = r.q("usertype", "-1");
        return view(c, r.q.containsKey("userid") && !type.equals("-1") ? type + ":" + r.q("userid", "") : null);
    }

    private static Object publicList(Req r, String kind, String act) {
        if ("news".equals(kind) && "getmodel".equals(act)) {
            JsonObject it = find("news", r.l("id"));
            return it == null || l(it, "state") == -1 ? fail("新闻不存在") : it; // no "success" on an article
        }
        JsonObject c = company(r.l("id"));
        return c == null ? fail("企业不存在") : page(items(c, kind, true), r);
    }

    private static Object leaveMessage(Req r) {
        JsonObject m = object(r.form.get("subgson"));
        JsonObject c = m == null ? null : company(l(m, "companyid"));
        if (c == null) {
            return fail("企业不存在");
        }
        String content = Objects.toString(s(m, "content"), "").trim();
        if (content.isEmpty()) {
            return fail("留言内容不能为空");
        }
        String sender = empty(s(m, "senderuaname")) ? "匿名用户" : s(m, "senderuaname");
        if (fresh(l(c, "companyid") + "|" + sender + "|" + content)) {
            JsonObject it = obj("senderuaname", sender);
            it.addProperty("content", content);
            it.addProperty("senderuaid", l(m, "senderuaid"));
            it.addProperty("score", m.has("score") ? l(m, "score") : 5);
            it.addProperty("state", 0);
            seedItem(c, "messages", it);
            arr(c, "messages").asList().add(0, it);
        }
        return ok("留言成功,等待商家审核");
    }

    private static Object similar(Req r) {
        long self = r.l("companyid");
        JsonObject c0 = company(self);
        String cate = r.q("cateid", "");
        String cate1 = (cate.isEmpty() || cate.equals("null")) && c0 != null ? s(c0, "cateid") : cate;
        String city = r.q("cityname", "");
        double lat = r.d("lat"), lng = r.d("lng");
        List<JsonObject> list = companies.stream().filter(c -> l(c, "companyid") != self && cate1.equals(s(c, "cateid")))
                .filter(c -> city.isEmpty() || city.equals("null") || city.contains(s(c, "city")) || s(c, "city").contains(city))
                .sorted(Comparator.comparingDouble(c -> lat == 0 && lng == 0 ? 0 : distance(c, lat, lng)))
                .collect(Collectors.toList());
        return page(views(list, null), r);
    }

    private static List<JsonObject> branches(JsonObject c) {
        if (c == null) {
            return List.of();
        }
        long id = l(c, "companyid"), root = l(in(c), "parent") != 0 ? l(in(c), "parent") : id;
        return filter(companies, x -> l(x, "companyid") != id && (l(x, "companyid") == root || l(in(x), "parent") == root));
    }

    private static Object search(Req r, boolean nearby) {
        String kw = r.q("keyword", "").trim();
        long line = r.l("cityid"), cate = r.q.containsKey("cateid") ? r.l("cateid") : -1;
        double lat = r.d("lat"), lng = r.d("lng"), radius = r.q.containsKey("radius") ? r.d("radius") : 10000;
        List<JsonObject> list = companies.stream()
                .filter(c -> nearby ? d(c, "mapx") != 0 && distance(c, lat, lng) <= radius : l(c, "line") == line)
                .filter(c -> cate == -1 || inCategory(s(c, "cateid"), cate))
                .filter(c -> kw.isEmpty() || (s(c, "companyname") + s(c, "catename") + s(c, "product") + s(c, "info") + s(c, "address")).contains(kw))
                .sorted(Comparator.comparingDouble(c -> nearby ? distance(c, lat, lng) : -l(c, "show_icon")))
                .collect(Collectors.toList());
        JsonArray found = page(views(list, null), r);
        if (!kw.isEmpty()) {
            hot.merge(kw, 1, Integer::sum);
            for (JsonElement e : found) {
                bump(sub(in(company(l(e.getAsJsonObject(), "companyid"))), "keywords"), kw);
            }
        }
        JsonObject o = new JsonObject();
        o.add("listCompany", found);
        return o;
    }

    private static boolean inCategory(String cateid, long cate) {
        try {
            long id = Long.parseLong(cateid);
            return id == cate || cates.containsKey(id) && l(cates.get(id), "parentid") == cate;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Object categories(Req r, String act) {
        long line = r.l("cityid");
        long parent = r.q.containsKey("id") ? r.l("id") : 0;
        JsonArray out = new JsonArray();
        for (JsonObject n : cates.values()) {
            if (l(n, "parentid") != parent) {
                continue;
            }
            long id = l(n, "id");
            long count = companies.stream().filter(c -> l(c, "line") == line && inCategory(s(c, "cateid"), id)).count();
            JsonObject o = new JsonObject();
            if ("getcatelist".equals(act)) {
                o.addProperty("cateid", id);
                o.addProperty("catename", s(n, "name").replace(" ", ""));
                o.addProperty("catecount", count);
            } else {
                int children = n.has("children") ? n.getAsJsonArray("children").size() : 0;
                o.addProperty("id", id);
                o.addProperty("parentid", parent);
                o.addProperty("name", s(n, "name"));
                o.addProperty("parentnames", parent == 0 ? "" : s(cates.get(parent), "name"));
                o.addProperty("childnum", children);
                o.addProperty("haschild", children > 0 ? 1 : 0);
                o.addProperty("depth", parent == 0 ? 1 : 2);
                o.addProperty("count", count);
                o.addProperty("ico", CORE + "/img/3/cate_" + id + ".png");
            }
            out.add(o);
        }
        return out;
    }

    private static Object cities(Req r, String act) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject(), o = obj("id", l(c, "id"));
            o.addProperty("name", s(c, "name"));
            if ("get_all".equals(act)) {
                o.addProperty("line", s(c, "line"));
                o.add("childCity", new JsonArray());
            } else {
                o.addProperty("line", l(c, "line"));
            }
            if ("get_city_id".equals(act) && r.q("name", "").replace("市", "").equals(s(c, "name"))) {
                return o;
            }
            out.add(o);
        }
        return "get_city_id".equals(act) ? fail("没有该城市") : out;
    }

    private static Object advice(Req r) {
        String content = r.q("content", "").trim();
        if (content.isEmpty()) {
            return fail("反馈内容不能为空");
        }
        JsonObject f = obj("content", content);
        f.addProperty("userid", r.q("userid", ""));
        f.addProperty("usertype", r.q("usertype", "-1"));
        f.addProperty("time", now());
        if (fresh(r.q("userid", "") + "|" + content)) {
            feedback.add(f);
        }
        return ok("感谢您的反馈");
    }

    private static Object resolve(String url) {
        Matcher m = Pattern.compile("^" + Pattern.quote(CORE) + "/site/(\\d+)(?:/(product|photo|news)/(\\d+))?").matcher(url);
        JsonObject entity = null;
        String type = "url";
        if (m.find()) {
            JsonObject c = company(Long.parseLong(m.group(1)));
            type = m.group(2) == null ? "company" : m.group(2);
            entity = c == null ? null : m.group(2) == null ? view(c, null)
                    : item(c, m.group(2).equals("photo") ? "pictures" : KIND.get(m.group(2)), Long.parseLong(m.group(3)));
        }
        JsonObject o = obj("type", entity == null ? "url" : type);
        o.addProperty(entity == null ? "url" : "entity", entity == null ? url : GSON.toJson(entity));
        return o;
    }

    // ------------------------------------------------------------------ cms, stats, weather, update

    private static Object resources(Req r) {
        long cityId = r.l("cityId");
        JsonObject o = obj("status", "1");
        for (String pos : r.q("positionNo", "").split("\\|")) {
            JsonArray list = new JsonArray();
            JsonArray items = seed.getAsJsonObject("modules").getAsJsonArray(pos.trim());
            for (JsonElement e : items == null ? new JsonArray() : items) {
                JsonObject it = e.getAsJsonObject().deepCopy();
                if (it.has("cityId") && l(it, "cityId") != (cityId == 0 ? 10023 : cityId)) {
                    continue;
                }
                it.addProperty("img", CORE + "/img/3/" + s(it, "img") + ".png");
                if (s(it, "url") != null && s(it, "url").startsWith("/")) {
                    it.addProperty("url", CORE + s(it, "url"));
                }
                it.addProperty("key", s(it, "mKey"));
                list.add(it);
            }
            o.add("data" + pos.trim(), list);
        }
        return o;
    }

    private static Object countHit(Req r) {
        JsonObject c = company(r.l("companyId"));
        if (c == null) {
            return fail("企业不存在");
        }
        switch (r.q("act", "site")) {
            case "site":
                bump(sub(in(c), "hits"), LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
                bump(sub(in(c), "engines"), r.q("se", "other"));
                break;
            case "pdt": {
                JsonObject p = item(c, "products", r.l("productId"));
                if (p != null) {
                    p.addProperty("view", l(p, "view") + 1);
                }
                break;
            }
            default:
                break;
        }
        return ok("ok");
    }

    /** Visits of c: today, this month, this year, total, and the engine and keyword counts. */
    private static JsonObject flow(JsonObject c, boolean loginForm) {
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        long d = 0, m = 0, y = 0, t = 0;
        for (Map.Entry<String, JsonElement> e : sub(in(c), "hits").entrySet()) {
            long n = e.getValue().getAsLong();
            t += n;
            y += e.getKey().startsWith(today.substring(0, 4)) ? n : 0;
            m += e.getKey().startsWith(today.substring(0, 6)) ? n : 0;
            d += e.getKey().equals(today) ? n : 0;
        }
        JsonObject o = obj("d", d);
        o.addProperty("m", m);
        o.addProperty("y", y);
        o.addProperty("t", t);
        o.add(loginForm ? "engines" : "s", counted(sub(in(c), "engines")));
        o.add(loginForm ? "keywords" : "k", counted(sub(in(c), "keywords")));
        return o;
    }

    private static JsonArray counted(JsonObject counts) {
        JsonArray a = new JsonArray();
        counts.entrySet().stream().sorted(Comparator.comparingInt(e -> -e.getValue().getAsInt())).forEach(e -> {
            JsonObject kv = obj("key", e.getKey());
            kv.addProperty("views", e.getValue().getAsInt());
            a.add(kv);
        });
        return a;
    }

    private static Object weather(Req r) {
        JsonObject o = new JsonObject();
        boolean local = "weather.get.local.weather.info".equals(r.q("cmd", ""));
        String want = local ? r.q("address", "").replace("市", "") : r.q("cityid", "");
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject(), w = city.getAsJsonObject("weather");
            if (!want.equals(local ? s(city, "name") : s(w, "id"))) {
                continue;
            }
            JsonArray days = w.getAsJsonArray("days");
            LocalDate date = LocalDate.now();
            JsonArray other = new JsonArray();
            for (int i = 0; i < days.size(); i++) {
                // Forecast days come from the city's seeded list, rotated by the day of the year,
                // so they repeat in a cycle instead of following actual weather. With 7 seeded
                // days on day 40, the first day shown is entry 40 % 7 = 5.
                JsonObject day = days.get((date.getDayOfYear() + i) % days.size()).getAsJsonObject().deepCopy();
                LocalDate at = date.plusDays(i);
                day.addProperty("weatherDate", at.toString());
                day.addProperty("week", "周" + "一二三四五六日".charAt(at.getDayOfWeek().getValue() - 1));
                day.addProperty("fTempMin", l(day, "cTempMin") * 9 / 5 + 32 + "");
                day.addProperty("fTempMax", l(day, "cTempMax") * 9 / 5 + 32 + "");
                day.addProperty("weatherDay", s(day, "weatherDesc"));
                day.addProperty("weatherNight", s(day, "weatherDesc"));
                other.add(day);
            }
            JsonObject today = local ? new JsonObject() : other.remove(0).getAsJsonObject();
            today.addProperty("cityId", s(w, "id"));
            today.addProperty("cityName", s(city, "name"));
            today.addProperty("updateTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
            o.add("todayInfo", today);
            if (!local) {
                o.add("otherInfo", other);
            }
        }
        return o;
    }

    /**
     * AMap's geocoder: the stored point of the company at that address (its street address and
     * city both named), else the centre of the city the address names; no point when neither.
     */
    private static Object geocode(String address) {
        JsonArray found = new JsonArray();
        for (JsonObject c : companies) {
            if (d(c, "mapx") != 0 && !empty(s(c, "address")) && address.contains(s(c, "address")) && address.contains(s(c, "city"))) {
                found.add(point(d(c, "mapx"), d(c, "mapy")));
            }
        }
        if (found.size() == 0) {
            for (JsonElement e : seed.getAsJsonArray("cities")) {
                JsonObject city = e.getAsJsonObject();
                if (address.contains(s(city, "name"))) {
                    found.add(point(d(city, "lat"), d(city, "lng")));
                }
            }
        }
        return obj("geocodes", found);
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject o = obj("lat", lat);
        o.addProperty("lng", lng);
        return o;
    }

    private static Object numberHome(String mobile) {
        JsonObject numbers = seed.getAsJsonObject("numbers"), o = new JsonObject();
        for (int n = Math.min(7, mobile.length()); n >= 3 && mobile.matches("\\d{11}"); n--) {
            // Only prefixes in the seeded numbers table are known, tried from 7 digits down to 3.
            // A number with no seeded prefix gets an empty object instead of a province, city and
            // vendor.
            JsonArray a = numbers.getAsJsonArray(mobile.substring(0, n));
            if (a != null) {
                JsonObject b = obj("province", a.get(0).getAsString());
                b.addProperty("city", a.get(1).getAsString());
                b.addProperty("vendor", a.get(2).getAsString());
                o.add("MobileNumBelong", b);
                break;
            }
        }
        return o;
    }

    private static Object checkVersion(Req r) {
        JsonObject v = seed.getAsJsonObject("version");
        String have = r.q("v", "");
        int state = have.isEmpty() ? 0 : older(have, s(v, "min")) ? 3 : older(have, s(v, "latest")) ? 2 : 1;
        JsonObject o = obj("r", state);
        o.addProperty("u", state > 1 ? "http://update.example/publish/apk/" + s(v, "apk") : "");
        o.addProperty("v", s(v, "latest"));
        o.addProperty("c", "");
        o.addProperty("p", "");
        o.addProperty("m", s(v, "notes"));
        return o;
    }

    private static boolean older(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ files and pages

    private static Object resourceFile(String name) {
        try (InputStream in = name == null || !name.matches("[\\w.-]+\\.apk") ? null : Servers.class.getResourceAsStream(name)) {
            return in == null ? null : new Reply(200, "application/vnd.android.package-archive", in.readAllBytes());
        } catch (IOException e) {
            return null;
        }
    }

    /** An uploaded image, or for any other name a small solid PNG whose colour comes from the name. */
    private static Object image(String name) {
        byte[] up = files.get(name);
        if (up != null) {
            return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", up);
        }
        if (name.startsWith("up")) {
            return null;
        }
        BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int i = 0; i < 96 * 96; i++) {
            im.setRGB(i % 96, i / 96, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** The company's mobile page (its websiteurl), or one product, photo or news item of it. */
    private static Object site(String path) {
        String[] seg = path.split("/");
        JsonObject c = seg.length > 2 && seg[2].matches("\\d+") ? company(Long.parseLong(seg[2])) : null;
        if (c == null) {
            return null;
        }
        StringBuilder b = new StringBuilder("<h1>").append(esc(s(c, "companyname"))).append("</h1>");
        if (seg.length > 4) {
            JsonObject it = seg[4].matches("\\d+") ? item(c, seg[3].equals("photo") ? "pictures" : KIND.getOrDefault(seg[3], "products"), Long.parseLong(seg[4])) : null;
            if (it == null) {
                return null;
            }
            for (String k : List.of("productname", "medianame", "title", "content", "summary")) {
                b.append(s(it, k) == null ? "" : "<p>" + esc(s(it, k)) + "</p>");
            }
        } else {
            b.append("<p>").append(esc(s(c, "info"))).append("</p><p>").append(esc(s(c, "show_address")))
                    .append("</p><p>").append(esc(s(c, "telephone"))).append("</p><ul>");
            items(c, "products", true).forEach(p -> b.append("<li>").append(esc(s(p, "productname"))).append("</li>"));
            b.append("</ul>");
        }
        return html(s(c, "companyname"), b);
    }

    /** The web page behind a module tile (tickets, taxi, hotels, flights, ...). */
    private static Object web(String key) {
        for (Map.Entry<String, JsonElement> pos : seed.getAsJsonObject("modules").entrySet()) {
            for (JsonElement e : pos.getValue().getAsJsonArray()) {
                if (("/web/" + key).equals(s(e.getAsJsonObject(), "url"))) {
                    String name = s(e.getAsJsonObject(), "name");
                    // The page only names the tile and lists the distinct cities of the companies;
                    // it offers none of the service that the tile links to.
                    return html(name, new StringBuilder("<h1>").append(esc(name)).append("</h1><p>")
                            .append(esc(String.join("、", companies.stream().map(c -> s(c, "city")).distinct().collect(Collectors.toList()))))
                            .append("</p>"));
                }
            }
        }
        return null;
    }

    private static Reply html(String title, StringBuilder body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=UTF-8", page.getBytes(UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ state helpers

    /** Fills what data.json leaves out: city, category, URLs, ids, and the albums' photos as pictures. */
    private static JsonObject seedCompany(JsonObject c) {
        long id = l(c, "companyid");
        JsonObject city = seed.getAsJsonArray("cities").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(x -> l(x, "id") == l(c, "cityid")).findFirst().orElseThrow();
        c.addProperty("city", s(city, "name"));
        c.addProperty("province", s(city, "name"));
        c.addProperty("line", l(city, "line"));
        c.addProperty("catename", s(cates.get(l(c, "cateid")), "name").replace(" ", ""));
        c.addProperty("logo", CORE + "/img/{0}/logo_" + id + ".png");
        c.addProperty("websiteurl", CORE + "/site/" + id);
        c.addProperty("show_address", s(c, "city") + s(c, "area") + s(c, "address"));
        def(c, "contactphone", s(c, "telephone"));
        def(c, "mapx", "0");
        def(c, "mapy", "0");
        COMPANY_EDITABLE.forEach(k -> def(c, k, "")); // every text field, empty when unset
        JsonObject in = in(c);
        if (in.has("password")) {
            in.addProperty("password", cipher(s(in, "password")));
        }
        JsonArray pictures = new JsonArray();
        for (JsonElement e : arr(c, "albums")) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("cateid", next("albums", 100));
            JsonElement photos = a.remove("photos");
            for (JsonElement p : photos == null ? new JsonArray() : photos.getAsJsonArray()) {
                p.getAsJsonObject().addProperty("cateid", l(a, "cateid"));
                pictures.add(p);
            }
        }
        c.add("pictures", pictures);
        for (String kind : List.of("products", "pictures", "news", "jobs", "messages")) {
            arr(c, kind).forEach(e -> seedItem(c, kind, e.getAsJsonObject()));
        }
        return c;
    }

    /** Gives an item its id and the fields the app needs non-null; safe to call again after an edit. */
    private static void seedItem(JsonObject c, String kind, JsonObject it) {
        String key = ID.get(kind);
        if (l(it, key) <= 0) {
            it.addProperty(key, next(kind, 1));
        }
        long id = l(it, key), cid = l(c, "companyid");
        it.addProperty("companyid", cid);
        def(it, "state", "messages".equals(kind) ? 2 : 1);
        String url = CORE + "/site/" + cid + "/" + ("pictures".equals(kind) ? "photo" : "products".equals(kind) ? "product" : kind) + "/" + id;
        switch (kind) {
            case "products":
                def(it, "image", CORE + "/img/{0}/product_" + id + ".png");
                def(it, "summary", s(it, "content"));
                it.addProperty("catename", s(c, "catename"));
                it.addProperty("websiteurl", url);
                break;
            case "pictures":
                def(it, "filepath", CORE + "/img/{0}/photo_" + id + ".png");
                def(it, "filetype", "png");
                it.addProperty("catename", s(item(c, "albums", l(it, "cateid")), "catename"));
                it.addProperty("websiteurl", url);
                break;
            case "news":
                def(it, "createtime", now());
                def(it, "author", s(c, "companyname"));
                def(it, "content", "");
                break;
            case "jobs":
                JsonObject city = seed.getAsJsonArray("cities").asList().stream().map(JsonElement::getAsJsonObject)
                        .filter(x -> l(x, "line") == l(it, "cityid")).findFirst().orElse(null);
                def(it, "city", city == null ? s(c, "city") : s(city, "name"));
                if (l(it, "cityid") == 0) {
                    it.addProperty("cityid", l(c, "line"));
                }
                def(it, "deadline", LocalDate.now().plusMonths(3).toString());
                break;
            case "messages":
                def(it, "createtime", now());
                it.add("map", new JsonObject());
                break;
            default:
                break;
        }
    }

    static JsonObject company(long id) {
        return companies.stream().filter(c -> l(c, "companyid") == id).findFirst().orElse(null);
    }

    /** The company as the app sees it: no internal lists, isCollect for user key "type:uaid". */
    private static JsonObject view(JsonObject c, String userKey) {
        JsonObject v = new JsonObject();
        c.entrySet().stream().filter(e -> !INTERNAL.contains(e.getKey())).forEach(e -> v.add(e.getKey(), e.getValue()));
        v.addProperty("isCollect", userKey != null && hearts.getOrDefault(userKey, List.of()).contains(l(c, "companyid")) ? 1 : 0);
        return v;
    }

    private static List<JsonObject> views(List<JsonObject> list, String userKey) {
        return list.stream().map(c -> view(c, userKey)).collect(Collectors.toList());
    }

    private static JsonObject counts(JsonObject c, boolean manage) {
        JsonObject o = obj("procount", String.valueOf(items(c, "products", !manage).size()));
        o.addProperty("subcount", String.valueOf(branches(c).size()));
        o.addProperty("jobscount", String.valueOf(items(c, "jobs", !manage).size()));
        o.addProperty("newscount", String.valueOf(items(c, "news", !manage).size()));
        o.addProperty("mesgcount", String.valueOf(items(c, "messages", !manage).size()));
        o.addProperty("photocount", String.valueOf(arr(c, "pictures").size()));
        o.addProperty("viewCount", String.valueOf(l(flow(c, false), "t")));
        return o;
    }

    /** Items of one list; the public sees no rejected (-1) items and only passed (2) messages. */
    private static List<JsonObject> items(JsonObject c, String kind, boolean pub) {
        return filter(arr(c, kind), it -> !pub || ("messages".equals(kind) ? l(it, "state") == 2 : l(it, "state") != -1));
    }

    private static JsonObject item(JsonObject c, String kind, long id) {
        return c == null ? null : filter(arr(c, kind), it -> l(it, ID.get(kind)) == id).stream().findFirst().orElse(null);
    }

    private static JsonObject find(String kind, long id) {
        return companies.stream().map(c -> item(c, kind, id)).filter(Objects::nonNull).findFirst().orElse(null);
    }

    private static List<JsonObject> filter(Iterable<? extends JsonElement> list, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        list.forEach(e -> {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        });
        return out;
    }

    /** One page: by offset "pagefirst" when sent, else by 1-based "pageindex"; "pagesize" defaults to 10. */
    private static JsonArray page(List<? extends JsonElement> list, Req r) {
        int size = (int) Math.max(1, r.q.containsKey("pagesize") ? r.l("pagesize") : 10);
        int from = (int) (r.q.containsKey("pagefirst") ? Math.max(0, r.l("pagefirst")) : (Math.max(1, r.l("pageindex")) - 1) * size);
        return array(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    private static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static JsonArray arr(JsonObject c, String kind) {
        if (!c.has(kind)) {
            c.add(kind, new JsonArray());
        }
        return c.getAsJsonArray(kind);
    }

    private static JsonObject in(JsonObject c) {
        return sub(c, "_");
    }

    private static JsonObject sub(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }

    private static void bump(JsonObject counts, String key) {
        counts.addProperty(key, (counts.has(key) ? counts.get(key).getAsLong() : 0) + 1);
    }

    private static void copy(JsonObject from, JsonObject to, List<String> keys) {
        keys.stream().filter(k -> from.has(k) && !from.get(k).isJsonNull()).forEach(k -> to.add(k, from.get(k)));
    }

    private static void def(JsonObject o, String k, Object v) {
        if (empty(s(o, k))) {
            o.add(k, GSON.toJsonTree(v));
        }
    }

    private static double distance(JsonObject c, double lat, double lng) {
        double la = Math.toRadians(d(c, "mapx")), lo = Math.toRadians(d(c, "mapy"));
        double a = Math.pow(Math.sin((la - Math.toRadians(lat)) / 2), 2)
                + Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin((lo - Math.toRadians(lng)) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static long next(String kind, long first) {
        return ids.merge(kind, first, (a, b) -> a + 1);
    }

    /** False when the same write came within 10 s: Volley's retry of a request repeats nothing. */
    private static boolean fresh(String key) {
        Long last = recent.put(key, System.currentTimeMillis());
        return last == null || System.currentTimeMillis() - last > 10000;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static JsonObject ok(String message) {
        JsonObject o = obj("success", "true");
        o.addProperty("message", message);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = obj("success", "false");
        o.addProperty("message", message);
        return o;
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) {
        try {
            return (long) Double.parseDouble(s(o, k));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static long l(Map<String, String> m, String k) {
        try {
            return (long) Double.parseDouble(m.get(k));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
