/*
 * Stand-in for the car's call server (CarService.asmx), which can't be had here. It listens on
 * 127.0.0.1 (a port of its own), keeps its state in memory, seeded from stubs/server/seed.json, and
 * answers each ApiService call that the app makes with JSON whose keys are the message classes'
 * field names. Every answer comes from the seed and from what the app's own calls changed.
 * fail(method) makes a call fail as the real server does on an error: HTTP 500.
 */
package com.miroro.callserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Runs a local HTTP server on the loopback address, which the constructor starts on a port the
 * operating system picks. Requests under the API path go to answer, which logs the call, throws
 * for any method marked by fail, and otherwise routes the call either to a global handler or to
 * the car named by CarCode. The car and driver objects inside data are changed in place, so later
 * answers see earlier calls. The update path serves a file that sits beside the seed. reset, the
 * accessors and answer all lock this instance, because HTTP threads and the caller share the same
 * JSON tree; data() hands back that live tree, not a copy.
 */
public class CallServer {
    private static final String API = "/CarService.asmx/";
    private static final String UPDATE = "/update/";
    private static final String STATE_WAIT = "1002";

    private final Path seedFile;
    private final HttpServer server;
    private JsonObject data;
    private final List<JsonObject> reports = new ArrayList<JsonObject>();
    private final List<String> calls = new ArrayList<String>();
    private final Set<String> failing = new HashSet<String>();
    private int inFlight;
    private long lastAnswered;

