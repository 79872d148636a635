package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stands in for the shop's backend, which can't be had here: a small HTTP server on 127.0.0.1 serving
 * every path the app calls from the catalogue in shop.json, with favourites, cart and orders kept per member.
 */
public final class ShopServer implements HttpHandler {
    public static final String LOGIN_CALLBACK = "https://login.one.shop.example/callback";
    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    static final String[] STORES = {"1001|台北車站門市|台北市中正區忠孝西路一段49號", "1002|信義門市|台北市信義區松仁路100號",
            "2001|台中公益門市|台中市西區公益路200號"};

    public HttpServer http;
    ExecutorService pool;
    public int port;
    /** "http://127.0.0.1:port/", the value for the app's "url" preference. */
    public String baseUrl;
    /** Every request seen: "METHOD /path?query body". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public final Map<String, Object> data;
    final List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
    final Map<Long, Map<String, Object>> byUid = new HashMap<Long, Map<String, Object>>();
    final Map<Long, Map<String, Object>> byId = new HashMap<Long, Map<String, Object>>();
    /** Stock per style uid (a product without styles has one style: its own uid). */
    final Map<Long, Integer> stock = new HashMap<Long, Integer>();
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    /** The promotion queue: product id -> {member uid, expiry ms} of the last ticket; it ends after TICKET_MS or at that member's order. */
    final Map<Long, Object[]> held = new HashMap<Long, Object[]>();
    static final long TICKET_MS = 2000;
    final long started = System.currentTimeMillis();
    int orderSeq = 0;

    /** What the server keeps for one member. */
    static final class Account {
        Map<String, Object> m;
        final LinkedHashSet<Long> favorites = new LinkedHashSet<Long>();
        final LinkedHashMap<Long, Integer> cart = new LinkedHashMap<Long, Integer>();
        final LinkedHashSet<Long> notified = new LinkedHashSet<Long>();
        final Map<String, Long> tickets = new HashMap<String, Long>();
        final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        String rewardDay = "";
        String gcmId = "";
    }

    /** A reply code other than "000". */
    static final class Fail extends RuntimeException {
        final String code;
        Object data;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    @SuppressWarnings("unchecked")
    public ShopServer(String json) {
        data = (Map<String, Object>) Json.parse(json);
        for (Object o : list(data.get("products"))) {
            Map<String, Object> p = (Map<String, Object>) o;
            products.add(p);
            byId.put(num(p.get("id")), p);
            byUid.put(num(p.get("uid")), p);
            List<Object> styles = list(p.get("styles"));
            if (styles.isEmpty()) {
                stock.put(num(p.get("uid")), (int) num(p.get("stock")));
            }
            for (Object so : styles) {
                Map<String, Object> st = (Map<String, Object>) so;
                byUid.put(num(st.get("uid")), p);
                stock.put(num(st.get("uid")), (int) num(st.get("stock")));
            }
        }
        for (Object o : list(data.get("members"))) {
            Account a = new Account();
            a.m = (Map<String, Object>) o;
            accounts.put(str(a.m.get("uid")), a);
        }
    }

    /** Starts a server with shop.json on 127.0.0.1; port 0 takes a free one. */
    public static ShopServer start(int port) throws Exception {
        ShopServer s = new ShopServer(readData());
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        s.port = s.http.getAddress().getPort();
        s.baseUrl = "http://127.0.0.1:" + s.port + "/";
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    public static void main(String[] args) throws Exception {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop stand-in server at " + s.baseUrl + " (set it as the app's \"url\")");
    }

    /** shop.json from the class path, else from stubs/shopserver/ under the working directory. */
    static String readData() throws Exception {
        InputStream in = ShopServer.class.getResourceAsStream("shop.json");
        if (in != null) {
            try {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        }
        return new String(Files.readAllBytes(Paths.get("stubs", "shopserver", "shop.json")), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            log.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " " + body));
            Map<String, Object> req = new LinkedHashMap<String, Object>();
            form(query, req);
            if (body.trim().startsWith("{")) {
                req.putAll(map(Json.parse(body)));
            } else if (!body.isEmpty()) {
                form(body, req);
            }
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/web/")) {
                synchronized (this) {
                    web(ex, path.substring(5), req);
                }
            } else {
                String reply;
                synchronized (this) {
                    reply = api(path, req);
                }
                if (reply == null) {
                    send(ex, 404, "application/json; charset=utf-8", envelope("404", "no such path", null));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", reply);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", "" + e);
            } catch (Exception ignored) {
            }
        }
    }

    void send(HttpExchange ex, int status, String type, Object body) throws Exception {
        byte[] b = body instanceof byte[] ? (byte[]) body
                : String.valueOf(body).replace("{base}", baseUrl.substring(0, baseUrl.length() - 1))
                        .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            ex.getResponseBody().write(b);
        }
        ex.close();
    }

    static void form(String q, Map<String, Object> into) throws Exception {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- API

    /** The reply for an API path, or null when no route serves it. */
    String api(String path, Map<String, Object> req) {
        String r = path;
        int g = r.indexOf("/gateway/app/");
        r = g >= 0 ? r.substring(g + 13) : r.replaceAll("^/+", "");
        while (true) {
            try {
                Object reply = route(r, req);
                if (reply != null) {
                    return reply instanceof String ? (String) reply : envelope("000", "", reply);
                }
            } catch (Fail f) {
                return envelope(f.code, f.getMessage(), f.data);
            }
            // only a leading segment before an older screen's path is dropped (the "url" preference's path)
            int slash = r.indexOf('/');
            if (g >= 0 || slash < 0 || r.indexOf('/', slash + 1) < 0) {
                return null;
            }
            r = r.substring(slash + 1);
        }
    }

    static String envelope(String code, String message, Object data) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("code", code);
        e.put("message", message);
        e.put("title", "000".equals(code) ? "" : "提示");
        e.put("messages", message.isEmpty() ? new ArrayList<Object>() : list1(message));
        e.put("data", data == null ? new ArrayList<Object>() : data);
        return Json.write(e);
    }

    /** The envelope with extra top-level keys (banner, result, codes, ...). */
    static String envelope(String code, String message, Object data, Object... extra) {
        @SuppressWarnings("unchecked")
        Map<String, Object> e = (Map<String, Object>) Json.parse(envelope(code, message, data));
        for (int i = 0; i < extra.length; i += 2) {
            e.put((String) extra[i], extra[i + 1]);
        }
        return Json.write(e);
    }

