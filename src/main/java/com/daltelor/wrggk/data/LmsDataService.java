package com.daltelor.wrggk.data;

import android.content.Context;

import com.daltelor.wrggk.R;
import com.daltelor.wrggk.activity.videopoint.entity.BaseResponse;
import com.daltelor.wrggk.activity.videopoint.entity.PointExamDetail;
import com.daltelor.wrggk.activity.videopoint.entity.PointExamEntity;
import com.daltelor.wrggk.activity.videopoint.entity.PointKnowEntity;
import com.daltelor.wrggk.entity.ObjectEntity;
import com.daltelor.wrggk.entity.ResModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The LMS server's requests. Each one blocks, so callers run it off the main thread. The server's
 * base URL is the lms_base_url setting. A failed request, or a reply whose status is not 1, throws.
 */
public class LmsDataService {
    private final String mBaseUrl;

    public LmsDataService(Context context) {
        mBaseUrl = context.getString(R.string.lms_base_url);
    }

    /** The newest courses of a type ("0" for all), started or not, a page of 10. */
    public List<ObjectEntity> lstRecentNewCourse(String type, int page) throws IOException, JSONException {
        return toEntities(data(post("course/recent", "type", type, "page", String.valueOf(page))));
    }

    /** The course categories, a page at a time. */
    public List<ObjectEntity> lstCatalog(int page) throws IOException, JSONException {
        return toEntities(data(post("category/list", "page", String.valueOf(page))));
    }

    /** The started courses, newest first, a page of 10; past the end an empty page. */
    public List<ObjectEntity> lstAllStartedCourse(int page) throws IOException, JSONException {
        return toEntities(data(post("course/started", "page", String.valueOf(page))));
    }

    /** The courses of one category. */
    public List<ObjectEntity> lstCategoryCourse(String typeId) throws IOException, JSONException {
        return toEntities(data(post("course/category", "typeId", typeId)));
    }

    /** The courses whose title holds the keyword. */
    public List<ObjectEntity> searchCourse(String keyword) throws IOException, JSONException {
        return toEntities(data(post("course/search", "keyword", keyword)));
    }

    /**
     * A course's details for one user: childID, the class id as itemOwner, itemIsJoinIn (0 not
     * joined, 1 joined, 2 ended), and the introduction, learning guide and teachers as HTML in
     * itemDesc, itemSort and itemTime.
     */
    public ObjectEntity getCourseInfoFromWeb(String courseId, String uid) throws IOException, JSONException {
        return toEntity((JSONObject) data(post("course/info", "courseId", courseId, "uid", uid)));
    }

    /** Joins a user to a course's class; itemDesc is the server's message. */
    public ObjectEntity updateSignCourseFromWeb(String childId, String classId, String userId) throws IOException, JSONException {
        return toEntity((JSONObject) data(post("course/join", "childId", childId, "classId", classId, "userId", userId)));
    }

    /** Checks an account's password; itemId is the user's id. A refusal throws with its message. */
    public ObjectEntity login(String account, String password) throws IOException, JSONException {
        return toEntity((JSONObject) data(post("user/login", "account", account, "password", password)));
    }

    /** The courses a user joined, with the score of each as itemNum. */
    public List<ObjectEntity> lstMyScores(String userId) throws IOException, JSONException {
        return toEntities(data(post("user/scores", "userId", userId)));
    }

    /** A course's catalogs, each a title row followed by its resources' rows. */
    public List<ResModel> lstCourseContent(String courseId) throws IOException, JSONException {
        JSONArray catalogs = (JSONArray) data(post("course/content", "courseId", courseId));
        List<ResModel> models = new ArrayList<>();
        for (int i = 0; i < catalogs.length(); i++) {
            JSONObject c = catalogs.getJSONObject(i);
            ResModel title = new ResModel();
            title.catalog = new ResModel.Catalog(c.getString("id"), c.getString("name"));
            models.add(title);
            JSONArray resources = c.getJSONArray("resources");
            for (int j = 0; j < resources.length(); j++) {
                JSONObject r = resources.getJSONObject(j);
                ResModel row = new ResModel();
                row.type = 1;
                row.catalog = title.catalog;
                row.resource = new ResModel.Resource(r.getString("id"), r.getString("name"), r.getString("type"), r.optString("url"));
                models.add(row);
            }
        }
        return models;
    }

