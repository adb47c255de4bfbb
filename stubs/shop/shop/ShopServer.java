/*
 * Stand-in for the shop server at www.shop.example, which can't be had here: a small working
 * replacement of the index.php?route=mobile/api/... API that the app calls (see ref/api.md), for the
 * tests and the start command. The catalogue, lists and settings come from stubs/shop/seed.json;
 * what the app sends (customers, session carts, wishlists, viewed history, addresses, orders,
 * reviews, returns, contact messages) is kept in memory. It serves http on 80 and https on 443 at
 * the address www.shop.example resolves to, plain placeholder PNGs under /image/ and a plain HTML
 * page for any other path. The session is the cookie SHOPSESSID.
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopServer implements HttpHandler {
	/** System property that holds the running server's control function (shared by all class loaders). */
	private static final String KEY = "shop.server";
	private static final String COOKIE = "SHOPSESSID";
	private static final String BASE = "http://www.shop.example/";
	private static final String LOGIN = "Bitte melden Sie sich an.";
	private static final String[] MEASURES = { "mybust", "mywaist", "myhips" }, DIMS = { "bust", "waist", "hips" };
	private static final List<String> LISTS = Arrays.asList("showWishlistLst", "getViewedList", "showAddressLst",
			"showOrderLst", "getCoupon", "getApplyForReturn");
	private static final List<String> OBJECTS = Arrays.asList("addToWishList", "delWishlist", "delViewed",
			"getCustmoerInfo", "editInfo", "getAddressOne", "addAddressInfo", "editAddressInfo", "delAddress",
			"setOrder", "showOrderInfo", "getOrderInfo", "addReturnApply");

	private final Random mRandom = new Random();
	private JSONObject mDb;
	private JSONObject mSession;
	private String mSessionId;
	private Map<String, List<String>> mParams;

	/** Starts the stand-in once per JVM; later calls, from any class loader, do nothing. */
	public static void start() {
		Properties props = System.getProperties();
		synchronized (props) {
			if (props.get(KEY) != null) {
				return;
			}
			try {
				ShopServer shop = new ShopServer();
				shop.control("reset", null);
				InetAddress host = InetAddress.getByName("www.shop.example");
				HttpServer http = HttpServer.create(new InetSocketAddress(host, 80), 0);
				http.createContext("/", shop);
				http.start();
				KeyStore ks = KeyStore.getInstance("PKCS12");
				char[] pw = "changeit".toCharArray();
				try (InputStream in = new FileInputStream(System.getProperty("shop.server.keystore"))) {
					ks.load(in, pw);
				}
				// The JDK's own TLS breaks inside the Robolectric JVM (build-notes §3): use Conscrypt.
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				kmf.init(ks, pw);
				SSLContext ssl = SSLContext.getInstance("TLS", "Conscrypt");
				ssl.init(kmf.getKeyManagers(), null, null);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(host, 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", shop);
				https.start();
				props.put(KEY, (BiFunction<String, String, String>) shop::control);
			} catch (Exception e) {
				throw new IllegalStateException("the shop stand-in did not start", e);
			}
		}
	}

	/** Restores the seed data and drops all sessions, customers, orders, reviews added etc. */
	public static void reset() {
		call("reset", null);
	}

	/** The last password-reset code mailed to this e-mail address, or null. */
	public static String lastCode(String email) {
		return call("code", email);
	}

	/** Makes the server announce this app version (e.g. "1.1") with this update_type. */
	public static void setAppVersion(String version, int updateType) {
		call("version", updateType + " " + version);
	}

	/** Everything the server holds: the seed keys plus customers, sessions, orders, returns, messages. */
	public static JSONObject state() throws JSONException {
		return new JSONObject(call("state", null));
	}

	@SuppressWarnings("unchecked")
	private static String call(String command, String arg) {
		start();
		return ((BiFunction<String, String, String>) System.getProperties().get(KEY)).apply(command, arg);
	}

	private synchronized String control(String command, String arg) {
		try {
			if ("reset".equals(command)) {
				mDb = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/shop/seed.json")), StandardCharsets.UTF_8));
			} else if ("code".equals(command)) {
				return mDb.getJSONObject("mails").optString(arg.toLowerCase(Locale.ROOT), null);
			} else if ("version".equals(command)) {
				String[] v = arg.split(" ", 2);
				mDb.put("app", o("version", v[1], "update_type", Integer.parseInt(v[0])));
			} else {
				return mDb.toString();
			}
			return null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] out;
		try {
			Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
			parse(ex.getRequestURI().getRawQuery(), params);
			parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
			List<String> r = params.get("route");
			String route = r == null ? "" : r.get(0);
			Object json = null;
			if (route.startsWith("mobile/api/")) {
				synchronized (this) {
					mParams = params;
					session(ex);
					json = api(route.substring(11));
				}
			}
			if (json != null) {
				out = json.toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/image/")) {
				type = "image/png";
				out = png(0x404040 | path.hashCode() & 0xbfbfbf);
			} else {
				type = "text/html; charset=utf-8";
				String name = (route.isEmpty() ? path : route).replace("&", "&amp;").replace("<", "&lt;");
				out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
						+ name + "</h1><p>Shop page</p></body></html>").getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = ("{\"status\":\"error\",\"notice\":" + JSONObject.quote(e.toString()) + "}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** Finds the session from the cookie, or makes a new one when it is missing or unknown. */
	private void session(HttpExchange ex) throws JSONException {
		String sid = null;
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		for (String header : cookies == null ? Collections.<String>emptyList() : cookies) {
			for (String c : header.split(";")) {
				if (c.trim().startsWith(COOKIE + "=")) {
					sid = c.trim().substring(COOKIE.length() + 1);
				}
			}
		}
		JSONObject sessions = mDb.getJSONObject("sessions");
		if (sid == null || !sessions.has(sid)) {
			sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, o("cart", new JSONArray()));
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
		}
		mSessionId = sid;
		mSession = sessions.getJSONObject(sid);
	}

	private Object api(String route) throws Exception {
		JSONObject c = customer();
		switch (route) {
		case "home":
			return new JSONArray().put(mDb.getJSONObject("home"));
		case "updateAppSystem": {
			JSONObject app = mDb.getJSONObject("app");
			boolean newer = n("current_version") < Integer.parseInt(app.getString("version").replace(".", ""));
			return o("version", app.getString("version"), "update_type", newer ? app.getInt("update_type") : 0);
		}
		case "categoryAll":
			return mDb.getJSONArray("categories");
		case "getSortList":
			return mDb.getJSONArray("sorts");
		case "getAtrrList":
			return filters(n("category_id"));
		case "getProductList":
			return productList(c);
		case "getProductInfo":
			return productInfo(c);
		case "getReviewList":
			return reviews();
		case "addProductReview":
			return addReview();
		case "getSizeSelectValue":
			return sizeAdvice();
		case "addCart":
			return addCart();
		case "getCartInfo":
			return cartInfo(c);
		case "deleteCartProduct": {
			boolean had = remove(cart(), "key", s("key"));
			return o("status", had ? "ok" : "error", "count", count());
		}
		case "getPaymentMethods":
			return payments(c);
		case "getCheckoutDetail": {
			JSONObject pay = find(mDb.getJSONArray("payments"), "code", s("payment_id"));
			if (cart().length() == 0 || pay == null) {
				return o("status", "error", "notice", pay == null ? "Bitte wählen Sie eine Zahlungsart." : "Ihr Warenkorb ist leer.");
			}
			mSession.put("payment", pay.getString("code"));
			return o("status", "ok", "coupon", totals(pay));
		}
		case "redeemCoupon": {
			String code = s("coupon").trim(), error = cart().length() == 0 ? "Ihr Warenkorb ist leer." : couponError(code, c);
			if (error != null) {
				return o("status", "error", "notice", error);
			}
			mSession.put("coupon", find(mDb.getJSONArray("coupons"), "code", code).getString("code"));
			return o("status", "ok", "coupon", totals(find(mDb.getJSONArray("payments"), "code", mSession.optString("payment"))));
		}
		case "login": {
			JSONObject user = find(mDb.getJSONArray("customers"), "email", s("email").trim());
			if (user == null || !user.getString("password").equals(s("password"))) {
				return o("status", "error", "notice", "E-Mail oder Passwort falsch.");
			}
			mSession.put("customer_id", user.getInt("customer_id"));
			return o("status", "ok", "notice", user(user));
		}
		case "logout":
			mDb.getJSONObject("sessions").remove(mSessionId);
			return o("status", "ok");
		case "register":
			return register();
		case "forget": {
			JSONObject user = find(mDb.getJSONArray("customers"), "email", s("email").trim());
			if (user == null) {
				return o("status", "error", "notice", o("warning", "Diese E-Mail-Adresse ist nicht registriert."));
			}
			String code = String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000));
			user.put("reset_code", code);
			mDb.getJSONObject("mails").put(user.getString("email").toLowerCase(Locale.ROOT), code);
			return o("status", "success", "notice", "Wir haben Ihnen einen Code per E-Mail gesendet.");
		}
		case "setNewPassword": {
			JSONObject user = find(mDb.getJSONArray("customers"), "email", s("email").trim()), error = passwordErrors(new JSONObject());
			if (user == null || s("linkcode").trim().isEmpty() || !s("linkcode").trim().equals(user.optString("reset_code"))) {
				error.put("code", "Der Code ist ungültig.");
			}
			if (error.length() > 0) {
				return o("status", "error", "notice", error);
			}
			user.put("password", s("password")).remove("reset_code");
			return o("status", "success", "notice", "Ihr Passwort wurde geändert.");
		}
		case "contactUs": {
			JSONObject error = required("name:Name", "comment:Nachricht");
			if (!isEmail(s("email"))) {
				error.put("email", "Bitte geben Sie eine gültige E-Mail-Adresse ein. ");
			}
			if (error.length() > 0) {
				return o("status", "error", "notice", error);
			}
			mDb.getJSONArray("messages").put(o("name", s("name"), "order", s("order"), "email", s("email"), "phone",
					s("phone"), "comment", s("comment"), "date_added", today()));
			return o("status", "ok", "notice", "Vielen Dank! Wir melden uns bald bei Ihnen.");
		}
		}
		if (c == null && LISTS.contains(route)) {
			return o("is_login", "unlogin");
		} else if (c == null && OBJECTS.contains(route)) {
			JSONObject answer = o("status", "addToWishList".equals(route) ? "unlogin" : "error", "notice", LOGIN,
					"success", "", "is_login", "unlogin", "error", o("login", LOGIN));
			return route.endsWith("AddressInfo") ? answer.put("address", new JSONObject()) : answer;
		}
		switch (route) {
		case "getCustmoerInfo":
			return user(c).put("is_login", "");
		case "editInfo":
			return editInfo(c);
		case "showWishlistLst": {
			JSONArray list = new JSONArray();
			for (int i = 0; i < c.getJSONArray("wishlist").length(); i++) {
				JSONObject p = product(c.getJSONArray("wishlist").getInt(i));
				list.put(o("product_id", p.getInt("product_id"), "name", p.getString("name"), "thumb", photo(p, 1),
						"price", eur(p.getDouble("price")), "special", special(p)));
			}
			return list;
		}
		case "addToWishList": {
			JSONObject p = product(n("product_id"));
			if (p == null) {
				return o("status", "error", "notice", "Artikel nicht gefunden.");
			}
			remove(c.getJSONArray("wishlist"), null, s("product_id"));
			c.getJSONArray("wishlist").put(p.getInt("product_id"));
			return o("status", "ok", "notice", "Zur Wunschliste hinzugefügt.");
		}
		case "delWishlist":
			return o("success", remove(c.getJSONArray("wishlist"), null, s("product_id")) ? "ok" : "", "is_login", "");
		case "getViewedList": {
			JSONArray list = new JSONArray();
			for (int i = 0; i < c.getJSONArray("viewed").length(); i++) {
				JSONObject p = product(c.getJSONArray("viewed").getInt(i));
				list.put(o("product_id", p.getInt("product_id"), "name", p.getString("name"), "description",
						p.optString("description"), "thumb", photo(p, 1), "price", eur(p.getDouble("price")), "special",
						special(p), "rating", rating(p), "viewed", String.valueOf(p.optInt("viewed")), "sku", p.optString("sku")));
			}
			return list;
		}
		case "delViewed":
			return o("status", remove(c.getJSONArray("viewed"), null, s("remove_id")) ? "ok" : "error", "is_login", "");
		case "showAddressLst":
			return c.getJSONArray("addresses");
		case "getAddressOne": {
			JSONObject a = find(c.getJSONArray("addresses"), "address_id", s("address_id"));
			return a == null ? o("is_login", "", "status", "error") : new JSONObject(a.toString()).put("is_login", "");
		}
		case "addAddressInfo":
		case "editAddressInfo":
			return saveAddress(c, route.startsWith("edit"));
		case "delAddress": {
			JSONArray list = c.getJSONArray("addresses");
			JSONObject a = find(list, "address_id", s("address_id"));
			String notFound = a == null ? "Adresse nicht gefunden." : "";
			String isDefault = a != null && a.getBoolean("default") && list.length() > 1 ? "Die Standardadresse kann nicht gelöscht werden." : "";
			boolean ok = notFound.isEmpty() && isDefault.isEmpty() && remove(list, "address_id", s("address_id"));
			return o("status", ok ? "ok" : "error", "notice", notFound + isDefault, "is_login", "", "error_delete", notFound, "error_default", isDefault);
		}
		case "setOrder":
			return setOrder(c);
		case "showOrderLst":
		case "getApplyForReturn": {
			JSONArray list = new JSONArray();
			for (JSONObject order : orders(c)) {
				list.put(o("order_id", order.getString("order_id"), "status", order.getString("status"), "date_added",
						order.getString("date_added"), "quantity", order.getInt("quantity"), "total", order.getString("total")));
			}
			return list;
		}
		case "showOrderInfo": {
			JSONObject order = find(new JSONArray(orders(c)), "order_id", s("order_id"));
			return order == null ? o("status", "error", "notice", "Bestellung nicht gefunden.") : order;
		}
		case "getCoupon": {
			JSONArray list = new JSONArray();
			for (JSONObject coupon : each(mDb.getJSONArray("coupons"))) {
				String error = couponError(coupon.getString("code"), c);
				list.put(o("code", coupon.getString("code"), "date", coupon.getString("date"), "status",
						error == null ? "gültig" : error.contains("eingelöst") ? "eingelöst" : "abgelaufen"));
			}
			return list;
		}
		case "getOrderInfo":
			return returnForm(c);
		case "addReturnApply":
			return addReturn(c);
		}
		return null;
	}

	// ---- catalogue

	private JSONArray filters(int categoryId) throws JSONException {
		JSONArray answer = new JSONArray();
		for (JSONObject filter : each(mDb.getJSONArray("filters"))) {
			JSONArray values = new JSONArray();
			int all = 0;
			for (JSONObject value : each(filter.getJSONArray("option"))) {
				int num = 0;
				for (JSONObject p : each(mDb.getJSONArray("products"))) {
					if (inCategory(p, categoryId) && value.getString("id").equals(p.getJSONObject("filters").optString(filter.getString("code")))) {
						num++;
					}
				}
				if (num > 0) {
					values.put(o("id", value.getString("id"), "name", value.getString("name"), "num", String.valueOf(num)));
				}
				all += num;
			}
			if (all > 0) {
				answer.put(o("id", filter.getString("id"), "name", filter.getString("name"), "num", String.valueOf(all),
						"code", filter.getString("code"), "option", values));
			}
		}
		return answer;
	}

	private JSONObject productList(JSONObject c) throws JSONException {
		int size = advisedSize();
		String q = s("q").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject p : each(mDb.getJSONArray("products"))) {
			boolean match = inCategory(p, n("category_id")) && p.getString("name").toLowerCase(Locale.ROOT).contains(q)
					&& (size == -1 || size >= 0 && stock(p, sizeName(size)) > 0);
			for (JSONObject filter : each(mDb.getJSONArray("filters"))) {
				String value = s(filter.getString("code"));
				match &= value.isEmpty() || value.equals(p.getJSONObject("filters").optString(filter.getString("code")));
			}
			if (match) {
				hits.add(p);
			}
		}
		Comparator<JSONObject> order = null;
		if ("p.price".equals(s("sort"))) {
			order = Comparator.comparingDouble(ShopServer::price);
		} else if ("pd.name".equals(s("sort"))) {
			order = Comparator.comparing((JSONObject p) -> p.optString("name"));
		} else if ("p.date_added".equals(s("sort"))) {
			order = Comparator.comparing((JSONObject p) -> p.optString("date_added"));
		} else if ("p.viewed".equals(s("sort"))) {
			order = Comparator.comparingInt((JSONObject p) -> p.optInt("viewed"));
		}
		if (order != null) {
			Collections.sort(hits, "DESC".equalsIgnoreCase(s("order")) ? order.reversed() : order);
		}
		int page = Math.max(1, n("p")), limit = n("limit") > 0 ? n("limit") : 60;
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * limit; i < Math.min(hits.size(), page * limit); i++) {
			list.put(item(hits.get(i), c));
		}
		return o("count", hits.size(), "page", page, "pageSize", limit, "list", list, "activity_banner", mDb.getJSONArray("list_banners"));
	}

	/** A product as the lists show it. */
	private JSONObject item(JSONObject p, JSONObject c) throws JSONException {
		JSONArray photos = new JSONArray(), styles = new JSONArray();
		for (int i = 1; i <= Math.max(1, p.optInt("photos")); i++) {
			photos.put(photo(p, i));
		}
		for (JSONObject other : each(mDb.getJSONArray("products"))) {
			if (!p.optString("style").isEmpty() && other != p && p.optString("style").equals(other.optString("style"))) {
				styles.put(o("product_id", other.getInt("product_id"), "thumb", photo(other, 1)));
			}
		}
		boolean wish = c != null && contains(c.getJSONArray("wishlist"), p.getString("product_id"));
		return o("product_id", p.getInt("product_id"), "name", p.getString("name"), "sku", p.optString("sku"), "price",
				eur(p.getDouble("price")), "special", special(p), "promotional_price", p.has("promotional") ? eur(p.getDouble("promotional")) : "", "thumb", photo(p, 1), "thumb_list",
				photos, "wish", wish ? 1 : 0, "same_style", styles, "is_delivery_img", p.optBoolean("delivery"),
				"is_cutting_service_img", p.optBoolean("cutting"));
	}

	private JSONObject productInfo(JSONObject c) throws JSONException {
		JSONObject p = product(n("product_id"));
		if (p == null) {
			return o("status", 0, "notice", "Artikel nicht gefunden.");
		}
		int id = p.getInt("product_id");
		p.put("viewed", p.optInt("viewed") + 1);
		if (c != null) {
			JSONArray viewed = new JSONArray().put(id);
			for (int i = 0; i < c.getJSONArray("viewed").length(); i++) {
				if (c.getJSONArray("viewed").getInt(i) != id) {
					viewed.put(c.getJSONArray("viewed").getInt(i));
				}
			}
			c.put("viewed", viewed);
		}
		JSONObject detail = item(p, c);
		JSONArray images = new JSONArray(), sizes = new JSONArray();
		for (int i = 0; i < detail.getJSONArray("thumb_list").length(); i++) {
			String url = detail.getJSONArray("thumb_list").getString(i);
			images.put(o("popup", url, "thumb", url, "thumb2", url));
		}
		boolean inStock = false;
		JSONArray options = new JSONArray(), custom = p.optJSONArray("custom");
		for (int k = 0; custom != null && k < custom.length(); k++) {
			options.put(o("product_option_id", String.valueOf(id * 10 + k), "option_id", String.valueOf(20 + k), "name", custom.getString(k)));
		}
		Iterator<String> names = p.getJSONObject("sizes").keys();
		for (int i = 0; names.hasNext(); i++) {
			String name = names.next();
			int stock = stock(p, name);
			inStock |= stock > 0;
			sizes.put(o("product_option_value_id", String.valueOf(id * 100 + i), "option_value_id", name, "name", name,
					"price", "", "price_prefix", "+", "useFlag", stock > 0 ? 1 : 0, "tips1",
					stock > 0 && stock < 3 ? "Nur noch " + stock + " Stück auf Lager" : "", "tips2", ""));
		}
		detail.put("positions", inStock ? "Auf Lager" : "Ausverkauft").put("hemline", p.optString("hemline"))
				.put("fabric", p.optString("fabric")).put("category_id", p.getInt("category_id"))
				.put("size_recommed_text", p.optString("size_text"))
				.put("product_url", BASE + "index.php?route=product/product&product_id=" + id).put("status", p.optInt("status"))
				.put("activity_banner", mDb.getJSONArray("list_banners"))
				.put("images", images).put("options", options.put(o("product_option_id", String.valueOf(id),
						"option_id", "11", "name", "Size", "option_value", sizes)));
		if (p.optJSONArray("banners") != null && p.getJSONArray("banners").length() > 0) {
			detail.put("product_banner", p.getJSONArray("banners"));
		}
		return detail;
	}

	private JSONObject reviews() throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject review : each(mDb.getJSONArray("reviews"))) {
			if (review.getInt("product_id") == n("product_id")) {
				all.add(0, review);
			}
		}
		int page = Math.max(1, n("p")), limit = n("limit") > 0 ? n("limit") : 10;
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
			list.put(all.get(i));
		}
		return o("count", all.size(), "page", page, "pageSize", limit, "list", list);
	}

	private JSONObject addReview() throws JSONException {
		JSONObject p = product(n("product_id"));
		String author = "0".equals(s("needauthor")) ? "Anonym" : s("author").trim(), error = "";
		if (p == null) {
			error = "Artikel nicht gefunden.";
		} else if (s("title").trim().isEmpty() || s("text").trim().isEmpty()) {
			error = "Bitte geben Sie einen Titel und einen Text ein.";
		} else if (author.isEmpty()) {
			error = "Bitte geben Sie Ihren Namen ein.";
		} else if (n("rating") < 1 || n("rating") > 5) {
			error = "Bitte geben Sie eine Bewertung von 1 bis 5 ab.";
		}
		if (!error.isEmpty()) {
			return o("success", "", "error", error);
		}
		mDb.getJSONArray("reviews").put(o("product_id", p.getInt("product_id"), "author", author, "title", s("title"),
				"text", s("text"), "rating", n("rating"), "reply", ""));
		return o("success", "Vielen Dank für Ihre Bewertung!", "error", "");
	}

	/** Index in size_advice of the size that fits every measurement sent; -1 if none was sent, -2 if none fits. */
	private int advisedSize() throws JSONException {
		JSONArray advice = mDb.getJSONArray("size_advice");
		int best = -1;
		for (int m = 0; m < MEASURES.length; m++) {
			int value = n(MEASURES[m]), fit = -2;
			if (value <= 0) {
				continue;
			}
			for (int i = 0; i < advice.length(); i++) {
				JSONArray range = advice.getJSONObject(i).getJSONArray(DIMS[m]);
				if (value >= range.getInt(0) && value <= range.getInt(1)) {
					fit = i;
				}
			}
			if (fit == -2) {
				return -2;
			}
			best = Math.max(best, fit);
		}
		return best;
	}

	private String sizeName(int index) throws JSONException {
		JSONArray advice = mDb.getJSONArray("size_advice");
		return index >= 0 && index < advice.length() ? advice.getJSONObject(index).getString("size") : "";
	}

	private JSONObject sizeAdvice() throws JSONException {
		JSONObject p = product(n("product_id"));
		int size = advisedSize(), categoryId = n("category_id") > 0 ? n("category_id") : p == null ? 0 : p.getInt("category_id");
		JSONObject category = category(mDb.getJSONArray("categories"), categoryId);
		String categoryName = category == null ? "" : category.getString("name");
		if (p == null || size < 0) {
			return o("status", "error", "msg", p == null ? "Artikel nicht gefunden." : size == -1
					? "Bitte geben Sie Ihre Maße an." : "Für diese Maße haben wir leider keine passende Größe.", "total", "",
					"category_id", categoryId, "category_name", categoryName, "left_count", 0);
		}
		JSONObject result = new JSONObject();
		boolean any = false;
		String[] keys = { "first", "second", "third" };
		int[] sizes = { size, size + 1, size - 1 };
		for (int i = 0; i < 3; i++) {
			boolean stock = stock(p, sizeName(sizes[i])) > 0;
			any |= stock;
			result.put(keys[i], o("size", sizeName(sizes[i]), "stock", stock));
		}
		int left = 0;
		for (JSONObject other : each(mDb.getJSONArray("products"))) {
			if (inCategory(other, categoryId) && stock(other, sizeName(size)) > 0) {
				left++;
			}
		}
		String total = any ? "" : "Größe " + sizeName(size) + " ist leider ausverkauft."
				+ (left > 0 ? " " + left + " Artikel in " + categoryName + " in Ihrer Größe ansehen" : "");
		return o("status", "ok", "result", result, "msg", "Ihre Größe: " + sizeName(size), "total", total, "category_id",
				categoryId, "category_name", categoryName, "left_count", left);
	}

	// ---- cart and checkout

	private JSONArray cart() throws JSONException {
		return mSession.getJSONArray("cart");
	}

	private int count() throws JSONException {
		int count = 0;
		for (JSONObject line : each(cart())) {
			count += line.getInt("quantity");
		}
		return count;
	}

	private JSONObject addCart() throws JSONException {
		JSONObject p = product(n("product_id"));
		String valueId = s("option[" + n("product_id") + "]"), size = null, error = "";
		JSONObject made = new JSONObject();
		JSONArray custom = p == null ? null : p.optJSONArray("custom");
		for (int k = 0; custom != null && k < custom.length(); k++) {
			String value = s("option[" + (p.getInt("product_id") * 10 + k) + "]").trim();
			if (!value.isEmpty()) {
				made.put(custom.getString(k), value);
			}
		}
		Iterator<String> names = p == null ? Collections.<String>emptyIterator() : p.getJSONObject("sizes").keys();
		for (int i = 0; names.hasNext(); i++) {
			String name = names.next();
			if (valueId.equals(String.valueOf(p.getInt("product_id") * 100 + i))) {
				size = name;
			}
		}
		String key = n("product_id") + ":" + (made.length() > 0 ? made : valueId);
		JSONObject line = find(cart(), "key", key);
		int quantity = Math.max(1, n("quantity")) + (line == null ? 0 : line.getInt("quantity"));
		if (p == null || p.optInt("status") != 1) {
			error = "Dieser Artikel ist nicht erhältlich.";
		} else if (made.length() > 0 && (made.length() < custom.length() || !"1".equals(s("custom_made_xieyi")))) {
			error = "Bitte geben Sie alle Maße an und akzeptieren Sie die Bedingungen der Maßanfertigung.";
		} else if (made.length() == 0 && size == null) {
			error = "Bitte wählen Sie eine Größe.";
		} else if (made.length() == 0 && stock(p, size) < quantity) {
			error = "Nicht genug auf Lager.";
		} else if (line == null) {
			cart().put(o("key", key, "product_id", p.getInt("product_id"), "size", made.length() > 0 ? "" : size, "quantity", quantity)
					.putOpt("options", made.length() > 0 ? made : null));
		} else {
			line.put("quantity", quantity);
		}
		return o("success", error.isEmpty() ? "ok" : "", "error", error, "count", count());
	}

	private JSONObject cartInfo(JSONObject c) throws JSONException {
		JSONArray lines = new JSONArray();
		boolean missing = false;
		for (JSONObject line : each(cart())) {
			JSONObject p = product(line.getInt("product_id"));
			boolean stock = line.has("options") || stock(p, line.getString("size")) >= line.getInt("quantity"), special = price(p) < p.getDouble("price");
			missing |= !stock;
			lines.put(o("key", line.getString("key"), "product_id", p.getInt("product_id"), "name", p.getString("name"),
					"thumb", photo(p, 1), "sku", p.optString("sku"), "stock", stock, "wish",
					c != null && contains(c.getJSONArray("wishlist"), p.getString("product_id")) ? 1 : 0, "quantity",
					line.getInt("quantity"), "price", eur(price(p)), "oldprice", special ? eur(p.getDouble("price")) : "",
					"saveprice", special ? eur(p.getDouble("price") - price(p)) : "", "promotional_price", "", "total",
					eur(price(p) * line.getInt("quantity")), "option", options(line)));
		}
		return o("count", count(), "products", lines, "totals", totals(null), "status", missing ? "error" : "", "notice",
				missing ? "Einige Artikel sind nicht in der gewünschten Menge auf Lager." : "");
	}

	/** The cart's totals, with the session's coupon and this payment's fee. */
	private JSONArray totals(JSONObject pay) throws JSONException {
		double sub = 0;
		for (JSONObject line : each(cart())) {
			sub += price(product(line.getInt("product_id"))) * line.getInt("quantity");
		}
		JSONObject shipping = mDb.getJSONObject("shipping");
		double ship = sub == 0 || sub >= shipping.getDouble("free_from") ? 0 : shipping.getDouble("cost"), sum = sub + ship;
		JSONArray totals = new JSONArray().put(total("sub_total", "Zwischensumme", sub, 1))
				.put(total("shipping", shipping.getString("title"), ship, 3));
		JSONObject coupon = find(mDb.getJSONArray("coupons"), "code", mSession.optString("coupon"));
		if (coupon != null) {
			double off = "P".equals(coupon.getString("type")) ? sub * coupon.getDouble("discount") / 100 : Math.min(sub, coupon.getDouble("discount"));
			sum -= off;
			totals.put(total("coupon", "Gutschein (" + coupon.getString("code") + ")", -off, 4));
		}
		if (pay != null && pay.optDouble("fee", 0) > 0) {
			sum += pay.getDouble("fee");
			totals.put(total("payment", pay.getString("title") + "-Gebühr", pay.getDouble("fee"), 5));
		}
		return totals.put(total("total", "Gesamt", sum, 9));
	}

	private static JSONObject total(String code, String title, double value, int sort) throws JSONException {
		return o("code", code, "title", title, "text", eur(value), "value", String.format(Locale.ROOT, "%.2f", value), "sort_order", sort);
	}

	private static JSONObject option(String size) throws JSONException {
		return o("option_id", "11", "option_name", "Size", "option_value", size, "option_all", "Size: " + size, "name", "Size", "value", size);
	}

	/** A cart line's options: its size, or the measurements of a line made to measure. */
	private static JSONArray options(JSONObject line) throws JSONException {
		JSONObject made = line.optJSONObject("options");
		if (made == null) {
			return new JSONArray().put(option(line.getString("size")));
		}
		JSONArray list = new JSONArray();
		for (Iterator<String> names = made.keys(); names.hasNext();) {
			String name = names.next(), value = made.getString(name);
			list.put(o("option_id", "", "option_name", name, "option_value", value, "option_all", name + ": " + value, "name", name, "value", value));
		}
		return list;
	}

	/** Why this coupon can't be used by this customer, or null if it can. */
	private String couponError(String code, JSONObject c) throws Exception {
		JSONObject coupon = find(mDb.getJSONArray("coupons"), "code", code);
		if (coupon == null) {
			return "Gutschein ungültig.";
		}
		for (JSONObject order : c == null ? new ArrayList<JSONObject>() : orders(c)) {
			if (order.getString("coupon").equalsIgnoreCase(code)) {
				return "Gutschein bereits eingelöst.";
			}
		}
		Date end = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).parse(coupon.getString("date"));
		return end.getTime() + 86400000L < System.currentTimeMillis() ? "Gutschein abgelaufen." : null;
	}

	private JSONObject setOrder(JSONObject c) throws Exception {
		JSONObject address = find(c.getJSONArray("addresses"), "address_id", s("address_id"));
		JSONObject pay = find(payments(c), "code", s("payment_method")), error = new JSONObject();
		String coupon = s("coupon").trim().isEmpty() ? mSession.optString("coupon") : s("coupon").trim();
		if (cart().length() == 0) {
			error.put("cart", "Ihr Warenkorb ist leer.");
		}
		for (JSONObject line : each(cart())) {
			if (!line.has("options") && stock(product(line.getInt("product_id")), line.getString("size")) < line.getInt("quantity")) {
				error.put("stock", "Einige Artikel sind nicht in der gewünschten Menge auf Lager.");
			}
		}
		if (address == null) {
			error.put("address", "Bitte wählen Sie eine Lieferadresse.");
		}
		if (pay == null) {
			error.put("payment", "Bitte wählen Sie eine Zahlungsart.");
		}
		if (n("per_info") != 1) {
			error.put("agree", "Bitte akzeptieren Sie die AGB.");
		}
		if (pay != null && "cheque_new".equals(pay.getString("code")) && n("per_info01") != 1) {
			error.put("age", "Bitte bestätigen Sie, dass Sie mindestens 18 Jahre alt sind.");
		}
		if (!coupon.isEmpty() && couponError(coupon, c) != null) {
			error.put("coupon", couponError(coupon, c));
		}
		if (error.length() > 0) {
			return o("status", "error", "count", count(), "error", error);
		}
		mSession.put("coupon", coupon);
		JSONArray totals = totals(pay), products = new JSONArray();
		for (JSONObject line : each(cart())) {
			JSONObject p = product(line.getInt("product_id"));
			int quantity = line.getInt("quantity");
			if (!line.has("options")) {
				p.getJSONObject("sizes").put(line.getString("size"), stock(p, line.getString("size")) - quantity);
			}
			products.put(o("order_product_id", next("order_product"), "product_id", p.getInt("product_id"), "name",
					p.getString("name"), "sku", p.optString("sku"), "model", p.optString("sku"), "quantity", quantity,
					"price", eur(price(p)), "total", eur(price(p) * quantity), "image", photo(p, 1), "option",
					options(line)));
		}
		String id = String.valueOf(next("order")), html = address.getString("firstname") + " " + address.getString("lastname")
				+ "<br/>" + address.getString("address_1") + "<br/>" + address.getString("postcode") + " "
				+ address.getString("city") + "<br/>" + address.getString("country");
		JSONObject order = o("order_id", id, "customer_id", c.getInt("customer_id"), "status", "Ausstehend", "date_added",
				today(), "quantity", count(), "total", totals.getJSONObject(totals.length() - 1).getString("text"),
				"shipping_address", html, "payment_address", html, "shipping_method", mDb.getJSONObject("shipping").getString("title"),
				"payment_method", pay.getString("title"), "payment_code", pay.getString("code"), "coupon", coupon,
				"paycode", id + "-" + Integer.toHexString(mRandom.nextInt()), "products", products, "totals", totals);
		mDb.getJSONArray("orders").put(order);
		mSession.put("cart", new JSONArray()).remove("coupon");
		mSession.remove("payment");
		return o("status", "ok", "count", 0, "notice", o("order_id", id, "status", order.getString("status"), "date_added",
				order.getString("date_added"), "quantity", order.getInt("quantity"), "total", order.getString("total")),
				"payurl", pay.optString("payurl"), "paycode", order.getString("paycode"));
	}

	/** The payment methods for the customer's address address_id: those without country_ids, or with its country among them. */
	private JSONArray payments(JSONObject c) throws JSONException {
		JSONObject address = c == null ? null : find(c.getJSONArray("addresses"), "address_id", s("address_id"));
		JSONArray list = new JSONArray();
		for (JSONObject pay : each(address == null ? null : mDb.getJSONArray("payments"))) {
			if (!pay.has("country_ids") || contains(pay.getJSONArray("country_ids"), address.getString("country_id"))) {
				list.put(pay);
			}
		}
		return list;
	}

	/** The customer's orders, newest first. */
	private List<JSONObject> orders(JSONObject c) throws JSONException {
		List<JSONObject> orders = new ArrayList<JSONObject>();
		for (JSONObject order : each(mDb.getJSONArray("orders"))) {
			if (order.getInt("customer_id") == c.getInt("customer_id")) {
				orders.add(0, order);
			}
		}
		return orders;
	}

	// ---- returns

	private JSONObject returnForm(JSONObject c) throws JSONException {
		JSONObject order = find(new JSONArray(orders(c)), "order_id", s("order_id"));
		if (order == null) {
			return o("status", "error", "notice", "Bestellung nicht gefunden.");
		}
		JSONObject form = o("order_id", order.getString("order_id"), "firstname", c.getString("firstname"), "lastname",
				c.getString("lastname"), "telephone", c.getString("telephone"), "email", c.getString("email"),
				"return_reasons", mDb.getJSONArray("return_reasons"), "orderProduct", order.getJSONArray("products"));
		for (JSONObject earlier : each(mDb.getJSONArray("returns"))) {
			if (earlier.getString("order_id").equals(order.getString("order_id"))) {
				form.put("product_reasons", earlier.getJSONObject("products")).put("newReturnInfo", earlier);
			}
		}
		return form;
	}

	private JSONObject addReturn(JSONObject c) throws JSONException {
		JSONObject order = find(new JSONArray(orders(c)), "order_id", s("return_order_id").isEmpty() ? s("order_id") : s("return_order_id"));
		JSONObject products = new JSONObject(), error = required("firstname:Vorname", "lastname:Nachname",
				"return_telephone:Telefon", "return_owner:Kontoinhaber", "return_account:Kontonummer", "return_bank:Bank",
				"return_iban:IBAN", "return_bic:BIC");
		List<String> ids = mParams.get("product_detail[]");
		for (String id : ids == null ? Collections.<String>emptyList() : ids) {
			List<String> reasons = mParams.get("return_reason[" + id + "][]");
			products.put(id, o("quantity", n("product_qty[" + id + "][]"), "return_reason_id", reasons == null ? ""
					: String.join(",", new LinkedHashSet<String>(reasons)), "defect_detail", s("defect_detail[" + id + "][]")));
			if (order == null || find(order.getJSONArray("products"), "order_product_id", id) == null) {
				error.put("product", "Artikel gehört nicht zu dieser Bestellung. ");
			}
		}
		if (!isEmail(s("return_email"))) {
			error.put("return_email", "Bitte geben Sie eine gültige E-Mail-Adresse ein. ");
		}
		if (order == null || products.length() == 0) {
			error.put("product", order == null ? "Bestellung nicht gefunden." : "Bitte wählen Sie mindestens einen Artikel.");
		}
		if (error.length() > 0) {
			return o("status", "error", "notice", error);
		}
		JSONObject entry = o("return_id", next("return"), "order_id", order.getString("order_id"), "customer_id",
				c.getInt("customer_id"), "firstname", s("firstname"), "lastname", s("lastname"), "email", s("return_email"),
				"telephone", s("return_telephone"), "comment", s("comment"), "date_added", today(), "products", products);
		for (String key : new String[] { "return_owner", "return_account", "return_bank", "return_iban", "return_bic" }) {
			entry.put(key, s(key));
		}
		mDb.getJSONArray("returns").put(entry);
		return o("status", "ok", "notice", "Ihre Retoure wurde angelegt.");
	}

	// ---- account

	private static JSONObject user(JSONObject c) throws JSONException {
		return o("firstname", c.getString("firstname"), "lastname", c.getString("lastname"), "email", c.getString("email"),
				"telephone", c.getString("telephone"), "fax", c.getString("fax"), "birthday", c.getString("birthday"));
	}

	private JSONObject customer() throws JSONException {
		return mSession.has("customer_id") ? find(mDb.getJSONArray("customers"), "customer_id", mSession.getString("customer_id")) : null;
	}

	private JSONObject passwordErrors(JSONObject error) throws JSONException {
		if (s("password").length() < 4) {
			error.put("password", "Das Passwort muss mindestens 4 Zeichen haben.");
		} else if (!s("password").equals(s("confirm"))) {
			error.put("confirm", "Die Passwörter stimmen nicht überein.");
		}
		return error;
	}

	private void setPerson(JSONObject c) throws JSONException {
		String year = s("customer_birthday_year").trim();
		c.put("firstname", s("firstname").trim()).put("lastname", s("lastname").trim()).put("birthday",
				year.isEmpty() ? "" : year + "-" + n("customer_birthday_month") + "-" + n("customer_birthday_day"));
	}

	private JSONObject register() throws JSONException {
		JSONObject error = passwordErrors(required("firstname:Vorname", "lastname:Nachname"));
		String email = s("email").trim();
		if (!isEmail(email)) {
			error.put("email", "Bitte geben Sie eine gültige E-Mail-Adresse ein.");
		} else if (find(mDb.getJSONArray("customers"), "email", email) != null) {
			error.put("email", "E-Mail ist bereits registriert.");
		}
		if (!"true".equals(s("register_conditions"))) {
			error.put("agree", "Bitte akzeptieren Sie die AGB.");
		}
		if (error.length() > 0) {
			return o("status", "error", "notice", error);
		}
		JSONObject c = o("customer_id", next("customer"), "email", email, "password", s("password"), "sex",
				s("customer_sex"), "telephone", "", "fax", "", "wishlist", new JSONArray(), "viewed", new JSONArray(),
				"addresses", new JSONArray());
		setPerson(c);
		mDb.getJSONArray("customers").put(c);
		mSession.put("customer_id", c.getInt("customer_id"));
		return o("status", "success", "notice", "Ihr Konto wurde erstellt.");
	}

	private JSONObject editInfo(JSONObject c) throws JSONException {
		String email = s("email").trim(), phone = s("telephone").trim();
		JSONObject owner = find(mDb.getJSONArray("customers"), "email", email);
		// The app reads only these three keys: an e-mail error goes with the other contact field's.
		JSONObject status = o("error_firstname", length(s("firstname"), 1, 32) ? "" : "Der Vorname muss 1 bis 32 Zeichen haben.",
				"error_lastname", length(s("lastname"), 1, 32) ? "" : "Der Nachname muss 1 bis 32 Zeichen haben.",
				"error_telephone", (!isEmail(email) ? "Bitte geben Sie eine gültige E-Mail-Adresse ein. "
						: owner != null && owner != c ? "E-Mail ist bereits registriert. " : "")
						+ (length(phone, 3, 32) ? "" : "Die Telefonnummer muss 3 bis 32 Zeichen haben."));
		if (!join(status).isEmpty()) {
			return o("status", status, "is_login", "");
		}
		setPerson(c);
		c.put("email", email).put("telephone", phone).put("fax", s("fax").trim());
		return o("status", "ok", "notice", "Ihre Daten wurden gespeichert.", "is_login", "");
	}

	private JSONObject saveAddress(JSONObject c, boolean edit) throws JSONException {
		JSONArray list = c.getJSONArray("addresses");
		JSONObject a = edit ? find(list, "address_id", s("address_id")) : o("address_id", 0);
		JSONObject error = required("firstname:Vorname", "lastname:Nachname", "address_1:Adresse", "city:Ort",
				"postcode:PLZ", "telephone:Telefon");
		String country = mDb.getJSONObject("countries").optString(s("country_id"));
		if (country.isEmpty()) {
			error.put("country", "Bitte wählen Sie ein Land. ");
		}
		if (a == null) {
			error.put("address", "Adresse nicht gefunden. ");
		}
		if (error.length() > 0) {
			return o("status", "error", "notice", join(error), "error", error, "address", new JSONObject());
		}
		if (!edit) {
			a.put("address_id", next("address"));
			list.put(a);
		}
		for (String key : new String[] { "firstname", "lastname", "address_1", "city", "postcode", "telephone" }) {
			a.put(key, s(key).trim());
		}
		a.put("country_id", n("country_id")).put("country", country).put("default", "1".equals(s("default")) || list.length() == 1);
		boolean hasDefault = false;
		for (JSONObject other : each(list)) {
			if (other != a && a.getBoolean("default")) {
				other.put("default", false);
			}
			hasDefault |= other.getBoolean("default");
		}
		if (!hasDefault) {
			list.getJSONObject(0).put("default", true);
		}
		return o("status", "ok", "notice", "Die Adresse wurde gespeichert.", "address", a);
	}

	// ---- helpers

	/** Errors for the empty ones of these "param:Label" fields, keyed by param. */
	private JSONObject required(String... fields) throws JSONException {
		JSONObject error = new JSONObject();
		for (String field : fields) {
			String[] f = field.split(":");
			if (s(f[0]).trim().isEmpty()) {
				error.put(f[0], "Bitte füllen Sie das Feld " + f[1] + " aus. ");
			}
		}
		return error;
	}

	private static String join(JSONObject o) throws JSONException {
		StringBuilder text = new StringBuilder();
		for (Iterator<String> keys = o.keys(); keys.hasNext();) {
			text.append(o.getString(keys.next()));
		}
		return text.toString().trim();
	}

	private String s(String key) {
		List<String> values = mParams.get(key);
		return values == null ? "" : values.get(0);
	}

	private int n(String key) {
		try {
			return (int) Double.parseDouble(s(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private int next(String key) throws JSONException {
		JSONObject next = mDb.getJSONObject("next");
		int value = next.getInt(key);
		next.put(key, value + 1);
		return value;
	}

	private JSONObject product(int id) throws JSONException {
		return find(mDb.getJSONArray("products"), "product_id", String.valueOf(id));
	}

	private boolean inCategory(JSONObject p, int categoryId) throws JSONException {
		JSONObject category = category(mDb.getJSONArray("categories"), categoryId);
		return categoryId <= 0 || category != null && category(new JSONArray().put(category), p.getInt("category_id")) != null;
	}

	/** The category with this id anywhere in this tree, or null. */
	private static JSONObject category(JSONArray tree, int id) {
		for (JSONObject c : each(tree)) {
			JSONObject found = c.optInt("category_id") == id ? c : category(c.optJSONArray("son"), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static int stock(JSONObject p, String size) throws JSONException {
		return p.getJSONObject("sizes").optInt(size);
	}

	private int rating(JSONObject p) throws JSONException {
		int sum = 0, count = 0;
		for (JSONObject review : each(mDb.getJSONArray("reviews"))) {
			if (review.getInt("product_id") == p.getInt("product_id")) {
				sum += review.getInt("rating");
				count++;
			}
		}
		return count == 0 ? 0 : Math.round((float) sum / count);
	}

	private static double price(JSONObject p) {
		return p.optDouble("promotional", 0) > 0 ? p.optDouble("promotional") : p.optDouble("special", 0) > 0 ? p.optDouble("special") : p.optDouble("price");
	}

	private static String special(JSONObject p) {
		return p.optDouble("special", 0) > 0 ? eur(p.optDouble("special")) : "";
	}

	private static String eur(double value) {
		return String.format(Locale.GERMANY, "%.2f €", value);
	}

	private static String photo(JSONObject p, int i) {
		return BASE + "image/p" + p.optInt("product_id") + "_" + i + ".png";
	}

	private static String today() {
		return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(new Date());
	}

	private static boolean isEmail(String email) {
		return email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private static boolean length(String text, int min, int max) {
		return text.trim().length() >= min && text.trim().length() <= max;
	}

	private static JSONObject o(Object... pairs) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.put((String) pairs[i], pairs[i + 1]);
		}
		return o;
	}

	private static List<JSONObject> each(JSONArray array) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	/** The first object whose key has this value as text (e-mails and codes ignore case), or null. */
	private static JSONObject find(JSONArray array, String key, String value) {
		for (JSONObject o : each(array)) {
			if (o.optString(key).equalsIgnoreCase(value)) {
				return o;
			}
		}
		return null;
	}

	private static boolean contains(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** Removes the elements equal to value (or, with a key, the objects whose key equals it); true if one was. */
	private static boolean remove(JSONArray array, String key, String value) {
		boolean removed = false;
		for (int i = array.length() - 1; i >= 0; i--) {
			if ((key == null ? array.optString(i) : array.optJSONObject(i).optString(key)).equals(value)) {
				array.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	/** Adds the pairs of a query string or form body; repeated keys keep all their values. */
	private static void parse(String form, Map<String, List<String>> params) throws IOException {
		for (String pair : form == null ? new String[0] : form.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				List<String> values = params.get(key);
				if (values == null) {
					params.put(key, values = new ArrayList<String>());
				}
				values.add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** A 40x40 PNG of one colour. */
	private static byte[] png(int rgb) throws IOException {
		byte[] raw = new byte[40 * 121];
		for (int i = 0; i < raw.length; i++) {
			int x = i % 121;
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(data)) {
			z.write(raw);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 137, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 40, 0, 0, 0, 40, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", data.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
