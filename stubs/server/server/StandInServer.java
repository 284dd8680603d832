/*
 * Stands in for the app's backend server (port 8080, paths under /SoldeVex/ and /app/), for the SMS
 * gateway that sends its OTPs (printed on the console instead), and on port 80 for the weather
 * service api.openweathermap.org and the directions service maps.googleapis.com. JDK only; all
 * state in memory, seeded from seed.txt beside this file. stubs/hosts points the app's host names
 * at 127.0.0.1.
 * Alone: mvn -q test-compile && java -cp target/test-classes server.StandInServer
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class StandInServer {

	/** Reserve answers: the app's JPConstant STATUS_ codes. */
	static final int SUCCESS = 0, MAX_BOOKING_DONE = 1, NO_SPACE_AVAIL = 2, INPUT_VAL_ERROR = 3, ALREADY_RESERVE = 4;
	/** Booking states (JPConstant): active, checked in, checked out; cancels store the statusCode sent (2 user, 9 unpaid). */
	static final String ACTIVE = "1", CHECK_IN = "5", CHECK_OUT = "6";
	/** Active bookings one user may hold on one day. */
	static final int MAX_BOOKINGS_PER_DAY = 3;
	static final long MINUTE = 60000L, HOUR = 60 * MINUTE;

	static final Map<String, List<Map<String, String>>> seed = new HashMap<>();
	static final Map<String, Map<String, String>> users = new LinkedHashMap<>(), places = new LinkedHashMap<>(),
			bookings = new LinkedHashMap<>(), receipts = new LinkedHashMap<>();
	static final Map<String, String> otps = new HashMap<>();
	static final Map<String, Set<String>> favourites = new HashMap<>();
	public static final List<Map<String, String>> interests = new ArrayList<>(), reportedSpaces = new ArrayList<>();
	static final Random random = new Random();
	static int nextUserId = 7001, nextTransactionId = 1001;
	/** Apps below this version (their AppVersion header) are told to update (forceUpdate) with the bookable places; from seed.txt. */
	public static int minAppVersion;
	static byte[] jpeg;

	public static void main(String[] args) {
		start();
		System.out.println("StandInServer: 127.0.0.1:8080 (/SoldeVex/, /app/) and :80 (weather, directions)");
	}

	/** Starts the server once per JVM (the flag is a system property, so Robolectric's class loader sees it too). */
	public static synchronized void start() {
		if (System.getProperty("standin.server") != null)
			return;
		try {
			String kind = null;
			String[] keys = null;
			for (String line : Files.readAllLines(Paths.get("stubs/server/seed.txt"))) {
				if (line.startsWith("[")) {
					kind = line.substring(1, line.indexOf(']'));
					keys = line.substring(line.indexOf(']') + 1).trim().split("\\|");
				} else if (!line.isEmpty() && !line.startsWith("#")) {
					String[] v = line.split("\\|", -1);
					Map<String, String> row = new LinkedHashMap<>();
					for (int i = 0; i < keys.length; i++)
						row.put(keys[i], v[i]);
					seed.computeIfAbsent(kind, k -> new ArrayList<>()).add(row);
				}
			}
			for (Map<String, String> u : seed.get("user"))
				users.put(u.get("userId"), u);
			for (Map<String, String> p : seed.get("place"))
				places.put(p.get("id"), p);
			minAppVersion = Integer.parseInt(seed.get("app").get(0).get("minVersion"));
			System.setProperty("java.awt.headless", "true");
			BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++)
				for (int y = 0; y < 48; y++)
					image.setRGB(x, y, 0x607D8B);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", out);
			jpeg = out.toByteArray();
			listen(8080, false);
			System.setProperty("standin.server", "started");
			try {
				listen(80, true);
			} catch (IOException e) {
				System.out.println("StandInServer: no weather service, port 80: " + e);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The last OTP issued for a mobile number (what the SMS would have carried), or null. */
	public static String lastOtp(String mobileNo) {
		return System.getProperty("standin.otp." + mobileNo);
	}

	/** The temporary password last mailed to an email address by forgetPassword, or null. */
	public static String lastMailedPassword(String email) {
		return System.getProperty("standin.mail." + email);
	}

	static void listen(int port, boolean weather) throws IOException {
		HttpServer server = null;
		for (long end = now() + 300000; server == null;) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (BindException e) {
				if (!String.valueOf(e.getMessage()).contains("in use") || now() > end)
					throw e;
				System.out.println("StandInServer: port " + port + " is in use (another run?); waiting for it");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException i) {
					throw e;
				}
			}
		}
		server.createContext("/", x -> handle(x, weather));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "StandInServer");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	static void handle(HttpExchange x, boolean weather) throws IOException {
		int code = 200;
		Object answer;
		try {
			String query = x.getRequestURI().getRawQuery();
			String all = (query == null ? "" : query) + "&" + new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> q = new HashMap<>();
			for (String kv : all.split("&"))
				if (kv.indexOf('=') > 0)
					q.put(kv.substring(0, kv.indexOf('=')), decode(kv.substring(kv.indexOf('=') + 1)));
			String appVersion = x.getRequestHeaders().getFirst("AppVersion");
			if (appVersion != null && x.getRequestURI().getPath().endsWith("/getAvailableBookingParkingLocation"))
				x.getResponseHeaders().set("forceUpdate", String.valueOf(Integer.parseInt(appVersion) < minAppVersion));
			synchronized (StandInServer.class) {
				answer = weather ? weather(x.getRequestURI().getPath(), q) : answer(x.getRequestURI().getPath(), q);
			}
			if (answer == null) {
				code = 404;
				answer = "not found";
			}
		} catch (IllegalArgumentException e) {
			code = 400;
			answer = "bad request: " + e.getMessage();
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			answer = "error: " + e;
		}
		byte[] body = answer instanceof byte[] ? (byte[]) answer
				: (answer instanceof String ? (String) answer : json(answer)).getBytes(StandardCharsets.UTF_8);
		String type = answer instanceof byte[] ? "image/jpeg" : answer instanceof String
				? (((String) answer).startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8" : "application/json";
		System.out.println("StandInServer: " + x.getRequestMethod() + " " + x.getRequestURI() + " -> " + code);
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String v(Map<String, String> q, String key) {
		String s = q.get(key);
		return s == null ? "" : s.trim();
	}

	/** Port 80: the weather at the station nearest to lat/lon; directions as the straight line between two points. */
	static Object weather(String path, Map<String, String> q) {
		// Unlike the Directions API, which follows roads, returns legs, steps and bounds, and
		// answers REQUEST_DENIED when no valid key is sent, this always answers OK with one route
		// whose overview_polyline holds only the origin and destination points; key, mode,
		// waypoints and every other parameter are ignored.
		if (path.equals("/maps/api/directions/json")) {
			StringBuilder points = new StringBuilder();
			int[] last = new int[2];
			// The real service also takes addresses or place names for origin and destination;
			// here each must be a plain lat,lng pair, else parseDouble throws (a 400 from handle)
			// or ends runs short (an index error, a 500).
			String[] ends = (v(q, "origin") + "," + v(q, "destination")).split(",");
			for (int i = 0; i < 4; i++) {
				int e5 = (int) Math.round(Double.parseDouble(ends[i]) * 1e5), d = e5 - last[i % 2];
				last[i % 2] = e5;
				for (d = d < 0 ? ~(d << 1) : d << 1; d >= 0x20; d >>= 5)
					points.append((char) ((0x20 | d & 0x1f) + 63));
				points.append((char) (d + 63));
			}
			return map("status", "OK", "routes", List.of(map("overview_polyline", map("points", points.toString()))));
		}
		if (!path.equals("/data/2.5/weather"))
			return null;
		// OpenWeatherMap can also look weather up by city name, city id or zip; here only lat and
		// lon are read, and a missing or non-numeric one throws NumberFormatException, which
		// handle turns into a 400.
		double lat = Double.parseDouble(v(q, "lat")), lon = Double.parseDouble(v(q, "lon"));
		Map<String, String> near = null;
		double best = Double.MAX_VALUE;
		// Instead of live observations, the answer is copied from the seeded station nearest by an
		// equirectangular distance, with the longitude gap scaled by cos(lat); temp is the seed
		// value as is, whereas the real service returns kelvin unless a units parameter asks for
		// metric or imperial, and units is ignored here.
		for (Map<String, String> s : seed.get("station")) {
			double dLat = Double.parseDouble(s.get("lat")) - lat, dLon = (Double.parseDouble(s.get("lon")) - lon) * Math.cos(Math.toRadians(lat));
			if (dLat * dLat + dLon * dLon < best) {
				best = dLat * dLat + dLon * dLon;
				near = s;
			}
		}
		// The real reply also carries the weather id, description and icon, wind, clouds, sys, dt
		// and cod, and it needs a valid appid, answering 401 without one; this one never checks
		// appid and fills only coord, weather[].main, main.temp and name.
		return map("coord", map("lat", lat, "lon", lon), "weather", List.of(map("main", near.get("main"))),
				"main", map("temp", Double.parseDouble(near.get("temp"))), "name", near.get("name"));
	}

	/** The backend: every call the app makes, answered from the state above. */
	@SuppressWarnings("unchecked")
	static Object answer(String path, Map<String, String> q) {
		String p = path.replaceFirst("^/(SoldeVex|app)/", "");
		if (p.equals(path))
			return null;
		if (p.startsWith("ParkingImageMobile/")) {
			String id = p.substring(19).replaceFirst("\\.jpg$", "");
			return places.values().stream().anyMatch(pl -> pl.get("imageId").equals(id)) ? jpeg : null;
		}
		String name = p.replaceFirst("^api/", "").replaceAll("/+$", "");
		String userId = v(q, "userId"), mobile = v(q, "mobileNo"), email = v(q, "emailId");
		Map<String, String> user = users.get(userId), place = places.get(v(q, "parkingID")),
				booking = bookings.get(v(q, "transactionId"));
		switch (name) {
		case "generateOTP":
		case "generateOTPForUpdate":
			if (!mobile.matches("\\d{10}"))
				return map("status", "fail", "msg", "Please enter a valid 10 digit mobile number");
			if (name.equals("generateOTPForUpdate") && (user == null || byMobile(mobile) != null && byMobile(mobile) != user))
				return map("status", "fail", "msg", user == null ? "Unknown user" : "This mobile number is already registered");
			String otp = String.format("%04d", random.nextInt(10000));
			otps.put(userId + "|" + mobile, otp);
			System.setProperty("standin.otp." + mobile, otp);
			System.out.println("SMS to " + mobile + ": your SoldeVex OTP is " + otp);
			return "success";
		case "registration":
		case "changeMobileNumber":
			boolean change = name.equals("changeMobileNumber");
			if (!v(q, "otp").equals(otps.get((change ? userId : "") + "|" + mobile)) || change && user == null)
				return map("status", "fail", "msg", "Invalid OTP");
			otps.remove((change ? userId : "") + "|" + mobile);
			user = change ? user : byMobile(mobile);
			if (user == null)
				user = newUser("", "", mobile);
			user.put("mobileNo", mobile);
			return map("uid", user.get("userId"), "name", user.get("name"), "emailID", user.get("emailID"),
					"carRegNo", user.get("carRegNo"), "faviroteLocations", favourites(user.get("userId")));
		case "login":
			user = byEmail(email);
			if (user == null || user.get("password").isEmpty() || !user.get("password").equals(v(q, "password")))
				return "fail";
			return map("userId", user.get("userId"), "name", user.get("name"), "emailID", user.get("emailID"),
					"mobileNo", user.get("mobileNo"), "carRegNo", user.get("carRegNo"), "userType", user.get("userType"),
					"faviroteLocations", favourites(user.get("userId")));
		case "saveUser":
			user = byEmail(email);
			// Google sign-in (socialId) finds or makes its user; sign-up by email and password needs a new email.
			if (email.isEmpty() || v(q, "socialId").isEmpty() && (user != null || v(q, "password").isEmpty()))
				return "fail";
			if (user == null)
				user = newUser(v(q, "userName"), email, "");
			if (v(q, "socialId").isEmpty())
				user.put("password", v(q, "password"));
			user.put("socialId", v(q, "socialId"));
			user.put("socialType", v(q, "socialType"));
			return map("userid", user.get("userId"), "name", user.get("name"), "emailId", user.get("emailID"),
					"mobile", user.get("mobileNo"), "carregno", user.get("carRegNo"), "socailType", user.get("socialType"),
					"faviroteLocations", favourites(user.get("userId")));
		case "forgetPassword":
			if ((user = byEmail(email)) == null)
				return "FAIL";
			String temp = String.format("%06d", random.nextInt(1000000));
			user.put("password", appPassword(temp));
			System.setProperty("standin.mail." + email, temp);
			System.out.println("Mail to " + email + ": your password is reset to " + temp + "; change it in the app.");
			return "success";
		case "changePassword":
			user = byEmail(email);
			if (user == null || !user.get("password").equals(v(q, "prevPassword")) || v(q, "password").isEmpty())
				return "FAIL";
			user.put("password", v(q, "password"));
			return "success";
		case "updateUser":
			Map<String, String> other = byEmail(email);
			if (user == null || other != null && other != user)
				return "FAIL";
			user.put("mobileNo", mobile);
			user.put("carRegNo", v(q, "carregno"));
			user.put("name", v(q, "userName"));
			user.put("emailID", email);
			return "SUCCESS";
		case "getInitialMessages":
			List<String> messages = new ArrayList<>();
			for (Map<String, String> b : bookings.values())
				if (b.get("userId").equals(userId) && ACTIVE.equals(b.get("status")) && t(b, "start") >= midnight(0)
						&& t(b, "start") < midnight(1))
					messages.add("Your parking at " + places.get(b.get("placeId")).get("parkingName") + " starts today at "
							+ format(t(b, "start")).substring(11, 16) + ".");
			return map("messageList", messages, "isShow", !messages.isEmpty());
		case "getAvailableBookingParkingLocation":
			Map<String, Object> groups = new LinkedHashMap<>();
			for (Map<String, String> pl : places.values())
				((Map<String, Object>) groups.computeIfAbsent(pl.get("header"), k -> new LinkedHashMap<>())).put(pl.get("id"), placeJson(pl));
			return groups;
		case "getParkingStatus":
			if (place == null)
				return "0";
			int capacity = Integer.parseInt(place.get("fourWCapacity"));
			return String.valueOf(100 * (capacity - occupied(place, now())) / capacity);
		case "getAvailability":
			if (place == null)
				return null;
			List<List<String>> days = new ArrayList<>();
			for (int d = 0; d < 2; d++) {
				List<String> free = new ArrayList<>();
				int from = d > 0 ? 0 : (int) ((now() - midnight(0) + MINUTE - 1) / MINUTE), open = -1;
				for (int m = from; m <= 1439; m++) {
					boolean full = occupied(place, midnight(d) + m * MINUTE) >= Integer.parseInt(place.get("fourWCapacity"));
					if (!full && open < 0)
						open = m;
					if (open >= 0 && (full || m == 1439)) {
						free.add(open / 60 + ":" + String.format("%02d", open % 60) + "#" + m / 60 + ":" + String.format("%02d", m % 60));
						open = -1;
					}
				}
				days.add(free);
			}
			return days;
		case "reserveCommon":
		case "reservespace":
		case "bookspace":
			Map<String, Object> result = reserve(q, place, !name.equals("reservespace"));
			if (!name.equals("bookspace") || !result.get("responseCode").equals(SUCCESS))
				return result;
			return "BOOKED:" + result.get("txtNumber");
		case "cancelBooking":
			String status = v(q, "statusCode");
			if (booking == null || !booking.get("userId").equals(userId) || !status.matches("[29]"))
				return "false";
			if (!status.equals(booking.get("status")) && !ACTIVE.equals(booking.get("status")))
				return "false";
			booking.put("status", status);
			return "true";
		case "getBookingDetails":
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> b : bookings.values())
				if (b.get("userId").equals(userId))
					mine.add(b);
			mine.sort((a, b) -> Long.compare(t(b, "start"), t(a, "start")));
			int first = Math.max(1, Integer.parseInt(v(q, "pageSize"))) - 1, count = Integer.parseInt(v(q, "offset"));
			Map<String, Object> page = new LinkedHashMap<>();
			for (Map<String, String> b : mine.subList(Math.min(first, mine.size()), Math.min(first + count, mine.size()))) {
				Map<String, String> pl = places.get(b.get("placeId"));
				page.put(b.get("id"), map("BOOKING_ID", b.get("id"), "BOOKING_START_DATE", format(t(b, "start")),
						"BOOKING_START_TIME", format(t(b, "start")), "BOOKING_END_TIME", format(t(b, "end")),
						"PARKING_NAME", pl.get("parkingName"), "PARKING_LOC", pl.get("locName"), "IMAGE_ID", pl.get("imageId"),
						"CAR_REG_NUMBER", b.get("carRegNo"), "STATUS", b.get("status"), "LATITUDE", pl.get("latitude"),
						"LANGITUDE", pl.get("langitude"), "PARKING_LOC_ID", pl.get("id"), "BOOKING_AMOUNT", b.get("amount"),
						"PARKINGSTARTTIME", format(t(b, "parkStart")), "PARKINGENDTIME", format(t(b, "parkEnd")), "EVENT", ""));
			}
			return page;
		case "addBookingLog":
			String operation = v(q, "operation");
			if (booking == null || !(operation.equals("start") && ACTIVE.equals(booking.get("status"))
					|| operation.equals("stop") && CHECK_IN.equals(booking.get("status"))))
				return map("responseCode", INPUT_VAL_ERROR, "errMsg", booking == null ? "Unknown transaction" : "Not allowed for this booking");
			long now = now();
			if (operation.equals("start")) {
				booking.put("status", CHECK_IN);
				booking.put("parkStart", String.valueOf(now));
				return map("responseCode", SUCCESS);
			}
			booking.put("status", CHECK_OUT);
			booking.put("parkEnd", String.valueOf(now));
			place = places.get(booking.get("placeId"));
			int amount = rate(place, t(booking, "parkStart")) * (int) Math.max(1, (now - t(booking, "parkStart") + HOUR - 1) / HOUR);
			Map<String, String> receipt = map("receiptNumber", "R" + booking.get("id"), "transactionId", booking.get("id"),
					"userMobileNumber", booking.get("mobileNo"), "parkingLocationName", place.get("parkingName"),
					"amount", String.valueOf(amount), "bookingStartTime", booking.get("parkStart"), "bookingEndTime", String.valueOf(now));
			receipts.put(receipt.get("receiptNumber"), receipt);
			return map("responseCode", SUCCESS, "receiptNumber", receipt.get("receiptNumber"), "amount", amount);
		case "getReceipt":
			Map<String, Object> own = new LinkedHashMap<>();
			for (Map<String, String> r : receipts.values())
				if (bookings.get(r.get("transactionId")).get("userId").equals(userId))
					own.put(r.get("receiptNumber"), r);
			return own;
		case "getFavoriteLocations":
			Map<String, Object> favs = new LinkedHashMap<>();
			for (String id : favourites(userId))
				favs.put(id, placeJson(places.get(id)));
			return favs;
		case "requireParkingLocation":
			if (place == null)
				return "FAIL";
			interests.add(map("userId", userId, "parkingID", place.get("id"), "mobileNo", mobile, "emailId", email));
			return "success";
		case "addspace":
			Double.parseDouble(v(q, "lat"));
			Double.parseDouble(v(q, "long"));
			reportedSpaces.add(map("lat", v(q, "lat"), "long", v(q, "long"), "parkingName", v(q, "parkingName"), "landmark", v(q, "landmark")));
			return "success";
		case "getMyParkingPlaces":
			Map<String, Object> owned = new LinkedHashMap<>();
			for (Map<String, String> pl : places.values())
				if (!userId.isEmpty() && (userId.equals(pl.get("owner")) || userId.equals(pl.get("subcontractor"))))
					owned.put(pl.get("id"), placeJson(pl));
			return owned;
		case "getReservationsByPlaceId":
			List<Map<String, String>> list = new ArrayList<>();
			for (Map<String, String> b : bookings.values())
				if (place != null && b.get("placeId").equals(place.get("id")) && format(t(b, "start")).startsWith(v(q, "parkingDate") + " "))
					list.add(map("startTime", format(t(b, "start")), "endTime", format(t(b, "end")), "id", b.get("id"),
							"transactionId", b.get("id"), "status", b.get("status"), "parkingSpaceId", b.get("slot"),
							"parkingLocationId", b.get("placeId"), "userId", b.get("userId"), "emailId", b.get("emailId"),
							"carRegNo", b.get("carRegNo"), "mobileNo", b.get("mobileNo")));
			list.sort(Comparator.comparing(b -> b.get("startTime")));
			return list;
		case "proceedToPayu":
			booking = bookings.get(v(q, "txnId"));
			if (booking == null || !ACTIVE.equals(booking.get("status")))
				return page("This booking can no longer be paid.", "webtest.reserveBookingFail('{\"errMsg\":\"This booking can no longer be paid\"}')");
			return page("Pay Rs." + booking.get("amount") + " for " + places.get(booking.get("placeId")).get("parkingName") + ", "
					+ format(t(booking, "start")) + " to " + format(t(booking, "end")).substring(11)
					+ "<button onclick=\"webtest.paymentFail('Payment cancelled')\">Cancel</button>", "");
		case "addFavoriteLocation":
		case "removeFavoriteLocation":
			String id = v(q, "parkingId");
			if (user == null || !places.containsKey(id))
				return "FAIL";
			if (name.startsWith("add"))
				favourites.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(id);
			else
				favourites(userId).remove(id);
			return "success";
		default:
			return null;
		}
	}

	/** reserveCommon, reservespace and bookspace: checks a request and, when book is set, books it. */
	static Map<String, Object> reserve(Map<String, String> q, Map<String, String> place, boolean book) {
		int entry, exit, day;
		try {
			entry = Integer.parseInt(v(q, "entrytime"));
			exit = Integer.parseInt(v(q, "exittime"));
			day = Integer.parseInt(v(q, "bookingDay"));
		} catch (NumberFormatException e) {
			return map("responseCode", INPUT_VAL_ERROR, "errMsg", "Please enter valid booking details");
		}
		long date = day == dayOfMonth(midnight(0)) ? midnight(0) : day == dayOfMonth(midnight(1)) ? midnight(1) : -1;
		long start = date + entry * MINUTE, end = date + exit * MINUTE;
		String userId = v(q, "userId");
		if (place == null || userId.isEmpty() || date < 0 || entry < 0 || exit <= entry || exit > 1440 || end <= now())
			return map("responseCode", INPUT_VAL_ERROR, "errMsg", "Please enter valid booking details");
		int sameDay = 0;
		Set<String> slotsTaken = new HashSet<>();
		for (Map<String, String> b : bookings.values()) {
			if (!ACTIVE.equals(b.get("status")) && !CHECK_IN.equals(b.get("status")))
				continue;
			boolean overlaps = t(b, "start") < end && start < t(b, "end");
			if (b.get("userId").equals(userId) && b.get("placeId").equals(place.get("id")) && overlaps)
				return map("responseCode", ALREADY_RESERVE, "errMsg", "You have already reserved this place for that time");
			if (b.get("userId").equals(userId) && t(b, "start") >= date && t(b, "start") < date + 24 * HOUR)
				sameDay++;
			if (b.get("placeId").equals(place.get("id")) && overlaps)
				slotsTaken.add(b.get("slot"));
		}
		if (sameDay >= MAX_BOOKINGS_PER_DAY)
			return map("responseCode", MAX_BOOKING_DONE, "errMsg", "You have already made " + MAX_BOOKINGS_PER_DAY + " bookings for that day");
		int slot = 1;
		while (slotsTaken.contains(String.valueOf(slot)))
			slot++;
		if (slot > Integer.parseInt(place.get("fourWCapacity")))
			return map("responseCode", NO_SPACE_AVAIL, "errMsg", "No parking space available for that time");
		if (!book)
			return map("responseCode", SUCCESS);
		String id = String.valueOf(nextTransactionId++), amount = String.valueOf(rate(place, start) * ((end - start + HOUR - 1) / HOUR));
		bookings.put(id, map("id", id, "userId", userId, "placeId", place.get("id"), "slot", String.valueOf(slot),
				"start", String.valueOf(start), "end", String.valueOf(end), "carRegNo", v(q, "carregno"), "emailId", v(q, "emailId"),
				"mobileNo", v(q, "mobileNo"), "userName", v(q, "userName"), "amount", amount, "status", ACTIVE, "parkStart", "", "parkEnd", ""));
		return map("responseCode", SUCCESS, "txtNumber", id, "amount", amount);
	}

	/** Active or checked-in bookings of a place at an instant. */
	static int occupied(Map<String, String> place, long at) {
		int n = 0;
		for (Map<String, String> b : bookings.values())
			if (b.get("placeId").equals(place.get("id")) && (ACTIVE.equals(b.get("status")) || CHECK_IN.equals(b.get("status")))
					&& t(b, "start") <= at && at < t(b, "end"))
				n++;
		return n;
	}

	/** The hourly car rate of a place on the day of the given time. */
	static int rate(Map<String, String> place, long at) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(at);
		boolean weekend = c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
		return Integer.parseInt(place.get(weekend ? "fourWRateWeekend" : "fourWRateWeekdays"));
	}

	static Map<String, String> newUser(String name, String email, String mobile) {
		Map<String, String> u = map("userId", String.valueOf(nextUserId++), "name", name, "emailID", email, "mobileNo", mobile,
				"carRegNo", "", "userType", "1", "password", "");
		users.put(u.get("userId"), u);
		return u;
	}

	static Map<String, String> byEmail(String email) {
		for (Map<String, String> u : users.values())
			if (!email.isEmpty() && email.equalsIgnoreCase(u.get("emailID")))
				return u;
		return null;
	}

	static Map<String, String> byMobile(String mobile) {
		for (Map<String, String> u : users.values())
			if (mobile.equals(u.get("mobileNo")))
				return u;
		return null;
	}

	static Set<String> favourites(String userId) {
		return favourites.getOrDefault(userId, new LinkedHashSet<>());
	}

	/** A place as the app reads it: every seed column, bookingDifferenceTime as a number. */
	static Map<String, Object> placeJson(Map<String, String> place) {
		Map<String, Object> m = new LinkedHashMap<>(place);
		m.put("parkingId", place.get("id"));
		m.put("bookingDifferenceTime", Long.parseLong(place.get("bookingDifferenceTime")));
		return m;
	}

	static String page(String text, String onLoad) {
		return "<html><head><meta name=viewport content=\"width=device-width\"><title>Payment</title></head><body onload=\""
				+ onLoad.replace("\"", "&quot;") + "\"><h3>SoldeVex payment</h3><p>" + text + "</p></body></html>";
	}

	/** Wall-clock time through java.util (Robolectric's sandbox swaps System.currentTimeMillis() for its own clock). */
	static long now() {
		return new Date().getTime();
	}

	static long t(Map<String, String> b, String key) {
		return b.get(key).isEmpty() ? 0 : Long.parseLong(b.get(key));
	}

	static String format(long ms) {
		return ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static long midnight(int plusDays) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, plusDays);
		return c.getTimeInMillis();
	}

	static int dayOfMonth(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/** A password as the app sends it (JPSecurity.encrypt): SHA-1, each byte in hex with no leading zero. */
	static String appPassword(String plain) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(plain.getBytes(StandardCharsets.UTF_8)))
				b.append(Integer.toHexString(0xFF & x));
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static <V> Map<String, V> map(Object... kv) {
		Map<String, V> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], (V) kv[i + 1]);
		return m;
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				b.append(b.length() == 0 ? "{" : ",").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof Collection) {
			for (Object e : (Collection<?>) o)
				b.append(b.length() == 0 ? "[" : ",").append(json(e));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (o instanceof Number || o instanceof Boolean)
			return String.valueOf(o);
		for (char c : String.valueOf(o).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return "\"" + b + "\"";
	}
}