    /** The question points of a catalog's (jie) video resource. */
    public List<PointExamEntity> getPointerExams(String jieId, String resId) throws IOException, JSONException {
        JSONArray array = (JSONArray) data(post("point/exams", "jieId", jieId, "resId", resId));
        List<PointExamEntity> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            PointExamEntity entity = new PointExamEntity();
            entity.id = o.getString("id");
            entity.testId = o.getString("testId");
            entity.testTime = o.getLong("testTime");
            list.add(entity);
        }
        return list;
    }

    /** The knowledge points of a catalog's (jie) video resource. */
    public List<PointKnowEntity> getPointerKnow(String jieId, String resId) throws IOException, JSONException {
        JSONArray array = (JSONArray) data(post("point/knows", "jieId", jieId, "resId", resId));
        List<PointKnowEntity> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            PointKnowEntity entity = new PointKnowEntity();
            entity.time = o.getLong("time");
            entity.explanation = o.getString("explanation");
            list.add(entity);
        }
        return list;
    }

    /** The question of a question point. */
    public PointExamDetail getPointerExamDetail(String testId, String resId) throws IOException, JSONException {
        JSONObject q = (JSONObject) data(post("point/question", "testId", testId, "resId", resId));
        PointExamDetail.QUESTIONBean bean = new PointExamDetail.QUESTIONBean();
        bean.type = q.getString("type");
        bean.title = q.getString("title");
        JSONArray options = q.getJSONArray("options");
        for (int i = 0; i < options.length(); i++) {
            JSONObject o = options.getJSONObject(i);
            bean.options.add(new PointExamDetail.OptionsBean(o.getString("optionTitle"), o.getString("isCorrect")));
        }
        PointExamDetail detail = new PointExamDetail();
        detail.question.add(bean);
        return detail;
    }

    /** Records a user's answer to a question point; status "1" when it was recorded. */
    public BaseResponse uploadPointQuestionAnswer(String userId, String qid, String answer, String isTrue) throws IOException, JSONException {
        JSONObject reply = post("point/answer", "userId", userId, "qid", qid, "answer", answer, "isTrue", isTrue);
        BaseResponse response = new BaseResponse();
        response.status = reply.optString("status");
        response.msg = reply.optString("msg");
        return response;
    }

    private JSONObject post(String path, String... params) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(mBaseUrl + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(path + ": HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    private static Object data(JSONObject reply) throws IOException, JSONException {
        if (reply.optInt("status") != 1) {
            throw new IOException(reply.optString("msg", "请求失败"));
        }
        return reply.get("data");
    }

    private static List<ObjectEntity> toEntities(Object data) throws JSONException {
        JSONArray array = (JSONArray) data;
        List<ObjectEntity> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toEntity(array.getJSONObject(i)));
        }
        return list;
    }

    private static ObjectEntity toEntity(JSONObject o) {
        ObjectEntity e = new ObjectEntity();
        e.setItemId(o.optString("itemId", null));
        e.setItemTitle(o.optString("itemTitle", null));
        e.setItemImg(o.optString("itemImg", null));
        e.setItemSource(o.optString("itemSource", null));
        e.setItemTime(o.optString("itemTime", null));
        e.setItemNum(o.optInt("itemNum"));
        e.setItemDesc(o.optString("itemDesc", null));
        e.setItemState(o.optString("itemState", null));
        e.setItemOwner(o.optString("itemOwner", null));
        e.setItemIsJoinIn(o.optString("itemIsJoinIn", null));
        e.setItemSort(o.optString("itemSort", null));
        e.setChildID(o.optString("childID", null));
        e.category = o.optString("category", null);
        return e;
    }
}