    public CallServer(Path seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
        // Port 0 makes the operating system choose a free port, so callers must build addresses
        // from url() rather than from a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The seed file beside this source, from the project's root. */
    public static CallServer start() throws IOException {
        return new CallServer(Paths.get("stubs", "server", "seed.json"));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Back to the seed: every change that calls made is forgotten. */
    public synchronized void reset() throws IOException {
        // The seed is read again, and every car's live fields are then overwritten with
        // start-of-run values. Fields not listed here, such as Day, keep whatever value the seed
        // gives them.
        data = new JsonParser().parse(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement car : data.getAsJsonArray("Cars")) {
            JsonObject c = car.getAsJsonObject();
            c.addProperty("State", STATE_WAIT);
            c.addProperty("IsFull", false);
            c.addProperty("DrivingLength", 0.0);
            c.add("Aboard", new JsonArray());
            c.add("Sounds", new JsonArray());
            c.addProperty("PickupWorkSendYN", false);
            c.add("PickupDriversSent", new JsonArray());
        }
        // The call log, the reports and the failing set are cleared too, so a run after reset
        // starts with no history.
        reports.clear();
        calls.clear();
        failing.clear();
    }

    /** From now until the next reset, that call fails on the server: it answers HTTP 500. */
    public synchronized void fail(String method) {
        failing.add(method);
    }

    /** The server's live data (seed plus changes), for a run that sets the server up otherwise. */
    public synchronized JsonObject data() {
        return data;
    }

    public synchronized List<JsonObject> reports() {
        return new ArrayList<JsonObject>(reports);
    }

    /** The names of the calls made so far, in order. */
    public synchronized List<String> calls() {
        List<String> names = new ArrayList<String>();
        for (String call : calls) {
            // Each log entry has the form "method {params}", so the method name is the text before
            // the first space.
            names.add(call.substring(0, call.indexOf(' ')));
        }
        return names;
    }

    /** The calls made so far with their parameters, in order: "SetCarState {CarCode=C001, State=1003}". */
    public synchronized List<String> requests() {
        return new ArrayList<String>(calls);
    }

    /** Whether no call has been open, nor answered, for that long. */
    public synchronized boolean quietFor(long millis) {
        // inFlight is raised and lowered in handle around every request. Before the first request
        // lastAnswered is 0, so quietFor returns true for any realistic wait while the server has
        // not yet been called.
        return inFlight == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            inFlight++;
        }
        try {
            respond(exchange);
        } finally {
            synchronized (this) {
                inFlight--;
                lastAnswered = System.currentTimeMillis();
            }
        }
    }

    private void respond(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (path.startsWith(API)) {
                body = new Gson().toJson(answer(path.substring(API.length()), query(exchange.getRequestURI().getRawQuery())))
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith(UPDATE) && path.equals("/" + data.get("UpdateFile").getAsString())) {
                body = Files.readAllBytes(seedFile.resolveSibling(data.get("UpdateFile").getAsString()));
                type = "application/vnd.android.package-archive";
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private synchronized JsonObject answer(String method, Map<String, String> q) {
        // The TreeMap sorts the parameters by name, so the logged text that requests() returns
        // does not depend on query order.
        calls.add(method + " " + new TreeMap<String, String>(q));
        if (failing.contains(method)) {
            throw new IllegalStateException(method + " failed");
        }
        switch (method) {
            case "CarLoginAgencyList":
                return list("List", data.getAsJsonArray("Agencies"));
            case "DriverAppVersionCheck":
                return versionCheck(q.get("appVersion"));
            case "RequestCarLoginPhoneNumberV2":
                return login(q.get("PhoneNumber"), q.get("AgencyCode"));
            case "ReportUncaughtException":
                JsonObject report = new JsonObject();
                for (Map.Entry<String, String> e : q.entrySet()) {
                    report.addProperty(e.getKey(), e.getValue());
                }
                reports.add(report);
                return result(true, "ResultMessage", "접수되었습니다.");
            case "GetDriverInfoByTagSN":
                return driverInfoBy(find(data.getAsJsonArray("Drivers"), "TagSN", q.get("TagSN")), "등록되지 않은 카드입니다.");
            case "GetDriverInfoById":
                return driverInfoBy(find(data.getAsJsonArray("Drivers"), "Id", q.get("Id")), "등록되지 않은 기사ID입니다.");
            case "SetDriverTagSN":
                return setDriverTagSN(q.get("Code"), q.get("TagSN"));
            default:
                JsonObject car = find(data.getAsJsonArray("Cars"), "Code", q.get("CarCode"));
                if (car == null) {
                    JsonObject unknown = result(false, "ResultText", "등록되지 않은 차량입니다.");
                    unknown.add("ResultMessage", unknown.get("ResultText"));
                    return unknown;
                }
                return carAnswer(method, car, q);
        }
    }

    private JsonObject carAnswer(String method, JsonObject car, Map<String, String> q) {
        switch (method) {
            case "GetIsEndedWorking":
                return result(day(car).equals("ended"), "ResultText", "");
            case "GetIsStartedWorking":
                return result(day(car).equals("started"), "ResultText", "");
            case "SetCarMileage":
                return setCarMileage(car, q.get("Type"), q.get("Mileage"));
            case "GetMyInfo":
                JsonObject info = result(true, "ResultText", "");
                for (String key : new String[]{"Id", "Shortcut", "CarRegNumber", "State", "IsFull"}) {
                    info.add(key, car.get(key));
                }
                return info;
            case "SetCarState":
                return setCarState(car, q.get("State"));
            case "SetCarIsFull":
                car.addProperty("IsFull", "1".equals(q.get("IsFull")));
                return result(true, "ResultText", "");
            case "SetDriverGetOn":
                return setDriverGetOn(car, q.get("DriverCode"));
            case "SetDriverGetOff":
                return setDriverGetOff(car, q.get("DriverCode"));
            case "GetGetOnDriverList":
                return list("List", drivers(car.getAsJsonArray("Aboard"), "승차", null));
            case "GetDriverGetOnOffSoundList":
                JsonObject sounds = list("DataList", car.getAsJsonArray("Sounds"));
                car.add("Sounds", new JsonArray());
                return sounds;
            case "SetReportLocation":
                return reportLocation(car, Double.parseDouble(q.get("Latitude")), Double.parseDouble(q.get("Longitude")));
            case "CarRouteInfo":
                return car.getAsJsonObject("Route");
            case "GetDriverDistributionList":
                return list("List", car.getAsJsonArray("DistrictList"));
            case "GetCarPickupWork":
                JsonObject work = car.has("PickupWork") ? car.getAsJsonObject("PickupWork").deepCopy() : new JsonObject();
                if (car.has("PickupWork")) {
                    work.addProperty("CarCode", car.get("Code").getAsString());
                    work.add("SendYN", car.get("PickupWorkSendYN"));
                }
                return work;
            case "SetCarPickupWorkSendYN":
                if (!car.has("PickupWork")) {
                    return result(false, "ResultMessage", "정비출동 내역이 없습니다.");
                }
                car.addProperty("PickupWorkSendYN", true);
                return result(true, "ResultMessage", "");
            case "GetCarPickupWorkList":
                return list("List", drivers(car.getAsJsonArray("PickupDrivers"), "정비출동", car.getAsJsonArray("PickupDriversSent")));
            case "SetCarPickupWorkListSendYN":
                car.add("PickupDriversSent", car.getAsJsonArray("PickupDrivers").deepCopy());
                return result(true, "ResultMessage", "");
            default:
                throw new IllegalArgumentException("unknown call " + method);
        }
    }

    private JsonObject versionCheck(String appVersion) {
        JsonObject answer = new JsonObject();
        if (String.valueOf(data.get("VersionCode").getAsInt()).equals(appVersion)) {
            answer.addProperty("Flag", "0");
        } else {
            answer.addProperty("Flag", "1");
            answer.addProperty("DownloadPath", url() + data.get("UpdateFile").getAsString());
        }
        return answer;
    }

    private JsonObject login(String phoneNumber, String agencyCode) {
        JsonObject car = find(data.getAsJsonArray("Cars"), "PhoneNumber", phoneNumber);
        if (car == null) {
            return result(false, "ResultText", "등록되지 않은 단말기입니다.");
        }
        if (!car.get("AgencyCode").getAsString().equals(agencyCode)) {
            return result(false, "ResultText", "소속이 다른 차량입니다.");
        }
        JsonObject answer = result(true, "ResultText", car.get("Shortcut").getAsString() + " 로그인되었습니다.");
        answer.add("CarCode", car.get("Code"));
        answer.add("CarId", car.get("Id"));
        answer.add("KindOfCar", car.get("KindOfCar"));
        answer.add("PassengerLimit", car.get("PassengerLimit"));
        return answer;
    }

    private JsonObject setCarMileage(JsonObject car, String type, String mileage) {
        if ("0".equals(type)) {
            if (day(car).equals("started")) {
                return result(false, "ResultText", "이미 출근 처리되었습니다.");
            }
            car.addProperty("Day", "started");
            car.addProperty("State", STATE_WAIT);
            car.addProperty("DrivingLength", 0.0);
            car.remove("Latitude");
            return result(true, "ResultText", "출근 처리되었습니다.");
        }
        if (!day(car).equals("started")) {
            return result(false, "ResultText", "출근 처리되지 않은 차량입니다.");
        }
        car.addProperty("Day", "ended");
        car.addProperty("Mileage", mileage);
        return result(true, "ResultText", "퇴근 처리되었습니다.");
    }

    private JsonObject setCarState(JsonObject car, String state) {
        JsonObject answer;
        if (!day(car).equals("started")) {
            answer = result(false, "ResultMessage", "출근 전에는 상태를 변경할 수 없습니다.");
        } else if (state != null && state.matches("100[234]")) {
            car.addProperty("State", state);
            answer = result(true, "ResultMessage", "");
        } else {
            answer = result(false, "ResultMessage", "알 수 없는 상태입니다.");
        }
        // A rejected change reports State "0" instead of echoing the requested value.
        answer.addProperty("State", answer.get("ResultYN").getAsBoolean() ? state : "0");
        return answer;
    }

    private JsonObject setDriverGetOn(JsonObject car, String driverCode) {
        JsonArray aboard = car.getAsJsonArray("Aboard");
        if (find(data.getAsJsonArray("Drivers"), "Code", driverCode) == null) {
            return result(false, "ResultText", "등록되지 않은 기사입니다.");
        }
        if (!contains(aboard, driverCode)) {
            if (aboard.size() >= car.get("PassengerLimit").getAsInt()) {
                return result(false, "ResultText", "탑승 인원이 가득 찼습니다.");
            }
            aboard.add(driverCode);
        }
        car.getAsJsonArray("Sounds").add(sound(driverCode, 1));
        return result(true, "ResultText", "승차 처리되었습니다.");
    }

    private JsonObject setDriverGetOff(JsonObject car, String driverCode) {
        JsonArray aboard = car.getAsJsonArray("Aboard");
        for (int i = 0; i < aboard.size(); i++) {
            if (aboard.get(i).getAsString().equals(driverCode)) {
                aboard.remove(i);
                car.getAsJsonArray("Sounds").add(sound(driverCode, 0));
                return result(true, "ResultText", "하차 처리되었습니다.");
            }
        }
        return result(false, "ResultText", "탑승중인 기사가 아닙니다.");
    }

    private JsonObject setDriverTagSN(String code, String tagSN) {
        JsonObject driver = find(data.getAsJsonArray("Drivers"), "Code", code);
        if (driver == null) {
            return result(false, "ResultMessage", "기사를 찾을 수 없습니다.");
        }
        driver.addProperty("TagSN", tagSN);
        return result(true, "ResultMessage", driver.get("Name").getAsString() + " 기사님의 카드가 등록되었습니다.");
    }

    private JsonObject reportLocation(JsonObject car, double latitude, double longitude) {
        if (day(car).equals("started") && car.has("Latitude")) {
            double length = car.get("DrivingLength").getAsDouble()
                    + metres(car.get("Latitude").getAsDouble(), car.get("Longitude").getAsDouble(), latitude, longitude);
            car.addProperty("DrivingLength", length);
        }
        car.addProperty("Latitude", latitude);
        car.addProperty("Longitude", longitude);

        JsonObject answer = result(true, "ResultText", "");
        answer.addProperty("DongName", "");
        for (JsonElement d : data.getAsJsonArray("Districts")) {
            JsonObject district = d.getAsJsonObject();
            if (latitude >= district.get("MinLatitude").getAsDouble() && latitude < district.get("MaxLatitude").getAsDouble()
                    && longitude >= district.get("MinLongitude").getAsDouble() && longitude < district.get("MaxLongitude").getAsDouble()) {
                answer.add("DongName", district.get("DongName"));
                answer.add("DongGroup", district.get("DongGroup"));
                break;
            }
        }
        answer.add("DrivingLength", car.get("DrivingLength"));

        List<JsonObject> stops = routeStops(car.getAsJsonObject("Route"));
        int nearest = -1;
        for (int i = 0; i < stops.size(); i++) {
            // On a tie the earlier stop wins, because only a strictly shorter distance replaces
            // the current nearest.
            if (nearest < 0 || metres(latitude, longitude, stops.get(i)) < metres(latitude, longitude, stops.get(nearest))) {
                nearest = i;
            }
        }
        String[] names = {"RoutePoiName", "RouteNextPoiName", "RouteAfterNextPoiName"};
        for (int i = 0; i < names.length; i++) {
            int at = nearest + i;
            answer.addProperty(names[i], nearest >= 0 && at < stops.size() ? stops.get(at).get("Name").getAsString() : "");
        }
        for (Map.Entry<String, JsonElement> interval : data.getAsJsonObject("Intervals").entrySet()) {
            answer.add(interval.getKey(), interval.getValue());
        }
        answer.add("DriverDistributionListYN", car.get("DriverDistributionListYN"));
        return answer;
    }

    /** The stops of the routes in use, slot by slot, each slot's cruise stops before its back ones. */
    private static List<JsonObject> routeStops(JsonObject route) {
        List<JsonObject> stops = new ArrayList<JsonObject>();
        if (!route.has("RouteUseYN") || !route.get("RouteUseYN").getAsBoolean()) {
            return stops;
        }
        for (int slot = 1; slot <= 3; slot++) {
            if (route.has("RouteUseYN" + slot) && route.get("RouteUseYN" + slot).getAsBoolean()) {
                for (String list : new String[]{"ListRouteCruise" + slot, "ListRouteBack" + slot}) {
                    if (route.has(list)) {
                        for (JsonElement stop : route.getAsJsonArray(list)) {
                            stops.add(stop.getAsJsonObject());
                        }
                    }
                }
            }
        }
        return stops;
    }

    private static double metres(double latitude, double longitude, JsonObject stop) {
        return metres(latitude, longitude, stop.get("Latitude").getAsDouble(), stop.get("Longitude").getAsDouble());
    }

    /** Great-circle distance (haversine). */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The drivers of those codes with that State; SendYN from the codes marked sent, when given. */
    private JsonArray drivers(JsonArray codes, String state, JsonArray sent) {
        JsonArray list = new JsonArray();
        for (JsonElement code : codes) {
            JsonObject driver = find(data.getAsJsonArray("Drivers"), "Code", code.getAsString()).deepCopy();
            driver.addProperty("State", state);
            if (sent != null) {
                driver.addProperty("SendYN", contains(sent, code.getAsString()));
            }
            list.add(driver);
        }
        return list;
    }

    private JsonObject driverInfoBy(JsonObject driver, String notFound) {
        if (driver == null) {
            return result(false, "ResultMessage", notFound);
        }
        JsonObject answer = result(true, "ResultMessage", "");
        answer.add("DriverInfo", driver);
        return answer;
    }

    private static JsonObject sound(String driverCode, int soundType) {
        JsonObject sound = new JsonObject();
        sound.addProperty("DriverCode", driverCode);
        sound.addProperty("SoundType", soundType);
        return sound;
    }

    private static String day(JsonObject car) {
        return car.get("Day").getAsString();
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            // Matching ignores case, so a TagSN of "ab12" finds "AB12". A null or empty value
            // never matches any entry.
            if (value != null && o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value) && !value.isEmpty()) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject list(String key, JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add(key, items);
        return answer;
    }

    private static JsonObject result(boolean ok, String textKey, String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResultYN", ok);
        answer.addProperty(textKey, text);
        return answer;
    }
}
