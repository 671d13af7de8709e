package com.smile.studio.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the exam server behind API.HOST, which no machine here reaches. It serves the
 * endpoints of the app's Retrofit interface on loopback, keeping users, profiles, exam sets and
 * the question bank from exam-server-data.json and the exams it makes in memory. Every answer is
 * the app's BaseResponse: Status (1 done, 0 refused), Message, Data, MessageBase64.
 * Run alone: bash build.sh server [port].
 */
public class ExamServer {
    static final String PASSED = "Đạt";
    static final String FAILED = "Không đạt";
    static final String UNFINISHED = "Chưa hoàn thành";

    private final JsonObject data;
    private final Map<Integer, Exam> exams = new LinkedHashMap<>();
    private int nextExamId = 1001;
    private HttpServer server;

    private static class Exam {
        int id;
        JsonObject config;
        String userId;
        long start;
        long end;
        boolean finished;
        List<JsonObject> questions = new ArrayList<>();
        // question id -> chosen answer id, 0 for none
        Map<Integer, Integer> answers = new HashMap<>();
    }

    /** A request the server refuses: answered with Status 0 and this message. */
    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    public ExamServer() {
        data = new JsonParser().parse(new InputStreamReader(
                ExamServer.class.getResourceAsStream("/exam-server-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free one. */
    public ExamServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ExamServer server = new ExamServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Exam server listening at " + server.url());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        JsonObject body = new JsonObject();
        int code = 200;
        try {
            body.add("Data", route(exchange.getRequestURI().getPath(), query));
            body.addProperty("Status", 1);
            body.addProperty("Message", "Thành công");
        } catch (Refused e) {
            body.addProperty("Status", 0);
            body.addProperty("Message", e.getMessage());
        } catch (NumberFormatException e) {
            body.addProperty("Status", 0);
            body.addProperty("Message", "Tham số không hợp lệ");
        } catch (IllegalArgumentException e) {
            code = 404;
            body.addProperty("Status", 0);
            body.addProperty("Message", e.getMessage());
        }
        body.addProperty("MessageBase64", "");
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String path, Map<String, String> q) throws Refused {
        switch (path) {
            case "/Auth/Login":
                return login(q.get("userName"), q.get("password"));
            case "/Student/GetInfoUser":
                return profile(user(q.get("userId")));
            case "/LuyenThi/GetAllLuyenThiConfig":
                return configs(Integer.parseInt(q.get("userType")));
            case "/LuyenThi/CreateExam":
                return createExam(Integer.parseInt(q.get("configId")), q.get("userId"));
            case "/LuyenThi/GetExamForTesting":
                return questions(exam(q), false);
            case "/LuyenThi/UpdateExamTest":
                submit(exam(q), q.get("strAnswers"));
                return null;
            case "/LuyenThi/GetExamResult":
                return result(exam(q));
            case "/LuyenThi/GetExamForView":
                return questions(exam(q), true);
            case "/LuyenThi/GetListExam":
                return listExams(Integer.parseInt(q.get("configId")), q.get("userId"));
            default:
                throw new IllegalArgumentException("Không có " + path);
        }
    }

    private JsonElement login(String userName, String password) throws Refused {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            throw new Refused("Vui lòng nhập tên đăng nhập và mật khẩu");
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (userName.equals(str(user, "UserName")) && password.equals(str(user, "Password"))) {
                JsonObject account = new JsonObject();
                for (String key : new String[]{"UserId", "UserType", "UserTypeName"}) {
                    account.add(key, user.get(key));
                }
                return account;
            }
        }
        throw new Refused("Tên đăng nhập hoặc mật khẩu không đúng");
    }

    private JsonObject user(String userId) throws Refused {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "UserId").equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused("Không tìm thấy người dùng");
    }

    private JsonElement profile(JsonObject user) {
        JsonObject profile = user.deepCopy();
        profile.remove("Password");
        return profile;
    }

    private JsonElement configs(int userType) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("configs")) {
            if (e.getAsJsonObject().get("UserType").getAsInt() == userType) {
                list.add(e);
            }
        }
        return list;
    }

    /** A new exam of the set's first NumberQuestionApply questions, for a user of the set's type. */
    private JsonElement createExam(int configId, String userId) throws Refused {
        JsonObject config = null;
        for (JsonElement e : data.getAsJsonArray("configs")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == configId) {
                config = e.getAsJsonObject();
            }
        }
        if (config == null) {
            throw new Refused("Không tìm thấy bộ đề");
        }
        if (user(userId).get("UserType").getAsInt() != config.get("UserType").getAsInt()) {
            throw new Refused("Bộ đề không dành cho người dùng này");
        }
        Exam exam = new Exam();
        exam.id = nextExamId++;
        exam.config = config;
        exam.userId = userId;
        exam.start = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("questions")) {
            JsonObject question = e.getAsJsonObject();
            if (question.get("QuestionCategoryId").equals(config.get("QuestionCategoryId"))
                    && exam.questions.size() < config.get("NumberQuestionApply").getAsInt()) {
                exam.questions.add(question);
            }
        }
        exams.put(exam.id, exam);
        JsonObject created = new JsonObject();
        created.addProperty("ExamId", exam.id);
        return created;
    }

    private Exam exam(Map<String, String> q) throws Refused {
        Exam exam = exams.get(Integer.parseInt(q.get("examId")));
        if (exam == null || !exam.userId.equals(q.get("userId"))) {
            throw new Refused("Không tìm thấy bài thi");
        }
        return exam;
    }

    /** The exam's questions; the right answers and the user's choices only when reviewing. */
    private JsonElement questions(Exam exam, boolean review) throws Refused {
        if (!review && exam.finished) {
            throw new Refused("Bài thi đã được nộp");
        }
        JsonArray list = new JsonArray();
        for (JsonObject question : exam.questions) {
            int questionId = question.get("QuestionId").getAsInt();
            JsonObject item = new JsonObject();
            item.addProperty("QuestionId", questionId);
            item.add("Content", question.get("Content"));
            JsonArray answers = new JsonArray();
            for (JsonElement e : question.getAsJsonArray("ListAnswer")) {
                JsonObject answer = new JsonObject();
                answer.add("QuestionDetailId", e.getAsJsonObject().get("QuestionDetailId"));
                answer.addProperty("QuestionId", questionId);
                answer.add("Content", e.getAsJsonObject().get("Content"));
                if (review) {
                    answer.add("IsAnswer", e.getAsJsonObject().get("IsAnswer"));
                    answer.addProperty("UserAnswer", e.getAsJsonObject().get("QuestionDetailId").getAsInt()
                            == exam.answers.getOrDefault(questionId, 0));
                }
                answers.add(answer);
            }
            item.add("ListAnswer", answers);
            list.add(item);
        }
        JsonObject response = new JsonObject();
        response.addProperty("ExamId", exam.id);
        response.add("Duration", exam.config.get("TimeForTest"));
        response.add("ListQuestion", list);
        return response;
    }

    /** Stores "questionId:answerId;..." (answerId 0: unanswered) and closes the exam. */
    private void submit(Exam exam, String strAnswers) throws Refused {
        if (exam.finished) {
            throw new Refused("Bài thi đã được nộp");
        }
        Map<Integer, Integer> answers = new HashMap<>();
        for (String pair : strAnswers == null ? new String[0] : strAnswers.split(";")) {
            String[] parts = pair.split(":");
            if (parts.length != 2) {
                throw new Refused("Dữ liệu trả lời không hợp lệ");
            }
            answers.put(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        }
        exam.answers = answers;
        exam.finished = true;
        exam.end = System.currentTimeMillis();
    }

    private JsonElement result(Exam exam) {
        int right = 0;
        int wrong = 0;
        for (JsonObject question : exam.questions) {
            int chosen = exam.answers.getOrDefault(question.get("QuestionId").getAsInt(), 0);
            for (JsonElement e : question.getAsJsonArray("ListAnswer")) {
                JsonObject answer = e.getAsJsonObject();
                if (chosen != 0 && answer.get("QuestionDetailId").getAsInt() == chosen) {
                    if (answer.get("IsAnswer").getAsBoolean()) {
                        right++;
                    } else {
                        wrong++;
                    }
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("ExamId", exam.id);
        result.addProperty("StartTime", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(exam.start)));
        result.addProperty("Status", exam.finished ? 1 : 0);
        if (exam.finished) {
            long seconds = (exam.end - exam.start) / 1000;
            String verdict = right >= exam.config.get("SoCauPass").getAsInt() ? PASSED : FAILED;
            result.addProperty("StatusText", "Đã hoàn thành");
            result.addProperty("KetQua", verdict);
            result.addProperty("DiemThi", String.format(Locale.ROOT, "%.2f", right * 10.0 / exam.questions.size()));
            result.addProperty("ThoiGianLamBai", String.format(Locale.ROOT, "%02d:%02d:%02d",
                    seconds / 3600, seconds / 60 % 60, seconds % 60));
            result.addProperty("Dung", right);
            result.addProperty("Sai", wrong);
            result.addProperty("ChuaLam", exam.questions.size() - right - wrong);
        } else {
            result.addProperty("StatusText", UNFINISHED);
            result.addProperty("KetQua", UNFINISHED);
        }
        return result;
    }

    /** The user's exams of one set, newest first. */
    private JsonElement listExams(int configId, String userId) {
        List<Exam> all = new ArrayList<>(exams.values());
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            Exam exam = all.get(i);
            if (exam.userId.equals(userId) && exam.config.get("Id").getAsInt() == configId) {
                list.add(result(exam));
            }
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }
}