    @SuppressWarnings("unchecked")
    Object route(String r, Map<String, Object> req) {
        Map<String, Object> home = map(data.get("home"));
        switch (r) {
            // ---- start
            case "init/version":
                return list1(withClassification(map(data.get("version"))));
            case "init/urls":
                return list1(data.get("urls"));
            case "init/messages":
                return list1(data.get("messages"));
            case "init/regions":
                return data.get("regions");
            case "init/navi": {
                List<Object> out = new ArrayList<Object>();
                for (Object o : list(data.get("channels"))) {
                    Map<String, Object> c = map(o);
                    out.add(m("type", c.get("type"), "id", c.get("id"), "name", c.get("name"), "sort_list", c.get("sort_list")));
                }
                return out;
            }
            case "init/tabbar": {
                List<Object> out = new ArrayList<Object>();
                for (Object o : list(data.get("tabbar"))) {
                    Map<String, Object> t = map(o);
                    out.add(m("type", t.get("type"), "id", t.get("id"), "name", t.get("name"),
                            "layout", m("list_item", t.get("list_item")), "sort_list", t.get("sort_list")));
                }
                return out;
            }
            case "classification/tree":
                return Json.write(m("code", "000", "message", "", "classification", data.get("classification")));
            case "info/tab":
                // the app posts {}: the tabs' badges come from the data
                return list1(home.get("tab_info"));
            case "info/top":
                return list1(m("list", home.get("top")));
            case "ads/main":
                return list1(m("broadcast_time", home.get("broadcast_time"), "list", links(home.get("ads"))));
            case "ads/belt":
                return list1(m("list", links(home.get("belt"))));
            case "marketing/entrances":
                return list1(m("list", links(home.get("entrances"))));
            case "marketing/articles": {
                Map<String, Object> a = map(home.get("articles"));
                return list1(m("main_banners", links(a.get("main_banners")), "sub_banners", links(a.get("sub_banners"))));
            }
            case "promotion/banner":
                return list1(m("list", links(home.get("promotion_banners"))));
            case "popups/list":
                return list1(m("once", links(home.get("popups"))));
            case "popups/games": {
                // "newDevice" games only for a device registered in the last 7 days (or not yet)
                String reg = str(req.get("device_registration_time"));
                boolean fresh = reg.isEmpty() || parseTime(reg) > System.currentTimeMillis() - 7L * 86400000L;
                List<Object> out = new ArrayList<Object>();
                for (Object o : list(home.get("games"))) {
                    Map<String, Object> gm = map(o);
                    if (!"newDevice".equals(gm.get("audience")) || fresh) {
                        out.add(m("id", gm.get("id"), "audience", gm.get("audience"), "img", img(gm.get("img")),
                                "frequency", gm.get("frequency"), "link", gm.get("link")));
                    }
                }
                return out;
            }
            case "reward/activity": {
                Map<String, Object> out = new LinkedHashMap<String, Object>();
                for (Map.Entry<String, Object> e : map(data.get("rewards")).entrySet()) {
                    out.put(e.getKey(), link(map(e.getValue())));
                }
                return list1(out);
            }
            case "reward/add": {
                Account a = member(req, true);
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                String msg = today.equals(a.rewardDay) ? "今天已經簽到過了" : "簽到成功，獲得 1 點";
                a.rewardDay = today;
                return list1(m("message", msg));
            }
            case "share/info": {
                Map<String, Object> p = product(req.get("product_id"), true);
                return list1(m("ec_prod_no", p.get("no"), "product_name", p.get("name"), "title", p.get("name"),
                        "activity_title", p.get("feature"), "url", "{base}/web/product/" + p.get("uid"),
                        "fb_url", "{base}/web/product/" + p.get("uid") + "?from=fb", "fb", "",
                        "imgs", m("medium", list1(img("p" + p.get("id")))), "email", p.get("name") + " {base}/web/product/" + p.get("uid"),
                        "line", p.get("name") + " {base}/web/product/" + p.get("uid")));
            }
            case "ga/pageview":
            case "ga/event":
            case "device/gcmRegister": {
                Account a = member(req, false);
                if (a != null && req.containsKey("store_id")) {
                    a.gcmId = str(req.get("store_id"));
                }
                return new ArrayList<Object>();
            }
            case "device/logout":
                // a new token: the old one is refused from now on
                member(req, true).m.put("token", UUID.randomUUID().toString());
                return new ArrayList<Object>();
            // ---- sign-in by provider: the stand-in SDKs never yield a token, so none is accepted
            case "login/google":
            case "login/apple":
            case "login/fb":
                throw new Fail("401", "登入驗證失敗，請改用帳號密碼登入");
            // ---- home lists
            case "channels/list": {
                List<Object> out = new ArrayList<Object>();
                for (Object o : list(data.get("channels"))) {
                    Map<String, Object> c = map(o);
                    if ("channels".equals(c.get("type"))) {
                        List<Map<String, Object>> ps = sort(ids(c.get("products")), "4");
                        out.add(m("id", c.get("id"), "name", c.get("name"), "layout", c.get("layout"), "redirect",
                                c.get("redirect"), "products", items(ps.subList(0, Math.min(6, ps.size())), req)));
                    }
                }
                return page(out, req);
            }
            case "channels/products":
                return items(page(sort(ids(find("channels", req.get("channel_id")).get("products")), req), req), req);
            case "channels/article": {
                Map<String, Object> c = find("channels", req.get("channel_id"));
                return list1(m("id", c.get("id"), "title", c.get("name"), "mode", "0", "type", "0", "value",
                        c.get("article"), "linked_login", 0));
            }
            case "subjects/list": {
                List<Object> out = new ArrayList<Object>();
                for (Object o : list(data.get("subjects"))) {
                    Map<String, Object> s = map(o);
                    if (!req.containsKey("channel_id") || num(s.get("channel_id")) == num(req.get("channel_id"))) {
                        List<Map<String, Object>> ps = ids(s.get("products"));
                        out.add(m("id", s.get("id"), "name", s.get("name"), "layout", s.get("layout"),
                                "products", items(ps.subList(0, Math.min(6, ps.size())), req)));
                    }
                }
                return page(out, req);
            }
            case "subjects/products":
                return envelope("000", "", items(page(sort(ids(find("subjects", req.get("subjects_id")).get("products")), req), req), req),
                        "banner", new ArrayList<Object>());
            case "search/keywordList": {
                List<Object> out = new ArrayList<Object>();
                for (Object k : list(home.get("keywords"))) {
                    out.add(m("keyword", k, "label", k, "ec_prod_uid", 0, "ec_prod_no", ""));
                }
                return out;
            }
            case "search/hotKeywords":
                return list1(m("keywords", home.get("keywords")));
            case "search/products":
                return items(page(sort(search(str(req.get("keyword"))), req), req), req);
            case "classification/products":
                return items(page(sort(category(str(req.get("sort_id"))), req), req), req);
            case "classification/list": {
                List<Object> out = new ArrayList<Object>();
                for (Object o : list(data.get("classification"))) {
                    Map<String, Object> c = map(o);
                    List<Map<String, Object>> ps = sort(category(str(c.get("category_id"))), "4");
                    out.add(m("id", num(c.get("category_id")), "name", c.get("category_name"),
                            "products", items(ps.subList(0, Math.min(9, ps.size())), req)));
                }
                return page(out, req);
            }
            case "recommend/products": {
                // best sellers the member has neither in the cart nor among the favourites
                Account a = member(req, true);
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> p : sort(products, "4")) {
                    if (!a.favorites.contains(num(p.get("uid"))) && !inCart(a, p)) {
                        out.add(p);
                    }
                }
                return items(page(out, req), req);
            }
            // ---- promotions
            case "promotion/products":
            case "promotion/upcoming": {
                boolean upcoming = r.endsWith("upcoming");
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Object o : list(data.get("promotions"))) {
                    Map<String, Object> pr = map(o);
                    if ((!req.containsKey("channel_id") || num(pr.get("channel_id")) == num(req.get("channel_id")))
                            && state(pr) == (upcoming ? 1 : 0)) {
                        // sorted as its product, at the promotion's price
                        Map<String, Object> k = new HashMap<String, Object>(byId.get(num(pr.get("product"))));
                        k.put("price", pr.get("price"));
                        k.put("promotion", pr);
                        out.add(k);
                    }
                }
                out = sort(out, req);
                out.replaceAll(k -> map(k.get("promotion")));
                List<Object> res = new ArrayList<Object>();
                for (Map<String, Object> pr : page(out, req)) {
                    res.add(promoItem(pr, member(req, false)));
                }
                return res;
            }
            case "promotion/list": {
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Object o : list(data.get("promotions"))) {
                    if (state(map(o)) == 0) {
                        out.add(map(o));
                    }
                }
                List<Object> res = new ArrayList<Object>();
                for (Map<String, Object> pr : page(out, req)) {
                    Map<String, Object> it = promoItem(pr, null);
                    it.put("activity_name", "限時搶購");
                    it.put("redirect", m("mode", "2", "type", "" + pr.get("channel_id"), "value", "" + pr.get("product")));
                    res.add(it);
                }
                return res;
            }
            // ---- member areas
            case "member/list": {
                List<Object> out = new ArrayList<Object>();
                for (Object o : list(data.get("member_areas"))) {
                    Map<String, Object> a = map(o);
                    String pass = str(a.get("pass_code"));
                    out.add(m("id", a.get("id"), "name", a.get("name"), "type", a.get("type"),
                            "banner", m("small", list1(img(a.get("banner"))), "medium", list1(img(a.get("banner")))),
                            "activity_duration", time(0) .substring(0, 10) + " ~ " + time(dbl(a.get("days"))).substring(0, 10),
                            "needed_verify", pass.isEmpty() ? 0 : 1, "pass_code", "", "code_tip", str(a.get("code_tip")),
                            "fail_msg", str(a.get("fail_msg")),
                            "link", a.get("link") == null ? m("linked_login", 0, "mode", "", "type", "", "value", "") : a.get("link")));
                }
                return page(out, req);
            }
            case "member/subjects/products":
                return envelope("000", "", items(page(sort(ids(area(req.get("subjects_id"), req).get("products")), req), req), req),
                        "banner", list1(m("img", img("m" + req.get("subjects_id")), "type", "0", "url", "")));
            case "member/vip/products": {
                member(req, true);
                Map<String, Object> a = area(req.get("subjects_id"), req);
                List<Object> out = new ArrayList<Object>();
                for (Map<String, Object> p : page(sort(ids(a.get("products")), req), req)) {
                    Map<String, Object> it = item(p, req);
                    it.put("discount_price", vipPrice(a, p));
                    out.add(it);
                }
                return envelope("000", "", out, "banner", list1(m("img", img(a.get("banner")), "type", "0", "url", "")));
            }
            case "member/marketing/products": {
                Map<String, Object> a = area(req.get("marketing_id"), req);
                Map<String, Object> mk = new LinkedHashMap<String, Object>(map(a.get("marketing")));
                mk.put("id", a.get("id"));
                mk.put("activity_time", time(0).substring(0, 10) + " ~ " + time(dbl(a.get("days"))).substring(0, 10));
                mk.put("shopping_url", "{base}/web/cart?");
                return envelope("000", "", items(page(ids(a.get("products")), req), req),
                        "banner", list1(m("img", img(a.get("banner")), "type", "0", "url", "")),
                        "result", list1(m("marketing", mk)));
            }
            // ---- product details
            case "subjects/productDetail":
                return list1(detail(in(find("subjects", req.get("subjects_id")), product(req.get("product_id"), true)), req));
            case "channels/productDetail":
                return list1(detail(in(find("channels", req.get("channel_id")), product(req.get("product_id"), true)), req));
            case "member/subjects/productDetail":
                return list1(detail(in(area(req.get("subjects_id"), req), product(req.get("product_id"), true)), req));
            case "member/vip/productDetail": {
                Map<String, Object> a = area(req.get("subjects_id"), req);
                Map<String, Object> d = detail(in(a, product(req.get("product_id"), true)), req);
                d.put("discount_price", vipPrice(a, byId.get(num(req.get("product_id")))));
                return list1(d);
            }
            case "promotion/productDetail": {
                Map<String, Object> pr = null;
                for (Object o : list(data.get("promotions"))) {
                    if (num(map(o).get("product")) == num(req.get("product_id"))) {
                        pr = map(o);
                    }
                }
                if (pr == null) {
                    throw new Fail("406", "此商品不在活動中");
                }
                Map<String, Object> d = detail(product(req.get("product_id"), true), req);
                Map<String, Object> it = promoItem(pr, member(req, false));
                for (String k : new String[] {"discount_price", "discount", "campaign", "start_time", "end_time", "remain_qty",
                        "stock_scale", "purchase_button", "sold_out"}) {
                    d.put(k, it.get(k));
                }
                d.put("type", state(pr));
                // the detail hides the style picker of a limited-buy product
                d.remove("multi_style");
                return list1(d);
            }
            case "classification/productDetail":
            case "search/productDetail":
            case "recommend/productDetail":
            case "favorite/productDetail":
            case "browse/detail":
                return list1(detail(product(req.get("ec_prod_uid"), false), req));
            // ---- favourites, browse history, cart, notifications (per member)
            case "favorite/products": {
                Account a = member(req, true);
                return items(page(sort(uids(new ArrayList<Object>(reversed(a.favorites))), req), req), req);
            }
            case "favorite/add": {
                Account a = member(req, true);
                long uid = num(product(req.get("ec_prod_uid"), false).get("uid"));
                a.favorites.add(uid);
                return list1(m("ec_prod_uid", uid, "ec_product_id", uid, "product_id", uid));
            }
            case "favorite/del":
            case "favorite/remove": {
                Account a = member(req, true);
                List<Object> gone = new ArrayList<Object>();
                Object ids = req.get("ec_prod_uid");
                if (ids == null || list(ids).isEmpty() && ids instanceof List) {
                    throw new Fail("300", "請選擇商品");
                }
                for (Object u : ids instanceof List ? (List<Object>) ids : list1(ids)) {
                    long uid = num(product(u, false).get("uid"));
                    a.favorites.remove(uid);
                    gone.add(uid);
                }
                return list1(m("ec_prod_uid", gone.size() == 1 ? gone.get(0) : gone, "ec_product_id", gone.get(0)));
            }
            case "browse/list": {
                member(req, false);
                Object ids = req.get("ec_prod_uid");
                return items(page(uids(ids instanceof List ? (List<Object>) ids : list1(ids)), req), req);
            }
            case "shoppingCart/productList": {
                Account a = member(req, true);
                List<Object> out = new ArrayList<Object>();
                for (Map.Entry<Long, Integer> e : a.cart.entrySet()) {
                    Map<String, Object> p = byUid.get(e.getKey());
                    Map<String, Object> it = item(p, req);
                    it.put("style_ec_prod_uid", e.getKey());
                    it.put("style_name", styleName(p, e.getKey()));
                    it.put("purchase_qty", e.getValue());
                    out.add(it);
                }
                return page(out, req);
            }
            case "subjects/addShoppingCart":
            case "channels/addShoppingCart":
            case "classification/addShoppingCart":
            case "search/addShoppingCart":
            case "recommend/addShoppingCart":
            case "member/subjects/addShoppingCart":
            case "favorite/addShoppingCart":
            case "browse/addShoppingCart": {
                Account a = member(req, true);
                long uid = addToCart(a, req.get("ec_prod_uid"), (int) num(req.get("purchase_qty")));
                return list1(m("ec_prod_uid", uid, "purchase_qty", a.cart.get(uid)));
            }
            case "member/marketing/addShoppingCart": {
                Account a = member(req, true);
                // the pass code was asked when the list opened; the cart request carries none
                find("member_areas", req.get("marketing_id"));
                List<Object> out = new ArrayList<Object>();
                for (Object o : list(req.get("products"))) {
                    Map<String, Object> line = map(o);
                    long uid = addToCart(a, line.get("ec_prod_uid"), (int) num(line.get("purchase_qty")));
                    out.add(m("ec_prod_uid", uid, "purchase_qty", a.cart.get(uid)));
                }
                return out;
            }
            case "notification/add":
            case "promote/notify": {
                Account a = member(req, true);
                Map<String, Object> p = product(req.get("product_id"), true);
                a.notified.add(num(p.get("id")));
                return list1(m("product_id", p.get("id"), "ec_prod_uid", p.get("uid")));
            }
            case "order/getTicket": {
                Account a = member(req, true);
                Map<String, Object> p = product(req.get("product_id"), true);
                Map<String, Object> pr = promotionOf(p);
                if ("app_promotion".equals(req.get("category"))) {
                    if (pr == null || state(pr) == 2) {
                        throw new Fail("4010", "活動已結束");
                    }
                    if (state(pr) == 1) {
                        throw new Fail("4020", "活動尚未開始");
                    }
                }
                if (totalStock(p) <= 0) {
                    throw new Fail("4011", "商品已售完");
                }
                Object[] h = held.get(num(p.get("id")));
                if (h != null && !h[0].equals(a.m.get("uid")) && (Long) h[1] > System.currentTimeMillis()) {
                    // another member's ticket is still open: "4000" asks to try again after delay seconds
                    Fail busy = new Fail("4000", "搶購人數眾多，請稍後再試");
                    busy.data = list1(m("delay", 1));
                    throw busy;
                }
                held.put(num(p.get("id")), new Object[]{a.m.get("uid"), System.currentTimeMillis() + TICKET_MS});
                String ticket = "T" + a.m.get("uid") + "-" + p.get("id") + "-" + (a.tickets.size() + 1);
                a.tickets.put(ticket, num(p.get("id")));
                return list1(m("ticket", ticket, "category", req.get("category"), "product_id", p.get("id")));
            }
            // ---- account
            case "account/data":
                return list1(m("name", member(req, true).m.get("name")));
            case "account/emoney": {
                Map<String, Object> mm = member(req, true).m;
                return list1(m("twm_pay", mm.get("twm_pay"), "emoney", mm.get("emoney"), "ecoupon", mm.get("ecoupon"),
                        "gifts_ecoupon", mm.get("gifts_ecoupon"), "mycoupon", mm.get("mycoupon")));
            }
            case "account/info": {
                Map<String, Object> mm = member(req, true).m;
                return list1(m("buyable_adult", mm.get("buyable_adult"), "account_type", mm.get("account_type"),
                        "device_registration_time", time(dbl(mm.get("registered_days")))));
            }
            // ---- older screens (ApiUrls)
            case "promote/list":
            case "promote/upcoming": {
                int want = r.endsWith("upcoming") ? 1 : 0;
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Object o : list(data.get("promotions"))) {
                    if (state(map(o)) == want) {
                        out.add(map(o));
                    }
                }
                if ("end_date".equals(req.get("search_type"))) {
                    out.sort(Comparator.comparingDouble(pr -> dbl(pr.get("end_days"))));
                }
                List<Object> res = new ArrayList<Object>();
                for (Map<String, Object> pr : page(out, req)) {
                    res.add(oldPromo(pr, req));
                }
                return res;
            }
            case "promote/detail": {
                Map<String, Object> p = product(req.get("product_id"), true);
                Map<String, Object> pr = promotionOf(p);
                if (pr == null) {
                    throw new Fail("406", "此商品不在活動中");
                }
                Map<String, Object> d = oldDetail(p, req);
                d.putAll(oldPromo(pr, req));
                int st = state(pr);
                d.put("category", st == 1 ? 1 : 0);
                d.put("remaining_time", Math.max(0, (long) (dbl(pr.get("end_days")) * 86400)));
                d.put("deadline", time(dbl(pr.get("start_days"))));
                d.put("stock_qty", pr.get("qty"));
                // the app reads 0 buy, 1 can't buy, 2 notify me
                d.put("button_state", st == 1 || totalStock(p) <= 0 ? 2 : st == 0 ? 0 : 1);
                return list1(d);
            }
            case "group/list": {
                List<Object> out = new ArrayList<Object>();
                for (Object o : page(list(data.get("groups")), req)) {
                    out.add(oldGroup(map(o), req));
                }
                return out;
            }
            case "group/detail": {
                for (Object o : list(data.get("groups"))) {
                    if (num(map(o).get("product")) == num(req.get("product_id"))) {
                        Map<String, Object> d = oldDetail(byId.get(num(req.get("product_id"))), req);
                        d.putAll(oldGroup(map(o), req));
                        return list1(d);
                    }
                }
                throw new Fail("406", "找不到此團購");
            }
            case "boutique/regions": {
                List<Object> out = new ArrayList<Object>();
                for (Object o : page(list(data.get("boutiques")), req)) {
                    Map<String, Object> b = map(o);
                    List<Object> ps = new ArrayList<Object>();
                    for (Map<String, Object> p : ids(b.get("products"))) {
                        ps.add(m("path", img("p" + p.get("id")), "product_id", p.get("id")));
                    }
                    out.add(m("id", b.get("id"), "name", b.get("name"), "type", b.get("type"), "img", img(b.get("img")),
                            "products", num(b.get("type")) == 1 ? ps : new ArrayList<Object>()));
                }
                return out;
            }
            case "boutique/description": {
                Map<String, Object> b = find("boutiques", req.get("boutique_id"));
                return list1(m("region_id", b.get("id"), "region_name", b.get("name"), "banner_url", img(b.get("img")),
                        "img", img(b.get("img")), "title", b.get("title"), "content", b.get("content"), "link_url", b.get("link_url")));
            }
            case "boutique/products":
                return oldItems(page(ofType(ids(find("boutiques", req.get("boutique_id")).get("products")), req), req), req);
            case "special/list": {
                List<Object> out = new ArrayList<Object>();
                for (Object o : page(list(data.get("specials")), req)) {
                    Map<String, Object> s = map(o);
                    out.add(m("id", s.get("id"), "name", s.get("name"), "img", img(s.get("img")), "lock_type", s.get("lock_type"),
                            "pass_code_title", str(s.get("pass_code_title")), "pass_code_message", str(s.get("pass_code_message"))));
                }
                return out;
            }
            case "special/products": {
                member(req, false);
                Map<String, Object> s = find("specials", req.get("special_id"));
                if (locked(s, req)) {
                    return envelope("402", str(s.get("pass_code_message")), null, "codes", list1("6"),
                            "pass_code_title", s.get("pass_code_title"), "pass_code_message", s.get("pass_code_message"));
                }
                return oldItems(page(ofType(ids(s.get("products")), req), req), req);
            }
            case "special/detail": {
                member(req, false);
                Map<String, Object> p = product(req.get("product_id"), true);
                for (Object o : list(data.get("specials"))) {
                    Map<String, Object> s = map(o);
                    if (list(s.get("products")).contains(p.get("id")) && locked(s, req)) {
                        return envelope("402", str(s.get("pass_code_message")), null, "codes", list1("3"),
                                "pass_code_title", s.get("pass_code_title"), "pass_code_message", s.get("pass_code_message"));
                    }
                }
                Map<String, Object> d = oldDetail(p, req);
                Account a = member(req, false);
                d.put("subtitle", p.get("feature"));
                d.put("limit_quantity", p.get("limit_max"));
                d.put("media_url", "");
                d.put("cart_count", a == null ? 0 : a.cart.size());
                return list1(d);
            }
            case "product/detail": {
                Object key = req.containsKey("ec_prod_uid") ? req.get("ec_prod_uid") : req.get("product_id");
                return list1(oldDetail(product(key, !req.containsKey("ec_prod_uid")), req));
            }
            case "product/alsoBuy": {
                Map<String, Object> p = product(req.get("ec_prod_uid"), false);
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> o : sort(category(str(p.get("cat")).substring(0, 1)), "4")) {
                    if (o != p && out.size() < 6) {
                        out.add(o);
                    }
                }
                return oldItems(out, req);
            }
            case "product/action": {
                // category 0/1 promote, 2 group follow, 3 boutique, 4 special, 5 product (by its ec_prod_uid): inquiry or follow
                String cat = str(req.get("category"));
                Map<String, Object> p = product(req.get("product_id"), !"5".equals(cat));
                Account a = member(req, false);
                if ("2".equals(cat) && a != null) {
                    a.notified.add(num(p.get("id")));
                }
                return list1(m("category", cat, "product_id", p.get("id"), "title", "商品詢問",
                        "message", p.get("name") + "：客服電話 02-1234-5678，服務時間 9:00-18:00",
                        "followed", a != null && a.notified.contains(num(p.get("id"))) ? 1 : 0));
            }
            case "product/keyword": {
                // search_type is the category to search in ("" or "0" = all)
                String cat = str(req.get("search_type"));
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> p : search(str(req.get("keyword")))) {
                    if (cat.isEmpty() || "0".equals(cat) || str(p.get("cat")).startsWith(cat)) {
                        out.add(p);
                    }
                }
                return oldItems(page(out, req), req);
            }
            case "product/classification":
                return oldItems(page(sort(category(str(req.get("classification_id"))), req), req), req);
            case "favorite/list": {
                Account a = member(req, true);
                return oldItems(page(ofType(uids(new ArrayList<Object>(reversed(a.favorites))), req), req), req);
            }
            case "member/tracebuy": {
                Account a = member(req, true);
                List<Object> ids = new ArrayList<Object>(reversed(a.notified));
                List<Object> out = new ArrayList<Object>();
                for (Map<String, Object> p : page(ids(ids), req)) {
                    Map<String, Object> it = oldItem(p, req);
                    Map<String, Object> pr = promotionOf(p);
                    it.put("status", pr == null ? 0 : state(pr));
                    out.add(it);
                }
                return out;
            }
            case "member/profile": {
                Map<String, Object> mm = member(req, true).m;
                return list1(m("name", mm.get("name"), "phone_mobile", mm.get("phone"), "email", mm.get("email")));
            }
            case "order/instruction": {
                Account a = member(req, true);
                Map<String, Object> p = product(req.get("product_id"), true);
                Map<String, Object> d = oldDetail(p, req);
                d.put("notice_text", "訂單成立後 3 個工作天內出貨。");
                d.put("limit_text", "每人限購 " + p.get("limit_max") + " 件");
                d.put("product_name", p.get("name"));
                d.put("price", price(p, req));
                d.put("ecoupon_amount", a.m.get("ecoupon"));
                d.put("gift_coupon_amount", a.m.get("gifts_ecoupon"));
                d.put("free_shipping_flag", 1);
                d.put("free_shipping_threshold", 1000);
                d.put("shipping_fee", 80);
                return list1(d);
            }
            case "order/purchasePreview": {
                // The order is checked, then the ways to pay it: credit card, e-coupon, TWM bill.
                order(member(req, true), req, false);
                return list(Json.parse("[{\"order_type\":\"1\",\"name\":\"信用卡\",\"product_property\":0},"
                        + "{\"order_type\":\"2\",\"name\":\"電子禮券\",\"product_property\":0},"
                        + "{\"order_type\":\"3\",\"name\":\"台灣大帳單\",\"product_property\":0}]"));
            }
            case "order/preview": {
                Map<String, Object> mm = member(req, true).m;
                return list1(m("carrier_status", "000", "carrier_type", "1",
                        "carrier_code", Base64.getEncoder().encodeToString(("/" + mm.get("phone")).getBytes(StandardCharsets.UTF_8)),
                        "give_code", "", "give_name", "", "invoice_type", 0));
            }
            case "order/clause":
                member(req, true);
                return new ArrayList<Object>();
            case "order/submit":
            case "order/submitTwm":
            case "order/submitEcoupon":
                return order(member(req, true), req, true);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- rules

    /**
     * The member named by twmf_uid/token. Without them: null, or "400" when the call needs a
     * member; with a pair that is no member's: "400".
     */
    Account member(Map<String, Object> req, boolean required) {
        String uid = str(req.get("twmf_uid"));
        String token = str(req.get("token"));
        if (uid.isEmpty() && token.isEmpty()) {
            if (required) {
                throw new Fail("400", "請先登入");
            }
            return null;
        }
        Account a = accounts.get(uid);
        if (a == null || !token.equals(a.m.get("token"))) {
            throw new Fail("400", "登入逾時，請重新登入");
        }
        return a;
    }

    /** A member area; "402" until the request carries its pass code. */
    Map<String, Object> area(Object id, Map<String, Object> req) {
        Map<String, Object> a = find("member_areas", id);
        String pass = str(a.get("pass_code"));
        if (!pass.isEmpty() && !pass.equals(str(req.get("pass_code")))) {
            String sent = str(req.get("pass_code"));
            Fail f = new Fail("402", sent.isEmpty() ? str(a.get("code_tip")) : str(a.get("fail_msg")));
            // the detail parser shows data[0].code_tip in its pass-code prompt
            f.data = list1(m("needed_verify", 1, "code_tip", a.get("code_tip"), "fail_msg", a.get("fail_msg")));
            throw f;
        }
        return a;
    }

    boolean locked(Map<String, Object> special, Map<String, Object> req) {
        return num(special.get("lock_type")) == 1 && !str(special.get("pass_code")).equals(str(req.get("pass_code")));
    }

    Map<String, Object> find(String table, Object id) {
        for (Object o : list(data.get(table))) {
            if (num(map(o).get("id")) == num(id)) {
                return map(o);
            }
        }
        throw new Fail("406", "找不到資料");
    }

    /** The product by its id (byId) or by any of its ec_prod_uids; "406" when there is none. */
    Map<String, Object> product(Object key, boolean byProductId) {
        Map<String, Object> p = byProductId ? byId.get(num(key)) : byUid.get(num(key));
        if (p == null) {
            throw new Fail("406", "商品不存在");
        }
        return p;
    }

    /** The product, when the subject/channel/area holds it; else "406". */
    Map<String, Object> in(Map<String, Object> holder, Map<String, Object> p) {
        if (!list(holder.get("products")).contains(p.get("id"))) {
            throw new Fail("406", "商品不存在");
        }
        return p;
    }

    long addToCart(Account a, Object uidValue, int qty) {
        long uid = num(uidValue);
        Map<String, Object> p = product(uid, false);
        int have = a.cart.containsKey(uid) ? a.cart.get(uid) : 0;
        if (qty < num(p.get("limit_min"))) {
            throw new Fail("300", "購買數量不足");
        }
        if (have + qty > num(p.get("limit_max"))) {
            throw new Fail("300", "每人限購 " + p.get("limit_max") + " 件");
        }
        if (have + qty > stock.get(uid)) {
            throw new Fail("300", "庫存不足");
        }
        a.cart.put(uid, have + qty);
        return uid;
    }

    /** Checks (and with place, books) an order of purchase_qty of ec_prod_uid; gives the order number. */
    Object order(Account a, Map<String, Object> req, boolean place) {
        Map<String, Object> p = req.containsKey("ec_prod_uid") && num(req.get("ec_prod_uid")) != 0
                ? product(req.get("ec_prod_uid"), false) : product(req.get("product_id"), true);
        long uid = req.containsKey("ec_prod_uid") && num(req.get("ec_prod_uid")) != 0 ? num(req.get("ec_prod_uid")) : num(p.get("uid"));
        int qty = (int) Math.max(1, num(req.get("purchase_qty")));
        long ecoupon = num(req.get("ecoupon"));
        long gifts = num(req.get("gifts_ecoupon"));
        if (qty > num(p.get("limit_max"))) {
            throw new Fail("300", "每人限購 " + p.get("limit_max") + " 件");
        }
        if (qty > stock.get(uid)) {
            throw new Fail("300", "庫存不足");
        }
        if (ecoupon > num(a.m.get("ecoupon")) || gifts > num(a.m.get("gifts_ecoupon"))) {
            throw new Fail("300", "購物金餘額不足");
        }
        long price = num(price(p, req));
        long amount = Math.max(0, price * qty - ecoupon - gifts);
        Map<String, Object> line = m("ec_prod_uid", uid, "name", p.get("name"), "style_name", styleName(p, uid),
                "purchase_qty", qty, "price", price, "subtotal", price * qty, "amount", amount);
        if (!place) {
            return list1(line);
        }
        return list1(book(a, p, uid, qty, ecoupon, gifts, amount));
    }

    Map<String, Object> book(Account a, Map<String, Object> p, long uid, int qty, long ecoupon, long gifts, long amount) {
        stock.put(uid, stock.get(uid) - qty);
        a.m.put("ecoupon", num(a.m.get("ecoupon")) - ecoupon);
        a.m.put("gifts_ecoupon", num(a.m.get("gifts_ecoupon")) - gifts);
        String sn = "SO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", ++orderSeq);
        Map<String, Object> o = m("order_sn", sn, "ec_pro_id", "" + uid, "ec_prod_uid", uid, "name", p.get("name"),
                "style_name", styleName(p, uid), "purchase_qty", qty, "amount", amount, "time", time(0));
        a.orders.add(o);
        return o;
    }

    boolean inCart(Account a, Map<String, Object> p) {
        for (long uid : a.cart.keySet()) {
            if (byUid.get(uid) == p) {
                return true;
            }
        }
        return false;
    }

    int totalStock(Map<String, Object> p) {
        int n = 0;
        for (long uid : styleUids(p)) {
            n += stock.get(uid);
        }
        return n;
    }

    List<Long> styleUids(Map<String, Object> p) {
        List<Long> out = new ArrayList<Long>();
        for (Object so : list(p.get("styles"))) {
            out.add(num(map(so).get("uid")));
        }
        if (out.isEmpty()) {
            out.add(num(p.get("uid")));
        }
        return out;
    }

    String styleName(Map<String, Object> p, long uid) {
        for (Object so : list(p.get("styles"))) {
            if (num(map(so).get("uid")) == uid) {
                return str(map(so).get("name"));
            }
        }
        return "";
    }

    /** The price an order of p pays: its group's for category 1, its running promotion's for 0, else its own. */
    Object price(Map<String, Object> p, Map<String, Object> req) {
        String cat = str(req.get("category"));
        for (Object o : list(data.get("groups"))) {
            if ("1".equals(cat) && num(map(o).get("product")) == num(p.get("id"))) {
                return map(o).get("price");
            }
        }
        Map<String, Object> pr = promotionOf(p);
        return "0".equals(cat) && pr != null && state(pr) == 0 ? pr.get("price") : p.get("price");
    }

    /** The older lists' search_type is a category from the app's CategoryDao ("" or "0" all). */
    List<Map<String, Object>> ofType(List<Map<String, Object>> in, Map<String, Object> req) {
        String cat = str(req.get("search_type"));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : in) {
            if (cat.isEmpty() || "0".equals(cat) || str(p.get("cat")).startsWith(cat)) {
                out.add(p);
            }
        }
        return out;
    }

    Map<String, Object> promotionOf(Map<String, Object> p) {
        for (Object o : list(data.get("promotions"))) {
            if (num(map(o).get("product")) == num(p.get("id"))) {
                return map(o);
            }
        }
        return null;
    }

    /** 0 running, 1 upcoming, 2 ended. */
    int state(Map<String, Object> pr) {
        double now = (System.currentTimeMillis() - started) / 86400000.0;
        return dbl(pr.get("start_days")) > now ? 1 : dbl(pr.get("end_days")) <= now ? 2 : 0;
    }

    Object vipPrice(Map<String, Object> area, Map<String, Object> p) {
        Object v = map(area.get("prices")).get("" + p.get("id"));
        return v == null ? p.get("price") : v;
    }

    List<Map<String, Object>> ids(Object ids) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object id : list(ids)) {
            Map<String, Object> p = byId.get(num(id));
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    List<Map<String, Object>> uids(List<Object> uids) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object u : uids) {
            Map<String, Object> p = byUid.get(num(u));
            if (p != null && !out.contains(p)) {
                out.add(p);
            }
        }
        return out;
    }

    List<Map<String, Object>> search(String keyword) {
        String k = keyword.trim().toLowerCase();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : products) {
            String text = (p.get("name") + " " + p.get("feature") + " " + p.get("brand") + " " + p.get("keywords")).toLowerCase();
            if (!k.isEmpty() && text.contains(k)) {
                out.add(p);
            }
        }
        return out;
    }

    /** Products of a category and its sub-categories (ids "1" holds "11", "12", ...). */
    List<Map<String, Object>> category(String id) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : products) {
            if (!id.isEmpty() && str(p.get("cat")).startsWith(id)) {
                out.add(p);
            }
        }
        return out;
    }

    List<Map<String, Object>> sort(List<Map<String, Object>> in, Map<String, Object> req) {
        Object t = req.containsKey("sort_type") ? req.get("sort_type") : req.get("search_type");
        return sort(in, str(t));
    }

    static List<Map<String, Object>> sort(List<Map<String, Object>> in, String type) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(in);
        switch (type) {
            case "1":
                out.sort(Comparator.comparingDouble(p -> -dbl(p.get("created_days"))));
                break;
            case "2":
                out.sort(Comparator.comparingLong(p -> num(p.get("price"))));
                break;
            case "3":
                out.sort(Comparator.comparingLong(p -> -num(p.get("price"))));
                break;
            case "4":
                out.sort(Comparator.comparingLong(p -> -num(p.get("sold"))));
                break;
            default:
        }
        return out;
    }

    /** offset_start and limit (or response_qty) of the request; all when no limit is given. */
    static <T> List<T> page(List<T> in, Map<String, Object> req) {
        int from = (int) Math.max(0, num(req.get("offset_start")));
        long lim = req.containsKey("limit") ? num(req.get("limit")) : num(req.get("response_qty"));
        int to = lim > 0 ? (int) Math.min(in.size(), from + lim) : in.size();
        return from >= to ? new ArrayList<T>() : new ArrayList<T>(in.subList(from, to));
    }

    // ---------------------------------------------------------------- reply shapes

    List<Object> items(List<Map<String, Object>> ps, Map<String, Object> req) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> p : ps) {
            out.add(item(p, req));
        }
        return out;
    }

    /** A product in a gateway list (ProductData.parseProduct and the list parsers). */
    Map<String, Object> item(Map<String, Object> p, Map<String, Object> req) {
        int left = totalStock(p);
        Map<String, Object> it = m("id", p.get("id"), "ec_prod_uid", p.get("uid"), "ec_prod_no", p.get("no"),
                "name", p.get("name"), "feature_title", p.get("feature"), "header", "",
                "imgs", m("small", list1(img("p" + p.get("id"))), "medium", list1(img("p" + p.get("id")))),
                "discount_price", p.get("price"), "sticker_price", p.get("sticker"), "discount", discount(p.get("price"), p.get("sticker")),
                "adult", p.get("adult"), "campaign", 0, "sold_out", left <= 0 ? 1 : 0,
                "shopping_cart_mode", left <= 0 ? 4 : 2, "purchase_button", left <= 0 ? 2 : 1, "remain_qty", left,
                "limit_max", Math.min(left, num(p.get("limit_max"))), "limit_min", p.get("limit_min"), "property", num(p.get("property")),
                "product_tag", 0, "shopping_url", "{base}/web/cart?add=" + p.get("uid") + "&qty=1",
                "description_link", m("title", "商品說明", "url", "{base}/web/info/" + p.get("uid") + "?kind=description"));
        if (!list(p.get("styles")).isEmpty()) {
            it.put("multi_style", styles(p));
        }
        return it;
    }

    Map<String, Object> styles(Map<String, Object> p) {
        List<Object> sl = new ArrayList<Object>();
        for (long uid : styleUids(p)) {
            sl.add(m("ec_prod_uid", uid, "style_name", styleName(p, uid), "limit_min", p.get("limit_min"),
                    "limit_max", Math.min(stock.get(uid), num(p.get("limit_max"))), "shopping_url", shoppingUrl(uid)));
        }
        return m("title", "款式", "style_list", sl);
    }

    static Map<String, Object> shoppingUrl(long uid) {
        Map<String, Object> home = m("goto", "{base}/web/cart?add=" + uid + "&delivery=home&qty=",
                "direct", "{base}/web/checkout?ec_prod_uid=" + uid + "&delivery=home&qty=");
        Map<String, Object> store = m("goto", "{base}/web/cart?add=" + uid + "&delivery=store&qty=",
                "direct", "{base}/web/checkout?ec_prod_uid=" + uid + "&delivery=store&qty=");
        return m("home", home, "store", store);
    }

    /** A product detail (ProductDetail.parse). */
    Map<String, Object> detail(Map<String, Object> p, Map<String, Object> req) {
        Account a = member(req, false);
        Map<String, Object> d = item(p, req);
        String id = "p" + p.get("id");
        d.put("imgs", m("small", list1(img(id)), "medium", list3(img(id), img(id + "b"), img(id + "c"))));
        d.put("desc", p.get("desc"));
        d.put("campaign_description", "");
        d.put("delivery_type", 0);
        d.put("is_favorite", a != null && a.favorites.contains(num(p.get("uid"))) ? 1 : 0);
        d.put("fee_info", "全館滿 1000 元免運，未滿收 80 元。");
        d.put("shopping_url", shoppingUrl(num(p.get("uid"))));
        d.put("wali", m("title", "Wali說明", "description", "可用 Wali 分期付款", "url", "{base}/web/page/wali"));
        d.put("icon", list1(m("type", "1", "title", p.get("brand"), "font_color", "#FFFFFF", "border_color", "#E60012",
                "background_color", "#E60012")));
        d.put("delivery_period", m("type", "1", "title", "24小時到貨", "font_color", "#E60012", "border_color", "#E60012",
                "background_color", "#FFFFFF"));
        d.put("description_link", "{base}/web/info/" + p.get("uid") + "?kind=description");
        d.put("shopping_notice_link", "{base}/web/info/" + p.get("uid") + "?kind=notice");
        d.put("gift_desc", "");
        d.put("payment_cutoff_title", "");
        d.put("free_option", p.containsKey("free_option") ? p.get("free_option") : m("img", "", "url", ""));
        d.put("gifts_list", list(p.get("gifts_list")));
        long price = num(p.get("price"));
        d.put("nop_info", price < 3000 ? new ArrayList<Object>() : list1(m("payment_time", 6, "payment_pct", "0%",
                "payment_price", price / 6, "bank_list", list3(m("name", "台灣銀行"), m("name", "國泰世華"), m("name", "玉山銀行")))));
        d.put("video", "");
        return d;
    }

    Map<String, Object> promoItem(Map<String, Object> pr, Account a) {
        Map<String, Object> p = byId.get(num(pr.get("product")));
        Map<String, Object> it = item(p, new HashMap<String, Object>());
        int st = state(pr);
        int left = (int) Math.min(num(pr.get("qty")), totalStock(p));
        it.put("discount_price", pr.get("price"));
        it.put("discount", discount(pr.get("price"), p.get("sticker")));
        it.put("campaign", 1);
        it.put("start_time", time(dbl(pr.get("start_days"))));
        it.put("end_time", time(dbl(pr.get("end_days"))));
        it.put("remain_qty", left);
        it.put("stock_scale", m("title", left <= 0 ? "已售完" : "剩 " + left + " 件",
                "percentage", "" + (num(pr.get("qty")) == 0 ? 0 : (double) left / num(pr.get("qty")))));
        // upcoming or sold out: "notify me", or "can't buy" once this member asked for a notice
        boolean told = a != null && a.notified.contains(num(p.get("id")));
        it.put("purchase_button", st == 0 && left > 0 ? 0 : told ? 1 : 2);
        it.put("sold_out", left <= 0 ? 1 : 0);
        return it;
    }

    List<Object> oldItems(List<Map<String, Object>> ps, Map<String, Object> req) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> p : ps) {
            out.add(oldItem(p, req));
        }
        return out;
    }

    /** A product in an older screen's list. */
    Map<String, Object> oldItem(Map<String, Object> p, Map<String, Object> req) {
        Account a = member(req, false);
        int left = totalStock(p);
        return m("product_id", p.get("id"), "ec_prod_uid", p.get("uid"), "name", p.get("name"), "brand", p.get("brand"),
                "img", img("p" + p.get("id")), "price", p.get("price"), "original_price", p.get("sticker"),
                "discount", discount(p.get("price"), p.get("sticker")),
                "is_favorite", a != null && a.favorites.contains(num(p.get("uid"))) ? 1 : 0,
                "start_time", "", "end_time", "", "remain_qty", left, "sold_out", left <= 0 ? 1 : 0);
    }

    Map<String, Object> oldDetail(Map<String, Object> p, Map<String, Object> req) {
        Map<String, Object> d = oldItem(p, req);
        String id = "p" + p.get("id");
        List<Object> sl = new ArrayList<Object>();
        for (long uid : styleUids(p)) {
            sl.add(m("style", styleName(p, uid), "ec_prod_uid", "" + uid, "shop_url", "{base}/web/checkout?ec_prod_uid=" + uid + "&qty=",
                    "min_number", p.get("limit_min"), "max_number", Math.min(stock.get(uid), num(p.get("limit_max")))));
        }
        int left = totalStock(p);
        d.put("imgs", list3(img(id), img(id + "b"), img(id + "c")));
        d.put("banner_url", "");
        d.put("marquee", list1("全館滿 1000 元免運"));
        d.put("title", p.get("feature"));
        d.put("styles", m("title", "款式", "style_list", sl));
        d.put("shop_url", "{base}/web/checkout?ec_prod_uid=" + p.get("uid") + "&qty=");
        d.put("min_number", p.get("limit_min"));
        d.put("max_number", Math.min(left, num(p.get("limit_max"))));
        d.put("description", p.get("desc"));
        d.put("description_type", 0);
        d.put("description_list", list1(m("title", "商品說明", "url", "{base}/web/info/" + p.get("uid") + "?kind=description")));
        d.put("coupon_type", 0);
        d.put("coupon_list", new ArrayList<Object>());
        d.put("footer_list", new ArrayList<Object>());
        d.put("footer_text", "商品由 " + p.get("brand") + " 出貨");
        d.put("button_state", left <= 0 ? 2 : 0);
        d.put("buy_state", left <= 0 ? 2 : 0);
        return d;
    }

    Map<String, Object> oldPromo(Map<String, Object> pr, Map<String, Object> req) {
        Map<String, Object> it = oldItem(byId.get(num(pr.get("product"))), req);
        int left = (int) Math.min(num(pr.get("qty")), totalStock(byId.get(num(pr.get("product")))));
        it.put("price", pr.get("price"));
        it.put("start_time", time(dbl(pr.get("start_days"))));
        it.put("end_time", time(dbl(pr.get("end_days"))));
        it.put("remain_qty", left);
        it.put("sold_out", left <= 0 ? 1 : 0);
        return it;
    }

    Map<String, Object> oldGroup(Map<String, Object> gr, Map<String, Object> req) {
        Map<String, Object> it = oldItem(byId.get(num(gr.get("product"))), req);
        it.put("price", gr.get("price"));
        it.put("member_count", gr.get("min_members"));
        it.put("sold_count", gr.get("joined"));
        it.put("end_time", time(dbl(gr.get("end_days"))));
        it.put("deadline_count", Math.max(0, (long) (dbl(gr.get("end_days")) * 86400)));
        it.put("max_buy_count", byId.get(num(gr.get("product"))).get("limit_max"));
        return it;
    }

    /** An ad/banner/entrance record: its link flattened beside id, title and img. */
    List<Object> links(Object records) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : list(records)) {
            out.add(link(map(o)));
        }
        return out;
    }

    Map<String, Object> link(Map<String, Object> r) {
        Map<String, Object> l = map(r.get("link"));
        Map<String, Object> out = m("id", r.get("id"), "title", r.get("title"), "message", str(r.get("message")),
                "img", r.get("img") == null ? "" : img(r.get("img")));
        out.put("mode", str(l.get("mode")));
        out.put("type", str(l.get("type")));
        out.put("value", str(l.get("value")));
        out.put("linked_login", l.get("linked_login") == null ? 0 : l.get("linked_login"));
        return out;
    }

    Map<String, Object> withClassification(Map<String, Object> v) {
        Map<String, Object> out = new LinkedHashMap<String, Object>(v);
        out.put("classification", m("last_timestamp", "" + started / 1000, "last_url", "{base}/gateway/app/classification/tree"));
        return out;
    }

    static String discount(Object price, Object sticker) {
        long s = num(sticker);
        return s <= 0 ? "" : (num(price) * 100 / s) / 10.0 + "折";
    }

    static String img(Object name) {
        return "{base}/img/" + name + ".png";
    }

    String time(double daysFromNow) {
        return new SimpleDateFormat(TIME).format(new Date(started + (long) (daysFromNow * 86400000L)));
    }

    static long parseTime(String t) {
        try {
            return new SimpleDateFormat(TIME).parse(t).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- web pages

    void web(HttpExchange ex, String page, Map<String, Object> req) throws Exception {
        String html;
        if (page.equals("login")) {
            String error = "";
            if ("POST".equals(ex.getRequestMethod())) {
                for (Account a : accounts.values()) {
                    if (a.m.get("login").equals(req.get("login")) && a.m.get("password").equals(req.get("password"))) {
                        ex.getResponseHeaders().set("Location", LOGIN_CALLBACK + "?success=true&type=twm&uid="
                                + enc(a.m.get("uid")) + "&token=" + enc(a.m.get("token")));
                        send(ex, 302, "text/html; charset=utf-8", "");
                        return;
                    }
                }
                error = "<p class=error>帳號或密碼錯誤</p>";
            }
            html = page("會員登入", error + "<form method=post action='{base}/web/login'>"
                    + "<input name=login placeholder='帳號'><input name=password type=password placeholder='密碼'>"
                    + "<button type=submit>登入</button></form>"
                    + "<a href='" + LOGIN_CALLBACK + "?success=true&type=Google&code=g1'>Google 登入</a> "
                    + "<a href='" + LOGIN_CALLBACK + "?success=true&type=Facebook&code=f1'>Facebook 登入</a>");
        } else if (page.equals("logout")) {
            Account a = webMember(req);
            if (a != null) {
                a.m.put("token", UUID.randomUUID().toString());
            }
            html = page("登出", "<p>已登出</p>");
        } else if (page.equals("cart")) {
            Account a = webMember(req);
            if (a == null) {
                html = loginFirst();
            } else {
                String msg = "";
                if (req.containsKey("add")) {
                    try {
                        addToCart(a, req.get("add"), (int) Math.max(1, num(req.get("qty"))));
                        msg = "<p>已加入購物車</p>";
                    } catch (Fail f) {
                        msg = "<p class=error>" + f.getMessage() + "</p>";
                    }
                }
                if (req.containsKey("remove")) {
                    a.cart.remove(num(req.get("remove")));
                }
                StringBuilder b = new StringBuilder(msg).append("<table>");
                long total = 0;
                for (Map.Entry<Long, Integer> e : a.cart.entrySet()) {
                    Map<String, Object> p = byUid.get(e.getKey());
                    long sub = num(p.get("price")) * e.getValue();
                    total += sub;
                    b.append("<tr><td>").append(p.get("name")).append(' ').append(styleName(p, e.getKey())).append("</td><td>x")
                            .append(e.getValue()).append("</td><td>$").append(sub).append("</td><td><a href='{base}/web/cart?remove=")
                            .append(e.getKey()).append(auth(a)).append("'>刪除</a></td></tr>");
                }
                b.append("</table><p>合計 $").append(total).append("</p>");
                if (!a.cart.isEmpty()) {
                    b.append("<form method=post action='{base}/web/checkout?from=cart").append(auth(a))
                            .append("'><button type=submit>結帳</button></form>");
                }
                html = page("購物車", b.toString());
            }
        } else if (page.equals("checkout")) {
            Account a = webMember(req);
            if (a == null) {
                html = loginFirst();
            } else if (!"POST".equals(ex.getRequestMethod())) {
                // direct checkout: confirm first, the form's post books the order
                Map<String, Object> p = byUid.get(num(req.get("ec_prod_uid")));
                html = p == null ? page("找不到商品", "") : page("確認訂單", "<p>" + p.get("name") + " " + styleName(p, num(req.get("ec_prod_uid")))
                        + " x" + Math.max(1, num(req.get("qty"))) + "</p><form method=post action='{base}/web/checkout?ec_prod_uid="
                        + req.get("ec_prod_uid") + "&qty=" + Math.max(1, num(req.get("qty"))) + auth(a) + "'><button type=submit>確認購買</button></form>");
            } else {
                StringBuilder b = new StringBuilder();
                try {
                    if ("cart".equals(req.get("from"))) {
                        for (Map.Entry<Long, Integer> e : new ArrayList<Map.Entry<Long, Integer>>(a.cart.entrySet())) {
                            Map<String, Object> o = ordered(a, e.getKey(), e.getValue());
                            b.append("<p>訂單編號 <b class=order>").append(o.get("order_sn")).append("</b> ").append(o.get("name")).append("</p>");
                        }
                        a.cart.clear();
                    } else {
                        Map<String, Object> o = ordered(a, num(req.get("ec_prod_uid")), (int) Math.max(1, num(req.get("qty"))));
                        b.append("<p>訂單編號 <b class=order>").append(o.get("order_sn")).append("</b> ").append(o.get("name")).append("</p>");
                    }
                    b.append("<a href='newmcwebview://refresh'>完成</a>");
                } catch (Fail f) {
                    b.append("<p class=error>").append(f.getMessage()).append("</p>");
                }
                html = page("訂購完成", b.toString());
            }
        } else if (page.equals("promotion_cart")) {
            Account a = webMember(req);
            Long pid = a == null ? null : a.tickets.get(str(req.get("ticket")));
            if (a == null) {
                html = loginFirst();
            } else if (pid == null || pid != num(req.get("promotion_id"))) {
                html = page("限時搶購", "<p class=error>搶購資格無效，請重新搶購</p>");
            } else {
                Map<String, Object> p = byId.get(pid);
                html = page("限時搶購", "<p>" + p.get("name") + "</p><form method=post action='{base}/web/checkout?ec_prod_uid="
                        + p.get("uid") + "&qty=1" + auth(a) + "'><button type=submit>立即購買</button></form>");
            }
        } else if (page.equals("orders")) {
            Account a = webMember(req);
            if (a == null) {
                html = loginFirst();
            } else {
                StringBuilder b = new StringBuilder("<ul>");
                for (Map<String, Object> o : a.orders) {
                    b.append("<li><b class=order>").append(o.get("order_sn")).append("</b> ").append(o.get("name")).append(" x")
                            .append(o.get("purchase_qty")).append(" $").append(o.get("amount")).append(' ').append(o.get("time")).append("</li>");
                }
                html = page("訂單查詢", b.append("</ul>").toString() + (a.orders.isEmpty() ? "<p>尚無訂單</p>" : ""));
            }
        } else if (page.equals("modify")) {
            Account a = webMember(req);
            if (a == null) {
                html = loginFirst();
            } else if ("POST".equals(ex.getRequestMethod())) {
                // what the form sends becomes the member's profile (member/profile reads it back)
                for (String k : new String[] {"name", "phone", "email"}) {
                    if (req.containsKey(k)) {
                        a.m.put(k, req.get(k));
                    }
                }
                ex.getResponseHeaders().set("Location", baseUrl + "web/ModifySuccess.html");
                send(ex, 302, "text/html; charset=utf-8", "");
                return;
            } else {
                html = page("修改會員資料", "<form method=post action='{base}/web/modify?" + auth(a) + "'><input name=name value='"
                        + a.m.get("name") + "'><input name=phone value='" + a.m.get("phone") + "'><input name=email value='"
                        + a.m.get("email") + "'><button type=submit>儲存</button></form>");
            }
        } else if (page.equals("ModifySuccess.html")) {
            html = page("修改完成", "<p>資料已更新</p>");
        } else if (page.equals("store")) {
            StringBuilder b = new StringBuilder("<ul>");
            for (String s : STORES) {
                String[] f = s.split("\\|");
                b.append("<li><a href='{base}/web/store?token=").append(enc(str(req.get("token")))).append("&store_type=1&store_id=").append(f[0])
                        .append("&store_name=").append(enc(f[1])).append("&store_address=").append(enc(f[2])).append("'>")
                        .append(f[1]).append("</a></li>");
            }
            html = page("選擇門市", b.append("</ul>").toString());
        } else if (page.startsWith("product/") || page.startsWith("info/")) {
            Map<String, Object> p = byUid.get(num(page.substring(page.indexOf('/') + 1)));
            html = p == null ? page("找不到商品", "") : page(str(p.get("name")), "notice".equals(req.get("kind"))
                    ? "<p>商品到貨七日內可退換貨。</p>" : "<p>" + p.get("desc") + "</p><p>$" + p.get("price") + "</p>");
        } else if (page.startsWith("article/")) {
            Map<String, Object> ar = find("articles", page.substring(8));
            html = page(str(ar.get("title")), "<p>" + ar.get("body") + "</p>");
        } else {
            Account a = webMember(req);
            String who = a == null ? "" : "<p>" + a.m.get("name") + "</p>";
            html = page(page.replaceFirst("^page/", ""), who + "<p>" + page + "</p>");
        }
        send(ex, 200, "text/html; charset=utf-8", html);
    }

    Map<String, Object> ordered(Account a, long uid, int qty) {
        Map<String, Object> p = product(uid, false);
        if (qty > stock.get(uid)) {
            throw new Fail("300", p.get("name") + " 庫存不足");
        }
        Object[] h = held.get(num(p.get("id")));
        if (h != null && h[0].equals(a.m.get("uid"))) {
            held.remove(num(p.get("id")));
        }
        return book(a, p, uid, qty, 0, 0, num(p.get("price")) * qty);
    }

    Account webMember(Map<String, Object> req) {
        try {
            return member(req, true);
        } catch (Fail f) {
            return null;
        }
    }

    static String auth(Account a) {
        return "&twmf_uid=" + enc(a.m.get("uid")) + "&token=" + enc(a.m.get("token"));
    }

    static String loginFirst() {
        return page("請先登入", "<a href='{base}/web/login'>登入</a>");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=utf-8><meta name=viewport content='width=device-width'><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    static String enc(Object s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** A 32x32 PNG of one colour taken from the name. */
    static byte[] png(String name) throws Exception {
        int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        int w = 32;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int at = y * (1 + w * 3) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater z = new Deflater();
        z.setInput(raw);
        z.finish();
        byte[] buf = new byte[8192];
        int n = z.deflate(buf);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    static void chunk(DataOutputStream out, String type, byte[] body) throws Exception {
        out.writeInt(body.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            out.put((String) kv[i], kv[i + 1]);
        }
        return out;
    }

    static List<Object> list1(Object o) {
        List<Object> l = new ArrayList<Object>();
        l.add(o);
        return l;
    }

    static List<Object> list3(Object a, Object b, Object c) {
        List<Object> l = list1(a);
        l.add(b);
        l.add(c);
        return l;
    }

    static <T> List<T> reversed(java.util.Collection<T> in) {
        List<T> l = new ArrayList<T>(in);
        Collections.reverse(l);
        return l;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static long num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return (long) Double.parseDouble(str(o).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static double dbl(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return Double.parseDouble(str(o).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
