package lms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the LMS server the app talks to, which can't be had here: a small HTTP server on
 * this machine over the data in lms-data.json beside it. It pages, sorts (newest first), searches
 * and filters courses, checks logins against its users, keeps each user's joins and answers in
 * memory, and computes scores from those answers. It serves the placeholder images in img/.
 * Each request is a form POST; each reply is {"status":1,"data":…} or {"status":0,"msg":…}.
 */
public class LmsServer {
    private static final int PAGE = 10;
    private static final File DIR = new File("stubs/lms/lms");
    private final HttpServer mServer;
    private final String mBase;
    private final JSONObject mData;
    /** userId → the child course ids the user joined. */
    private final Map<String, Set<String>> mJoins = new HashMap<>();
    /** userId → question point id → the user's last answer. */
    private final Map<String, Map<String, String>> mAnswers = new HashMap<>();

    private LmsServer(String baseUrl) throws IOException, JSONException {
        mBase = baseUrl;
        mData = new JSONObject(new String(Files.readAllBytes(new File(DIR, "lms-data.json").toPath()), StandardCharsets.UTF_8));
        URI uri = URI.create(baseUrl);
        mServer = HttpServer.create(new InetSocketAddress("localhost", uri.getPort()), 0);
        mServer.createContext(uri.getPath(), this::handle);
        mServer.start();
    }

    /** Starts a server at the base URL the app is set to, e.g. http://localhost:18080/lms/. */
    public static LmsServer start(String baseUrl) throws IOException, JSONException {
        return new LmsServer(baseUrl);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if (path.startsWith("img/")) {
                File image = new File(DIR, path);
                if (!image.getCanonicalPath().startsWith(DIR.getCanonicalPath()) || !image.isFile()) {
                    throw new IOException("no image " + path);
                }
                body = Files.readAllBytes(image.toPath());
                type = "image/png";
            } else {
                body = route(path, form(exchange)).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 404;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private synchronized JSONObject route(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "course/recent":
                return ok(page(courses(c -> !"ended".equals(c.getString("state"))
                        && ("0".equals(p.get("type")) || p.get("type").equals(c.getString("type")))), p));
            case "course/started":
                return ok(page(courses(c -> "started".equals(c.getString("state"))), p));
            case "course/category":
                return ok(courses(c -> c.getString("category").equals(p.get("typeId"))));
            case "course/search":
                return ok(courses(c -> !p.get("keyword").isEmpty() && c.getString("title").contains(p.get("keyword"))));
            case "category/list":
                JSONArray categories = new JSONArray();
                for (JSONObject c : list(mData.getJSONArray("categories"))) {
                    categories.put(new JSONObject().put("itemId", c.getString("id")).put("itemTitle", c.getString("title"))
                            .put("itemImg", mBase + "img/" + c.getString("img")));
                }
                return ok(page(categories, p));
            case "course/info":
                return courseInfo(p.get("courseId"), p.get("uid"));
            case "course/join":
                return join(p.get("childId"), p.get("classId"), p.get("userId"));
            case "user/login":
                for (JSONObject u : list(mData.getJSONArray("users"))) {
                    if (u.getString("account").equals(p.get("account")) && u.getString("password").equals(p.get("password"))) {
                        return ok(new JSONObject().put("itemId", u.getString("id")).put("itemTitle", u.getString("name")));
                    }
                }
                return fail("账号或密码错误");
            case "user/scores":
                return scores(p.get("userId"));
            case "course/content":
                JSONArray content = new JSONArray();
                JSONArray catalogs = mData.getJSONObject("catalogs").optJSONArray(String.valueOf(p.get("courseId")));
                for (JSONObject c : catalogs == null ? new ArrayList<JSONObject>() : list(catalogs)) {
                    JSONArray resources = new JSONArray();
                    for (JSONObject r : list(c.getJSONArray("resources"))) {
                        resources.put(new JSONObject(r.toString()).put("url", mBase + r.optString("url")));
                    }
                    content.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name")).put("resources", resources));
                }
                return ok(content);
            case "point/exams":
            case "point/knows":
                JSONObject points = mData.getJSONObject("points").optJSONObject(String.valueOf(p.get("resId")));
                return ok(points == null ? new JSONArray() : points.getJSONArray(path.substring(6)));
            case "point/question":
                JSONObject question = mData.getJSONObject("questions").optJSONObject(String.valueOf(p.get("testId")));
                return question == null ? fail("题目不存在") : ok(question);
            case "point/answer":
                if (!isUser(p.get("userId")) || examPoint(p.get("qid")) == null) {
                    return fail("答案未记录");
                }
                answers(p.get("userId")).put(p.get("qid"), p.get("answer"));
                return new JSONObject().put("status", "1").put("msg", "答案已记录");
            default:
                return fail("未知请求 " + path);
        }
    }

    private interface Filter {
        boolean test(JSONObject course) throws JSONException;
    }

    /** The courses that pass, newest first, as the app lists them. */
    private JSONArray courses(Filter filter) throws JSONException {
        List<JSONObject> courses = new ArrayList<>();
        for (JSONObject c : list(mData.getJSONArray("courses"))) {
            if (filter.test(c)) courses.add(c);
        }
        courses.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
        JSONArray items = new JSONArray();
        for (JSONObject c : courses) {
            items.put(new JSONObject().put("itemId", c.getString("id")).put("itemTitle", c.getString("title"))
                    .put("itemImg", mBase + "img/" + c.getString("img")).put("itemSource", c.getString("source"))
                    .put("itemTime", c.getString("time")).put("itemNum", c.getInt("num"))
                    .put("itemDesc", String.valueOf(c.getInt("type"))).put("itemState", state(c))
                    .put("childID", c.getString("childId")).put("category", category(c.getString("category"))));
        }
        return items;
    }

    private static String state(JSONObject course) throws JSONException {
        switch (course.getString("state")) {
            case "upcoming":
                return "敬请期待";
            case "ended":
                return "已结束";
            default:
                return "已开课";
        }
    }

    private String category(String id) throws JSONException {
        for (JSONObject c : list(mData.getJSONArray("categories"))) {
            if (c.getString("id").equals(id)) return c.getString("title");
        }
        return "";
    }

    private static JSONArray page(JSONArray items, Map<String, String> p) throws JSONException {
        int page = Integer.parseInt(p.get("page"));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < items.length() && i < page * PAGE; i++) {
            out.put(items.get(i));
        }
        return out;
    }

