/*
 * Stand-in for the shop's server (http://api.example:8103), which can't be had here. It speaks the
 * app's request protocol (an RSA-sealed AES key and IV, AES/CFB8 hex data) and keeps accounts,
 * sessions, balances, addresses, stock and orders in memory, seeded from shop-data.json. Image
 * URLs point back at it, and it answers them with placeholder.png.
 *
 * The app reaches it through the JVM's HTTP proxy setting (-Dhttp.proxyHost/-Dhttp.proxyPort), so
 * requests arrive in absolute form and are routed on the URI's path.
 */
package shopserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ShopServer {
    static final String BASE_URL = "http://api.example:8103";
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CHARS = "abcdefghjkmnpqrstuvwxyz23456789";

    /** A refusal: its code and readable message go back to the app as result_cd and result_msg. */
    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    record Device(String userId, KeyPair keys) {
    }

    private final byte[] placeholder;
    private final long openingBalance;
    private final Map<Long, String> categories = new HashMap<>();
    private final Map<String, Map<String, Object>> products = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> elecCodes = new HashMap<>();
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> addresses = new HashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, Object>> notices;
    private final Map<String, KeyPair> authKeys = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private long sequence;

    @SuppressWarnings("unchecked")
    ShopServer() throws Exception {
        try (InputStream data = ShopServer.class.getResourceAsStream("/shop-data.json");
             InputStream png = ShopServer.class.getResourceAsStream("/placeholder.png")) {
            Map<String, Object> seed = JSON.readValue(data, Map.class);
            placeholder = png.readAllBytes();
            openingBalance = ((Number) seed.get("opening_balance")).longValue();
            for (Map<String, Object> category : (List<Map<String, Object>>) seed.get("categories")) {
                categories.put(((Number) category.get("ctgr_no")).longValue(), (String) category.get("ctgr_nm"));
            }
            for (Map<String, Object> product : (List<Map<String, Object>>) seed.get("products")) {
                String prdNo = (String) product.get("prd_no");
                List<Map<String, Object>> codes = (List<Map<String, Object>>) product.remove("elec_codes");
                if (codes != null) {
                    elecCodes.put(prdNo, new ArrayList<>(codes));
                }
                products.put(prdNo, product);
            }
            notices = (List<Map<String, Object>>) seed.get("notices");
        }
    }

    /** Starts a server on 127.0.0.1 at the port (0 for any free one) and returns it. */
    public static HttpServer start(int port) throws Exception {
        ShopServer shop = new ShopServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", shop::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8103);
        System.out.println("Shop server stand-in for " + BASE_URL + " on 127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/img/")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            body = placeholder;
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = JSON.writeValueAsBytes(answer(path, readForm(form)));
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> readForm(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static Map<String, Object> result(String code, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("result_cd", code);
        result.put("result_msg", message);
        return result;
    }

    private synchronized Map<String, Object> answer(String path, Map<String, String> form) {
        try {
            if (path.equals("/device/v1/get_device_auth.json")) {
                if (form.get("auth_cd") == null) {
                    throw new Refusal("9001", "The request could not be read.");
                }
                KeyPair keys = newKeyPair();
                String authNo = "AUTH" + nextNumber();
                authKeys.put(authNo, keys);
                Map<String, Object> result = result("0000", "Success");
                result.putAll(publicKey(keys));
                result.put("auth_no", authNo);
                return result;
            }
            boolean handshake = path.equals("/device/v1/auth_device.json") || path.equals("/device/v1/create_user_device.json");
            KeyPair keys;
            Map<String, Object> user = null;
            if (handshake) {
                keys = authKeys.remove(form.get("auth_no"));
                if (keys == null) {
                    throw new Refusal("9992", "The device authentication has expired. Please try again.");
                }
            } else {
                Device device = devices.get(form.get("device_no"));
                if (device == null) {
                    throw new Refusal("9993", "This device is not logged in. Please log in again.");
                }
                keys = device.keys();
                user = users.get(device.userId());
            }
            Map<String, Object> in = open(form, keys);
            Object data = serve(path, in, user);
            return seal(data, keys);
        } catch (Refusal refusal) {
            return result(refusal.code, refusal.getMessage());
        }
    }

    private Object serve(String path, Map<String, Object> in, Map<String, Object> user) throws Refusal {
        switch (path) {
            case "/device/v1/create_user_device.json": {
                if (users.containsKey(text(in, "user_id"))) {
                    throw new Refusal("1001", "The login ID is already taken.");
                }
                return newDevice(createUser(in));
            }
            case "/device/v1/auth_device.json": {
                Map<String, Object> found = users.get(text(in, "user_id"));
                if (found == null || !found.get("user_pw").equals(in.get("user_pw"))) {
                    throw new Refusal("1002", "The login ID or the password is wrong.");
                }
                return newDevice(found);
            }
            case "/device/v1/get_device.json":
                return profile(user);
            case "/device/v1/change_password.json":
                checkPassword(user, in);
                user.put("user_pw", required(in, "new_user_pw"));
                return null;
            case "/device/v1/change_device_info.json":
                checkPassword(user, in);
                user.put("user_nm", required(in, "new_user_nm"));
                user.put("email", required(in, "new_email"));
                user.put("mobile_no", required(in, "new_mobile_no"));
                return profile(user);
            case "/device/v1/get_user_addr_list.json":
                return addresses.get(user.get("user_id"));
            case "/device/v1/update_user_addr.json":
                return Map.of("addr_no", saveAddress(user, in).get("addr_no"));
            case "/cash/v1/get_balance.json":
                return String.valueOf(balance(user));
            case "/cash/v1/get_point_history.json":
                return Map.of("total", openingBalance, "balance", openingBalance - balance(user), "remain", balance(user));
            case "/product/v1/get_product_list.json":
                return productList(in);
            case "/product/v1/get_product.json":
                return product(text(in, "prd_no"));
            case "/order/v1/order_product.json":
                return order(user, in);
            case "/order/v1/get_order_list.json":
                return orderList(user, text(in, "ord_no_down"));
            case "/order/v1/get_order.json":
                return orderDetail(user, text(in, "ord_no"));
            case "/notice/v1/get_notice_list.json":
                return noticeList(in);
            default:
                throw new Refusal("9004", "Unknown request: " + path);
        }
    }

    // ---- accounts

    private Map<String, Object> createUser(Map<String, Object> in) throws Refusal {
        Map<String, Object> user = new HashMap<>();
        user.put("user_id", required(in, "user_id"));
        user.put("user_pw", required(in, "user_pw"));
        user.put("user_nm", text(in, "user_nm"));
        user.put("email", text(in, "email"));
        user.put("mobile_no", text(in, "mobile_no"));
        user.put("sex_cd", text(in, "sex_cd"));
        user.put("birth_day", birthDay(text(in, "birth_day")));
        user.put("hobby", text(in, "hobby"));
        user.put("spent", 0L);
        users.put((String) user.get("user_id"), user);
        addresses.put((String) user.get("user_id"), new ArrayList<>());
        return user;
    }

    /** birth_day comes as ddMMyyyy and is kept as epoch milliseconds. */
    private static Long birthDay(String ddMMyyyy) throws Refusal {
        if (ddMMyyyy == null || ddMMyyyy.isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
        format.setLenient(false);
        try {
            return format.parse(ddMMyyyy).getTime();
        } catch (ParseException e) {
            throw new Refusal("1004", "The birth day is not a valid date.");
        }
    }

    private Map<String, Object> newDevice(Map<String, Object> user) {
        KeyPair keys = newKeyPair();
        String deviceNo = "DEV" + nextNumber();
        devices.put(deviceNo, new Device((String) user.get("user_id"), keys));
        Map<String, Object> device = new HashMap<>(publicKey(keys));
        device.put("device_no", deviceNo);
        return device;
    }

    private static void checkPassword(Map<String, Object> user, Map<String, Object> in) throws Refusal {
        if (!user.get("user_pw").equals(in.get("user_pw"))) {
            throw new Refusal("1003", "The password is wrong.");
        }
    }

    private long balance(Map<String, Object> user) {
        return openingBalance - (Long) user.get("spent");
    }

    private Map<String, Object> profile(Map<String, Object> user) {
        Map<String, Object> profile = pick(user, "user_nm", "email", "mobile_no", "sex_cd", "birth_day", "hobby");
        profile.put("balance", balance(user));
        return profile;
    }

    /** A missing or empty addr_no saves a new address; another one updates the user's own. */
    private Map<String, Object> saveAddress(Map<String, Object> user, Map<String, Object> in) throws Refusal {
        List<Map<String, Object>> saved = addresses.get(user.get("user_id"));
        String addrNo = text(in, "addr_no");
        Map<String, Object> address;
        if (addrNo == null || addrNo.isEmpty()) {
            address = new HashMap<>();
            address.put("addr_no", "ADDR" + nextNumber());
            saved.add(address);
        } else {
            address = saved.stream().filter(a -> addrNo.equals(a.get("addr_no"))).findFirst()
                    .orElseThrow(() -> new Refusal("1005", "The address was not found."));
        }
        for (String key : List.of("addr_nm", "zip_cd", "addr_dtl", "mobile_no", "phone_no", "bbm_pin")) {
            address.put(key, Objects.toString(in.get(key), ""));
        }
        return address;
    }

    // ---- catalogue

    private List<Map<String, Object>> productList(Map<String, Object> in) throws Refusal {
        long category = number(in, "ctgr_no1");
        if (!categories.containsKey(category)) {
            throw new Refusal("2006", "The category was not found.");
        }
        String below = text(in, "prd_no_down");
        return products.values().stream()
                .filter(p -> ((Number) p.get("ctgr_no")).longValue() == category)
                .filter(p -> below == null || below.isEmpty() || ((String) p.get("prd_no")).compareTo(below) < 0)
                .sorted(Comparator.comparing((Map<String, Object> p) -> (String) p.get("prd_no")).reversed())
                .map(p -> {
                    Map<String, Object> row = pick(p, "prd_no", "prd_nm", "prd_price");
                    row.put("icon_list_url", imageUrl(p, "icon"));
                    return row;
                })
                .collect(Collectors.toList());
    }

    private Map<String, Object> product(String prdNo) throws Refusal {
        Map<String, Object> product = products.get(prdNo);
        if (product == null) {
            throw new Refusal("2001", "The product was not found.");
        }
        Map<String, Object> detail = new HashMap<>(product);
        long stock = stockQty(product);
        detail.put("stock_qty", stock);
        // A product that has run out reads as sold out, whatever its listed status.
        detail.put("status_cd", stock > 0 ? product.get("status_cd") : "STU003");
        detail.put("main_img_url", imageUrl(product, "main"));
        detail.put("icon_list_url", imageUrl(product, "icon"));
        return detail;
    }

    private long stockQty(Map<String, Object> product) {
        List<Map<String, Object>> codes = elecCodes.get(product.get("prd_no"));
        return codes != null ? codes.size() : ((Number) product.get("stock_qty")).longValue();
    }

    private static String imageUrl(Map<String, Object> product, String kind) {
        return BASE_URL + "/img/" + kind + "/" + product.get("prd_no") + ".png";
    }

    // ---- orders

    private Map<String, Object> order(Map<String, Object> user, Map<String, Object> in) throws Refusal {
        checkPassword(user, in);
        Map<String, Object> product = product(text(in, "prd_no"));
        long qty = number(in, "order_qty");
        if (qty < 1) {
            throw new Refusal("2007", "The order quantity must be at least 1.");
        }
        if (!"STU002".equals(product.get("status_cd"))) {
            throw new Refusal("2002", "The product is not on sale.");
        }
        if ((Long) product.get("stock_qty") < qty) {
            throw new Refusal("2003", "There is not enough stock.");
        }
        long amount = ((Number) product.get("prd_price")).longValue() * qty;
        if (balance(user) < amount) {
            throw new Refusal("2004", "Your balance is not enough for this order.");
        }
        boolean delivery = "TYP002".equals(product.get("prd_type_cd"));
        Map<String, Object> address = Map.of();
        if (delivery) {
            // Without addr_no the address saved last is used.
            List<Map<String, Object>> saved = addresses.get(user.get("user_id"));
            String addrNo = text(in, "addr_no");
            address = saved.stream().filter(a -> addrNo == null || addrNo.equals(a.get("addr_no")))
                    .reduce((first, second) -> second)
                    .orElseThrow(() -> new Refusal("2005", "A delivery address is needed for this product."));
        }

        List<Map<String, Object>> codes = new ArrayList<>();
        if (delivery) {
            Map<String, Object> listed = products.get(product.get("prd_no"));
            listed.put("stock_qty", (Long) product.get("stock_qty") - qty);
        } else {
            List<Map<String, Object>> stock = elecCodes.get(product.get("prd_no"));
            for (int i = 0; i < qty; i++) {
                codes.add(stock.remove(0));
            }
        }
        user.put("spent", (Long) user.get("spent") + amount);

        Map<String, Object> order = new HashMap<>();
        order.put("ord_no", "ORD" + nextNumber());
        order.put("user_id", user.get("user_id"));
        order.put("ord_amt", amount);
        order.put("ord_qty", qty);
        order.put("status_cd", delivery ? "STU001" : "STU099");
        order.put("reg_ts", System.currentTimeMillis());
        order.put("stockElecCodeList", codes);
        for (String key : List.of("addr_no", "addr_nm", "zip_cd", "addr_dtl", "mobile_no", "phone_no", "bbm_pin")) {
            order.put(key, address.getOrDefault(key, ""));
        }
        order.putAll(pick(product, "prd_nm", "prd_price", "prd_type_cd", "icon_list_url"));
        orders.add(order);

        Map<String, Object> placed = pick(order, "ord_no", "ord_amt", "ord_qty", "status_cd", "stockElecCodeList");
        placed.put("balance", balance(user));
        return placed;
    }

    private List<Map<String, Object>> orderList(Map<String, Object> user, String below) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, Object> order = orders.get(i);
            if (order.get("user_id").equals(user.get("user_id"))
                    && (below == null || below.isEmpty() || ((String) order.get("ord_no")).compareTo(below) < 0)) {
                Map<String, Object> row = pick(order, "ord_no", "prd_nm", "ord_amt", "reg_ts", "icon_list_url");
                row.put("prd_cnt", 1);
                list.add(row);
            }
        }
        return list;
    }

    private Map<String, Object> orderDetail(Map<String, Object> user, String ordNo) throws Refusal {
        Map<String, Object> order = orders.stream()
                .filter(o -> o.get("ord_no").equals(ordNo) && o.get("user_id").equals(user.get("user_id")))
                .findFirst().orElseThrow(() -> new Refusal("3001", "The order was not found."));
        Map<String, Object> detail = pick(order, "ord_no", "ord_amt", "ord_qty", "addr_no", "addr_nm", "zip_cd",
                "addr_dtl", "mobile_no", "phone_no", "bbm_pin", "stockElecCodeList");
        detail.put("orderProductList", List.of(pick(order, "prd_nm", "prd_price", "ord_qty", "prd_type_cd",
                "status_cd", "reg_ts", "icon_list_url")));
        return detail;
    }

    private List<Map<String, Object>> noticeList(Map<String, Object> in) throws Refusal {
        long below = number(in, "noti_sq_down");
        return notices.stream()
                .filter(n -> below <= 0 || ((Number) n.get("noti_sq")).longValue() < below)
                .sorted(Comparator.comparing((Map<String, Object> n) -> ((Number) n.get("noti_sq")).longValue()).reversed())
                .limit(number(in, "limit"))
                .collect(Collectors.toList());
    }

    /** A new map with the source's values under the keys. */
    private static Map<String, Object> pick(Map<String, Object> source, String... keys) {
        Map<String, Object> picked = new HashMap<>();
        for (String key : keys) {
            picked.put(key, source.get(key));
        }
        return picked;
    }

    // ---- request fields

    private static String text(Map<String, Object> in, String key) {
        Object value = in.get(key);
        return value == null ? null : value.toString();
    }

    private static String required(Map<String, Object> in, String key) throws Refusal {
        String value = text(in, key);
        if (value == null || value.isEmpty()) {
            throw new Refusal("9001", "The request has no " + key + ".");
        }
        return value;
    }

    private static long number(Map<String, Object> in, String key) throws Refusal {
        try {
            return Long.parseLong(required(in, key));
        } catch (NumberFormatException e) {
            throw new Refusal("9001", "The request's " + key + " is not a number.");
        }
    }

    private String nextNumber() {
        return String.format("%013d", ++sequence);
    }

    // ---- protocol

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> publicKey(KeyPair keys) {
        RSAPublicKey key = (RSAPublicKey) keys.getPublic();
        return Map.of("public_mod", key.getModulus().toString(), "public_exp", key.getPublicExponent().toString());
    }

    private static byte[] aes(int mode, String keyAndIv, byte[] in) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyAndIv.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(keyAndIv.substring(16, 32).getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(in);
    }

    /** Reads the JSON parameters: key is the AES key and IV under RSA, data the AES hex. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> open(Map<String, String> form, KeyPair keys) throws Refusal {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            String keyAndIv = new String(rsa.doFinal(Base64.getDecoder().decode(form.get("key"))), StandardCharsets.UTF_8);
            return JSON.readValue(aes(Cipher.DECRYPT_MODE, keyAndIv, HexFormat.of().parseHex(form.get("data"))), Map.class);
        } catch (Exception e) {
            throw new Refusal("9001", "The request could not be read.");
        }
    }

    /**
     * Seals the answer under a fresh AES key and IV. The app opens the key with a private-key spec
     * made of the public modulus and exponent, so it is sealed with the private exponent.
     */
    private static Map<String, Object> seal(Object data, KeyPair keys) {
        Map<String, Object> result = result("0000", "Success");
        if (data == null) {
            return result;
        }
        try {
            StringBuilder keyAndIv = new StringBuilder();
            for (int i = 0; i < 32; i++) {
                keyAndIv.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
            }
            RSAPrivateKey own = (RSAPrivateKey) keys.getPrivate();
            PublicKey sealing = KeyFactory.getInstance("RSA")
                    .generatePublic(new RSAPublicKeySpec(own.getModulus(), own.getPrivateExponent()));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, sealing);
            String text = data instanceof String ? (String) data : JSON.writeValueAsString(data);
            result.put("key", Base64.getEncoder().encodeToString(rsa.doFinal(keyAndIv.toString().getBytes(StandardCharsets.UTF_8))));
            result.put("data", HexFormat.of().formatHex(aes(Cipher.ENCRYPT_MODE, keyAndIv.toString(), text.getBytes(StandardCharsets.UTF_8))));
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