    private JSONObject course(String key, String value) throws JSONException {
        for (JSONObject c : list(mData.getJSONArray("courses"))) {
            if (c.getString(key).equals(value)) return c;
        }
        return null;
    }

    private JSONObject courseInfo(String courseId, String uid) throws JSONException {
        JSONObject c = course("id", String.valueOf(courseId));
        if (c == null) return fail("课程不存在");
        String joinIn = "ended".equals(c.getString("state")) ? "2" : joins(uid).contains(c.getString("childId")) ? "1" : "0";
        return ok(new JSONObject().put("itemId", c.getString("id")).put("itemTitle", c.getString("title"))
                .put("childID", c.getString("childId")).put("itemOwner", c.getString("classId"))
                .put("itemIsJoinIn", joinIn).put("itemDesc", c.optString("desc"))
                .put("itemSort", c.optString("guide")).put("itemTime", c.optString("teachers")));
    }

    private JSONObject join(String childId, String classId, String userId) throws JSONException {
        JSONObject c = course("childId", String.valueOf(childId));
        if (!isUser(userId)) return fail("用户不存在");
        if (c == null || "-1".equals(classId) || !c.getString("classId").equals(classId)) return fail("班级不存在");
        if ("ended".equals(c.getString("state"))) return fail("课程已结束");
        boolean added = joins(userId).add(childId);
        return ok(new JSONObject().put("itemDesc", added ? "加入课程成功" : "已加入该课程"));
    }

    /** Each joined course with the share of its question points the user answered right, 0 to 100. */
    private JSONObject scores(String userId) throws JSONException {
        if (!isUser(userId)) return fail("用户不存在");
        JSONArray out = new JSONArray();
        for (String childId : joins(userId)) {
            JSONObject c = course("childId", childId);
            int total = 0, right = 0;
            JSONArray catalogs = mData.getJSONObject("catalogs").optJSONArray(childId);
            for (int i = 0; catalogs != null && i < catalogs.length(); i++) {
                for (JSONObject res : list(catalogs.getJSONObject(i).getJSONArray("resources"))) {
                    JSONObject points = mData.getJSONObject("points").optJSONObject(res.getString("id"));
                    for (JSONObject exam : points == null ? new ArrayList<JSONObject>() : list(points.getJSONArray("exams"))) {
                        total++;
                        String answer = answers(userId).get(exam.getString("id"));
                        if (answer != null && answer.equals(rightAnswer(exam.getString("testId")))) right++;
                    }
                }
            }
            out.put(new JSONObject().put("itemId", c.getString("id")).put("itemTitle", c.getString("title"))
                    .put("itemNum", total == 0 ? 0 : Math.round(100f * right / total)));
        }
        return ok(out);
    }

    /** The letters of a question's right options, as the app sends an answer: "A" or "A,C". */
    private String rightAnswer(String testId) throws JSONException {
        StringBuilder letters = new StringBuilder();
        List<JSONObject> options = list(mData.getJSONObject("questions").getJSONObject(testId).getJSONArray("options"));
        for (int i = 0; i < options.size(); i++) {
            if ("1".equals(options.get(i).getString("isCorrect"))) {
                letters.append(letters.length() > 0 ? "," : "").append((char) ('A' + i));
            }
        }
        return letters.toString();
    }

    private JSONObject examPoint(String pointId) throws JSONException {
        JSONObject all = mData.getJSONObject("points");
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            for (JSONObject exam : list(all.getJSONObject(it.next()).getJSONArray("exams"))) {
                if (exam.getString("id").equals(pointId)) return exam;
            }
        }
        return null;
    }

    private boolean isUser(String userId) throws JSONException {
        for (JSONObject u : list(mData.getJSONArray("users"))) {
            if (u.getString("id").equals(userId)) return true;
        }
        return false;
    }

    private Set<String> joins(String userId) {
        return mJoins.computeIfAbsent(String.valueOf(userId), k -> new HashSet<>());
    }

    private Map<String, String> answers(String userId) {
        return mAnswers.computeIfAbsent(userId, k -> new HashMap<>());
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("status", 1).put("data", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("status", 0).put("msg", msg);
    }
}
