/*
 * Stand-in for the app's servers: every https host the app names (stubs/server/hosts) is answered by this one
 * HTTPS server on the loopback address, port 443. It routes on the path alone and computes every answer from
 * stubs/server/data.json and from the state earlier calls built (OTP rows, attempts, bookmarks, logs).
 * It speaks plain HTTP/1.1 over the JDK's TLS server socket: the JDK's HttpsServer refuses a request path that
 * begins with "//" (400 "Bad request URI"), and the app sends one (//cuser/temp_test_otp_gen).
 * Each video is served as a generated half-second tone (a WAV file), since decoding video is a renderer's work.
 */
package com.galbelia.stub;

import com.google.gson.*;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in server. {@link #start()} starts it once per JVM on daemon threads; {@link #main} starts it and
 * waits. System properties: stub.keystore (PKCS12 key store, required), stub.keystore.password (default
 * "changeit"), stub.data (default stubs/server/data.json).
 */
public class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String FREE_URL = "https://www.learnhub.example/test/";
    private static final String MEDIA_URL = "https://www.media-host.example/";
    private static final String[] LEVELS = {"easy", "medium", "hard"};
    private static final int MAX_ROWS = 500;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static ServerSocket listener;
    private static JsonObject data;
    private static final Map<String, JsonObject> papers = new LinkedHashMap<>();
    private static final List<JsonObject> videos = new ArrayList<>();
    /**
     * Attempts and OTP rows live only in this JVM's memory and are lost when it stops. Past 500
     * entries the oldest is dropped, so an old attempt can disappear.
     */
    private static final Map<String, Attempt> attempts = bounded();
    private static final Map<String, OtpRow> otpRows = bounded();
    private static final ArrayDeque<String> logs = new ArrayDeque<>();
    private static Attempt lastViewed;
    private static Attempt lastUpdated;
    private static int attemptCount;
    private static int rowCount;

    /** One user's run through one paper. */
    private static class Attempt {
        String id, paperId, email, section, question, prevSection, prevQuestion;
        List<String> order;
        final Map<String, Answer> answers = new HashMap<>();
        boolean complete;
    }

    /** The state of one question in an attempt; answer null means no response. */
    private static class Answer {
        String status = "not_visited";
        boolean marked;
        JsonElement answer;
        int time;
    }

    /** An OTP sent for a free test. */
    private static class OtpRow {
        String code, url;
        boolean used;
    }

    /** Marks, counts and time of some questions of an attempt. */
    private static class Tally {
        double score, max;
        int count, correct, incorrect, unattempted, time;
        final Map<String, int[]> levels = new HashMap<>(); // correct, incorrect, unattempted, correct time, time

        Tally(Attempt a, List<String> questionIds) {
            for (String id : questionIds) {
                JsonObject q = question(id);
                Answer s = a.answers.get(id);
                int[] level = levels.computeIfAbsent(str(q, "difficulty"), k -> new int[5]);
                count++;
                max += num(q, "positive_marks");
                time += s.time;
                level[4] += s.time;
                if (s.answer == null) {
                    unattempted++;
                    level[2]++;
                } else if (correct(q, s.answer)) {
                    correct++;
                    level[0]++;
                    level[3] += s.time;
                    score += num(q, "positive_marks");
                } else {
                    incorrect++;
                    level[1]++;
                    score -= num(q, "negative_marks");
                }
            }
        }
    }

    public static synchronized void start() {
        if (listener != null || Boolean.getBoolean("stub.server.started")) {
            return;
        }
        try {
            load();
            char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            String keyStore = Objects.requireNonNull(System.getProperty("stub.keystore"), "system property stub.keystore is not set");
            try (InputStream in = new FileInputStream(keyStore)) {
                keys.load(in, password);
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(managers.getKeyManagers(), null, null);
            listener = tls.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("localhost"));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        ExecutorService connections = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = listener.accept();
                    connections.execute(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty("stub.server.started", "true");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in server listening on port 443");
        Thread.currentThread().join();
    }

    private static void load() throws IOException {
        papers.clear();
        videos.clear();
        data = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("stub.data", "stubs/server/data.json")))).getAsJsonObject();
        JsonObject defaults = data.getAsJsonObject("paper_defaults");
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.US).withZone(ZoneId.systemDefault());
        for (JsonObject paper : expand(data.getAsJsonArray("papers"))) {
            for (Map.Entry<String, JsonElement> e : defaults.entrySet()) {
                if (!paper.has(e.getKey())) {
                    paper.add(e.getKey(), e.getValue());
                }
            }
            if (paper.has("scheduled_in_days")) {
                Instant at = Instant.now().plus(Duration.ofDays(paper.get("scheduled_in_days").getAsLong()));
                paper.addProperty("scheduled_at", at.toEpochMilli());
                paper.addProperty("scheduled_for", format.format(at));
            }
            papers.put(str(paper, "id"), paper);
        }
        for (JsonObject video : expand(data.getAsJsonArray("videos"))) {
            video.addProperty("video_url", MEDIA_URL + "videos/" + str(video, "id") + ".mp4");
            if (!video.has("thumbnail")) {
                video.addProperty("thumbnail", str(video, "id") + ".jpg");
            }
            videos.add(video);
        }
    }

    /** An entry with "copies": n becomes n entries, ids counted up from its id and "%d" in its texts numbered 1..n. */
    private static List<JsonObject> expand(JsonArray entries) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement entry : entries) {
            JsonObject o = entry.getAsJsonObject();
            int copies = o.has("copies") ? o.get("copies").getAsInt() : 1;
            for (int k = 0; k < copies; k++) {
                JsonObject copy = new JsonObject();
                for (Map.Entry<String, JsonElement> field : o.entrySet()) {
                    JsonElement v = field.getValue();
                    if (field.getKey().equals("copies")) {
                        continue;
                    } else if (field.getKey().equals("id") && o.has("copies")) {
                        v = new JsonPrimitive(String.valueOf(Integer.parseInt(v.getAsString()) + k));
                    } else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                        v = new JsonPrimitive(v.getAsString().replace("%d", String.valueOf(k + 1)));
                    }
                    copy.add(field.getKey(), v.deepCopy());
                }
                out.add(copy);
            }
        }
        return out;
    }

    /** Answers the HTTP/1.1 requests of one connection, kept open until the client closes it or stays idle. */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
                int length = 0;
                boolean close = false;
                for (String header; (header = readLine(in)) != null && !header.isEmpty(); ) {
                    String name = header.substring(0, Math.max(0, header.indexOf(':'))).trim();
                    String value = header.substring(header.indexOf(':') + 1).trim();
                    length = name.equalsIgnoreCase("Content-Length") ? Integer.parseInt(value) : length;
                    close = close || name.equalsIgnoreCase("Connection") && value.equalsIgnoreCase("close");
                }
                String[] request = line.split(" ");
                String target = request.length > 1 ? request[1] : "/";
                byte[] body = in.readNBytes(length);
                respond(out, target, new String(body, StandardCharsets.UTF_8));
                if (close) {
                    return;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent what is not HTTP: the connection ends
        }
    }

    private static void respond(OutputStream out, String target, String form) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            int query = target.indexOf('?');
            String path = (query < 0 ? target : target.substring(0, query)).replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> p = params((query < 0 ? "" : target.substring(query + 1)) + "&" + form);
            Object reply;
            synchronized (StubServer.class) {
                reply = route(path, p);
            }
            if (reply == null) {
                code = 404;
                body = GSON.toJson(obj("status", false, "message", "Not found")).getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof byte[]) {
                type = path.startsWith("/videos/") ? "audio/wav" : "image/png";
                body = (byte[]) reply;
            } else if (reply instanceof String) {
                type = "text/plain; charset=utf-8";
                body = ((String) reply).getBytes(StandardCharsets.UTF_8);
            } else {
                body = GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            body = GSON.toJson(obj("status", false, "message", e.toString())).getBytes(StandardCharsets.UTF_8);
        }
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : " Server Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            line.append((char) c);
        }
        return line.toString().replaceAll("\r$", "");
    }

    private static Object route(String path, Map<String, String> p) {
        if (path.startsWith("/thumbnail/")) {
            // Every thumbnail path gets the same placeholder PNG from data.json, whatever .jpg it
            // names, rather than that image.
            return Base64.getDecoder().decode(data.get("placeholder_png").getAsString());
        }
        if (path.startsWith("/videos/")) {
            return videos.stream().anyMatch(v -> path.equals("/videos/" + str(v, "id") + ".mp4")) ? tone() : null;
        }
        switch (path) {
            case "/course/get_course_n_category_list": return courseAndCategoryList();
            case "/api/fetchFreeTest.php": return freeTests();
            case "/test/get_free_tests": return categoryTests(p);
            case "/test/get_user_tests_new": return courseTests(p);
            case "/websiteapi/checkAndUpdateUserLog": return log("user " + p.get("ca_user_id") + " " + p.get("ca_email") + " " + p.get("ca_phone"));
            case "/cuser/temp_test_otp_gen": return otpGen(p);
            case "/cuser/verifyTestOTP": return otpVerify(p);
            case "/usertest/validate": return validate(p);
            case "/usertest/start_continue": return startContinue(p);
            case "/usertest/update": return update(p);
            case "/usertest/complete_reevaluate": return reevaluate(p);
            case "/usertest/report_activetest": return topicReport(p);
            case "/usertest/bookmark_question": return bookmark(p);
            case "/api/error_logs.php": return log(p.get("logtype") + " " + p.get("userid") + " " + p.get("log"));
            case "/websiteapi/getFreeVideoCategory": return data.get("video_categories");
            case "/websiteapi/getVideos": return videoPage(p);
            default: return null;
        }
    }

    /** Half a second of a 440 Hz tone as a 16-bit mono PCM WAV file at 8 kHz: a 44-byte header, then the samples. */
    private static byte[] tone() {
        int rate = 8000, samples = rate / 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return wav.array();
    }

    // ---- lists ----

    private static JsonObject courseAndCategoryList() {
        JsonArray categories = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            JsonObject category = c.getAsJsonObject().deepCopy();
            category.addProperty("free_test_count", papers.values().stream().filter(paper -> str(paper, "category_id").equals(str(category, "id"))).count());
            categories.add(category);
        }
        return obj("course_list", data.get("courses"), "category_list", categories);
    }

    private static JsonObject freeTests() {
        JsonArray list = new JsonArray();
        for (JsonObject paper : papers.values()) {
            if (flag(paper, "free")) {
                list.add(obj("test_name", str(paper, "name"), "url", FREE_URL + str(paper, "slug") + "/" + str(paper, "id")));
            }
        }
        return obj("data", list);
    }

    private static Object categoryTests(Map<String, String> p) {
        JsonObject category = category(p.getOrDefault("sub_category_id", ""));
        if (category == null) {
            return null;
        }
        String id = str(category, "id");
        List<JsonObject> all = select(paper -> str(paper, "category_id").equals(id), p);
        int size = parseInt(p.get("page_size"), 0);
        int pages = size > 0 ? (all.size() + size - 1) / size : (all.isEmpty() ? 0 : 1);
        List<JsonObject> shown = size > 0 ? page(all, size, parseInt(p.get("page_num"), 1)) : all;
        return obj("num_pages", pages, "test", obj(str(category, "sub_category"), obj("paper", array(shown))));
    }

    private static JsonObject courseTests(Map<String, String> p) {
        String courseId = "";
        for (JsonElement c : data.getAsJsonArray("courses")) {
            if (str(c.getAsJsonObject(), "name").equalsIgnoreCase(p.getOrDefault("course_name", "").trim())) {
                courseId = str(c.getAsJsonObject(), "id");
            }
        }
        JsonObject reply = new JsonObject();
        for (String type : new String[]{"overall", "sectional", "topicwise"}) {
            String id = courseId;
            reply.add(type, array(select(paper -> !id.isEmpty() && str(paper, "course_id").equals(id) && str(paper, "test_type").equals(type), p)));
        }
        return reply;
    }

    /** The papers that pass the filter and the request's search_text and test_status, as list entries for its email. */
    private static List<JsonObject> select(Predicate<JsonObject> which, Map<String, String> p) {
        String search = p.getOrDefault("search_text", "").trim().toLowerCase(Locale.ROOT);
        String wanted = p.getOrDefault("test_status", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject paper : papers.values()) {
            if (which.test(paper)) {
                JsonObject entry = listEntry(paper, p.getOrDefault("email", ""));
                if (str(entry, "test_name").toLowerCase(Locale.ROOT).contains(search) && (wanted.isEmpty() || wanted.equals(str(entry, "status")))) {
                    out.add(entry);
                }
            }
        }
        return out;
    }

    private static JsonObject listEntry(JsonObject paper, String email) {
        Attempt a = attemptOf(str(paper, "id"), email);
        String status = a != null ? (a.complete ? "completed" : "ongoing") : scheduled(paper) ? "scheduled" : "is_live";
        JsonObject category = category(str(paper, "category_id"));
        return obj("test_id", str(paper, "id"), "id", str(paper, "id"), "test_name", str(paper, "name"), "status", status,
                "is_live", status.equals("scheduled") ? "0" : "1", "scheduled_for", str(paper, "scheduled_for"),
                "category", paper.has("category") ? str(paper, "category") : str(category, "category"),
                "sub_category", paper.has("sub_category") ? str(paper, "sub_category") : str(category, "sub_category"));
    }

    private static JsonArray videoPage(Map<String, String> p) {
        String category = p.getOrDefault("category_id", "");
        String search = p.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject video : videos) {
            if ((category.isEmpty() || Arrays.asList(str(video, "category_ids").split(",")).contains(category))
                    && str(video, "heading").toLowerCase(Locale.ROOT).contains(search)) {
                found.add(video);
            }
        }
        return array(page(found, Math.max(1, parseInt(p.get("limit"), 20)), parseInt(p.get("page"), 1)));
    }

    // ---- OTP and logs ----

    private static JsonObject otpGen(Map<String, String> p) {
        OtpRow row = new OtpRow();
        row.code = String.format("%04d", RANDOM.nextInt(10000));
        row.url = p.getOrDefault("testSlugId", "");
        String rowId = String.valueOf(++rowCount);
        otpRows.put(rowId, row);
        // The code is only printed on the server's console and is not sent to the user, though the
        // reply says it was sent.
        System.out.println("OTP for row " + rowId + ": " + row.code);
        return obj("status", true, "rowId", rowId, "message", "OTP sent");
    }

    private static String otpVerify(Map<String, String> p) {
        OtpRow row = otpRows.get(p.getOrDefault("rowId", ""));
        StringBuilder code = new StringBuilder();
        for (int i = 0; p.containsKey("otp[" + i + "]"); i++) {
            code.append(p.get("otp[" + i + "]"));
        }
        if (row != null && row.used) {
            return "2";
        }
        if (row == null || !row.code.equals(code.toString())) {
            return "3";
        }
        row.used = true;
        return row.url;
    }

    private static JsonObject log(String line) {
        logs.addLast(line);
        if (logs.size() > MAX_ROWS) {
            logs.removeFirst();
        }
        return obj("status", true, "message", "Saved");
    }

    // ---- taking a test ----

    private static JsonObject validate(Map<String, String> p) {
        JsonObject paper = findPaper(p.getOrDefault("test_id", ""), p.getOrDefault("test_name", ""));
        if (paper == null) {
            return null;
        }
        Attempt a = attemptOf(str(paper, "id"), p.getOrDefault("email", ""));
        if (a != null) {
            lastViewed = a;
            return payload(a, "Existing test found, Continue!");
        }
        JsonArray sections = new JsonArray();
        for (String id : ids(paper, "sections")) {
            sections.add(obj("id", id, "name", str(section(id), "name")));
        }
        JsonObject test = testHead(paper);
        test.addProperty("test_id", str(paper, "id"));
        test.addProperty("is_complete", false);
        test.add("sections", sections);
        return obj("status", true, "message", "Test details fetched", "result", obj("test", test));
    }

    private static JsonObject startContinue(Map<String, String> p) {
        JsonObject paper = findPaper(p.getOrDefault("test_id", ""), "");
        if (paper == null) {
            return null;
        }
        String email = p.getOrDefault("email", "");
        Attempt a = attemptOf(str(paper, "id"), email);
        if (a == null) {
            a = new Attempt();
            a.id = "A" + (++attemptCount);
            a.paperId = str(paper, "id");
            a.email = email;
            List<String> order = Arrays.asList(p.getOrDefault("section_order", "").replace(" ", "").split(","));
            List<String> paperOrder = ids(paper, "sections");
            a.order = order.size() == paperOrder.size() && new HashSet<>(order).equals(new HashSet<>(paperOrder)) ? order : paperOrder;
            for (String id : questionsOf(a)) {
                a.answers.put(id, new Answer());
            }
            a.section = a.order.get(0);
            a.question = ids(section(a.section), "questions").get(0);
            a.answers.get(a.question).status = "unanswered";
            attempts.put(a.id, a);
        }
        lastUpdated = a;
        return payload(a, "Test started");
    }

    private static JsonObject update(Map<String, String> p) {
        Attempt a = attempts.get(p.getOrDefault("test_id", ""));
        if (a == null) {
            return null;
        }
        String nextSection = p.get("next_section_id");
        String nextQuestion = p.get("next_question_id");
        Answer q = a.answers.get(p.getOrDefault("question_id", ""));
        if (!a.complete && q != null) {
            int used = new Tally(a, questionsOf(a)).time;
            q.time += Math.max(0, Math.min(parseInt(p.get("time_elapsed"), 0), totalTime(papers.get(a.paperId)) - used));
            if (p.containsKey("is_marked")) {
                q.marked = p.get("is_marked").equals("1");
            }
            if (p.containsKey("response")) {
                q.answer = normalise(question(p.get("question_id")), p.get("response"));
                q.status = q.answer == null ? "unanswered" : "answered";
            } else if (q.status.equals("not_visited")) {
                q.status = "unanswered";
            }
        }
        if (!a.complete && nextSection != null && nextQuestion != null) {
            a.prevSection = p.get("section_id");
            a.prevQuestion = p.get("question_id");
            a.section = nextSection;
            a.question = nextQuestion;
            Answer next = a.answers.get(nextQuestion);
            if (next != null && next.status.equals("not_visited")) {
                next.status = "unanswered";
            }
        } else {
            a.complete = true;
        }
        lastUpdated = a;
        return obj("status", true, "message", "Updated", "result", obj("next_section", a.complete ? null : obj("id", a.section),
                "next_question", a.complete ? null : obj("id", a.question)));
    }

    /** The stored form of a saved answer, or null when it holds none (see the save-answer contract). */
    private static JsonElement normalise(JsonObject question, String response) {
        try {
            JsonElement answer = JsonParser.parseString(response).getAsJsonObject().get("answer");
            if (answer == null || answer.isJsonNull()) {
                return null;
            }
            switch (str(question, "type")) {
                case "mcq_single": {
                    int id = parseInt(answer.getAsString(), 0);
                    return id >= 1 && id <= question.getAsJsonArray("options").size() ? new JsonPrimitive(id) : null;
                }
                case "mcq_multiple": {
                    TreeSet<Integer> picked = new TreeSet<>(ints(answer.getAsJsonArray()));
                    picked.remove(0);
                    JsonArray positions = new JsonArray();
                    picked.forEach(positions::add);
                    return positions.size() == 0 ? null : positions;
                }
                case "chooseorder":
                    return ints(answer.getAsJsonArray()).stream().anyMatch(place -> place > 0) ? answer : null;
                default: {
                    String text = answer.getAsString().trim();
                    return text.isEmpty() ? null : new JsonPrimitive(text);
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean correct(JsonObject question, JsonElement answer) {
        JsonElement right = question.get("correct");
        if (answer == null) {
            return false;
        }
        switch (str(question, "type")) {
            case "mcq_single":
                return answer.getAsInt() == right.getAsInt();
            case "mcq_multiple":
                return new TreeSet<>(ints(answer.getAsJsonArray())).equals(new TreeSet<>(ints(right.getAsJsonArray())));
            case "chooseorder":
                return ints(answer.getAsJsonArray()).equals(ints(right.getAsJsonArray()));
            case "number":
                try {
                    return Math.abs(Double.parseDouble(answer.getAsString()) - Double.parseDouble(right.getAsString())) < 1e-6;
                } catch (NumberFormatException e) {
                    return false;
                }
            default:
                return answer.getAsString().trim().equalsIgnoreCase(right.getAsString().trim());
        }
    }

    // ---- results ----

    private static JsonObject reevaluate(Map<String, String> p) {
        String id = p.getOrDefault("test_id", "");
        Attempt a = id.isEmpty() ? lastUpdated : attempts.get(id);
        if (a == null) {
            return null;
        }
        a.complete = true;
        lastViewed = a;
        return payload(a, "Test evaluated");
    }

    private static JsonObject topicReport(Map<String, String> p) {
        String id = p.getOrDefault("test_id", "");
        Attempt a = id.isEmpty() ? lastViewed : attempts.get(id);
        if (a == null) {
            return null;
        }
        lastViewed = a;
        Map<List<String>, int[]> topics = new LinkedHashMap<>(); // count, correct, time, attempted
        for (String qid : questionsOf(a)) {
            JsonObject q = question(qid);
            Answer s = a.answers.get(qid);
            int[] t = topics.computeIfAbsent(Arrays.asList(q.getAsJsonArray("topic").get(0).getAsString(),
                    q.getAsJsonArray("topic").get(1).getAsString()), k -> new int[4]);
            t[0]++;
            t[1] += correct(q, s.answer) ? 1 : 0;
            t[2] += s.time;
            t[3] += s.answer == null ? 0 : 1;
        }
        JsonArray report = new JsonArray();
        topics.forEach((topic, t) -> report.add(obj("question_category", topic.get(0), "question_sub_category", topic.get(1),
                "total_count", t[0], "total_count_true", t[1], "total_time_spent", t[2],
                "accuracy", t[3] == 0 ? 0 : (double) t[1] / t[3], "avg_time", t[2] / t[0])));
        return obj("status", true, "result", obj("topicreport", report));
    }

    private static JsonObject bookmark(Map<String, String> p) {
        String id = p.getOrDefault("question_id", "");
        Attempt a = null;
        for (Attempt other : attempts.values()) {
            if (other.complete && other.answers.containsKey(id)) {
                a = other;
            }
        }
        if (lastViewed != null && lastViewed.answers.containsKey(id)) {
            a = lastViewed;
        }
        if (a == null) {
            return null;
        }
        a.answers.get(id).marked = "1".equals(p.get("is_marked"));
        return obj("status", true, "message", "Saved");
    }

    /** The attempt as the test screens and the result screen read it; result fields once it is complete. */
    private static JsonObject payload(Attempt a, String message) {
        JsonObject paper = papers.get(a.paperId);
        List<Attempt> peers = new ArrayList<>();
        attempts.values().stream().filter(other -> other.complete && other.paperId.equals(a.paperId)).forEach(peers::add);
        JsonArray sections = new JsonArray();
        for (int i = 0; i < a.order.size(); i++) {
            sections.add(sectionJson(a, a.order.get(i), i + 1, peers));
        }
        Tally all = new Tally(a, questionsOf(a));
        JsonObject test = testHead(paper);
        test.addProperty("id", a.id);
        test.addProperty("test_id", a.paperId);
        test.addProperty("is_complete", a.complete);
        test.addProperty("time_elapsed", all.time);
        if (a.complete) {
            addResult(test, all, peers, questionsOf(a));
            double cutoff = num(paper, "cutoff");
            test.add("cutoff", paper.has("cutoff") ? new JsonPrimitive(cutoff) : JsonNull.INSTANCE);
            if (paper.has("cutoff")) {
                test.addProperty("cut_off", cutoff);
                test.addProperty("cut_off_exam", cutoff);
                test.addProperty("cut_off_cleared", all.score >= cutoff);
            }
        }
        JsonObject result = obj("test", test, "sections", sections,
                "next_section", a.complete ? null : obj("id", a.section), "next_question", a.complete ? null : obj("id", a.question),
                "prev_section", a.prevSection == null ? null : obj("id", a.prevSection),
                "prev_question", a.prevQuestion == null ? null : obj("id", a.prevQuestion));
        return obj("status", true, "message", message, "result", result);
    }

    private static JsonObject sectionJson(Attempt a, String id, int order, List<Attempt> peers) {
        JsonObject def = section(id);
        List<String> questionIds = ids(def, "questions");
        Tally t = new Tally(a, questionIds);
        JsonArray questions = new JsonArray();
        for (String qid : questionIds) {
            questions.add(questionJson(a, qid));
        }
        JsonObject s = obj("id", id, "name", str(def, "name"), "order", order, "is_active", !a.complete && id.equals(a.section),
                "is_calculator", flag(def, "is_calculator"), "section_time", (int) num(def, "section_time"), "time_elapsed", t.time,
                "instructions", def.has("instructions") ? def.get("instructions") : new JsonArray(), "questions", questions);
        if (a.complete) {
            List<Double> scores = addResult(s, t, peers, questionIds);
            s.addProperty("average_marks", round2(scores.stream().mapToDouble(Double::doubleValue).average().orElse(0)));
            double cutoff = num(def, "cutoff");
            s.addProperty("cutoff", cutoff);
            s.addProperty("cut_off_exam", cutoff);
            s.addProperty("cut_off_cleared", !def.has("cutoff") || t.score >= cutoff);
            for (String level : LEVELS) {
                int[] n = t.levels.getOrDefault(level, new int[5]);
                s.addProperty(level + "_correct", n[0]);
                s.addProperty(level + "_incorrect", n[1]);
                s.addProperty(level + "_unattempted", n[2]);
                s.addProperty(level + "_correct_time_spent", n[3]);
                s.addProperty(level + "_time_spent", n[4]);
            }
        }
        return s;
    }

    private static JsonObject questionJson(Attempt a, String id) {
        JsonObject q = question(id);
        Answer s = a.answers.get(id);
        JsonArray options = new JsonArray();
        JsonArray values = q.has("options") ? q.getAsJsonArray("options") : new JsonArray();
        for (int i = 0; i < values.size(); i++) {
            options.add(obj("id", i + 1, "value", values.get(i)));
        }
        JsonArray topic = q.getAsJsonArray("topic");
        JsonObject o = obj("id", id, "status", s.status, "is_marked", s.marked, "question_text", str(q, "text"),
                "question_type", obj("value", str(q, "type"), "label", str(q, "label")), "answer_options", obj("options", options),
                "response", s.answer == null ? null : obj("answer", s.answer), "time_spent", s.time,
                "positive_marks", q.get("positive_marks"), "negative_marks", q.get("negative_marks"), "difficulty", str(q, "difficulty"),
                "topic", obj("category", topic.get(0), "sub_category", topic.get(1)));
        if (q.has("passage")) {
            o.add("passage", obj("passage", data.getAsJsonObject("passages").get(str(q, "passage"))));
        }
        if (a.complete) {
            o.add("correct_answer", obj("answer", q.get("correct").isJsonArray() ? letters(q.getAsJsonArray("correct")) : q.get("correct")));
            o.addProperty("is_correct", correct(q, s.answer));
            o.addProperty("solution", str(q, "solution"));
        }
        return o;
    }

    /** An array answer as the app shows a response: each 1-based option number as a letter and a comma, [4,1,2,3] as "D,A,B,C,". */
    private static String letters(JsonArray numbers) {
        StringBuilder out = new StringBuilder();
        ints(numbers).forEach(n -> out.append((char) ('A' + n - 1)).append(','));
        return out.toString();
    }

    /** Score, counts and percentiles of a test or section, over the same questions of every completed attempt. */
    private static List<Double> addResult(JsonObject into, Tally t, List<Attempt> peers, List<String> questionIds) {
        List<Double> population = new ArrayList<>();
        peers.forEach(peer -> population.add(new Tally(peer, questionIds).score));
        into.addProperty("score", round2(t.score));
        into.addProperty("max_score", round2(t.max));
        into.addProperty("total_questions", t.count);
        into.addProperty("total_correct", t.correct);
        into.addProperty("total_incorrect", t.incorrect);
        into.addProperty("total_unattempted", t.unattempted);
        into.addProperty("percentile", percentile(t.score, population));
        TreeSet<Double> marks = new TreeSet<>();
        population.forEach(m -> marks.add(round2(m)));
        marks.add(0.0);
        marks.add(round2(t.max));
        JsonArray table = new JsonArray();
        for (double m : marks) {
            table.add(obj("marks", m, "percentile", percentile(m, population)));
        }
        into.add("percentile_table", table);
        return population;
    }

    private static double percentile(double score, List<Double> population) {
        long atOrBelow = population.stream().filter(other -> other <= score + 1e-9).count();
        return population.isEmpty() ? 0 : round2(100.0 * atOrBelow / population.size());
    }

    // ---- data access ----

    private static JsonObject testHead(JsonObject paper) {
        return obj("name", str(paper, "name"), "status", !scheduled(paper), "interface_type", str(paper, "interface_type"),
                "time_calculation", str(paper, "time_calculation"), "timer_type", str(paper, "timer_type"), "total_time", totalTime(paper),
                "is_sectional_jump", flag(paper, "is_sectional_jump"), "is_question_jump", flag(paper, "is_question_jump"),
                "is_pausable", flag(paper, "is_pausable"), "instructions", paper.get("instructions"));
    }

    private static JsonObject findPaper(String testId, String testName) {
        if (papers.containsKey(testId)) {
            return papers.get(testId);
        }
        if (attempts.containsKey(testId)) {
            return papers.get(attempts.get(testId).paperId);
        }
        for (String key : new String[]{"name", "slug"}) {
            for (JsonObject paper : papers.values()) {
                if (!testName.trim().isEmpty() && str(paper, key).equalsIgnoreCase(testName.trim())) {
                    return paper;
                }
            }
        }
        return null;
    }

    private static Attempt attemptOf(String paperId, String email) {
        for (Attempt a : attempts.values()) {
            if (a.paperId.equals(paperId) && a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    private static boolean scheduled(JsonObject paper) {
        return paper.has("scheduled_at") && paper.get("scheduled_at").getAsLong() > Instant.now().toEpochMilli();
    }

    private static int totalTime(JsonObject paper) {
        int total = 0;
        for (String id : ids(paper, "sections")) {
            total += (int) num(section(id), "section_time");
        }
        return paper.has("total_time") ? paper.get("total_time").getAsInt() : total;
    }

    private static List<String> questionsOf(Attempt a) {
        List<String> out = new ArrayList<>();
        for (String id : a.order) {
            out.addAll(ids(section(id), "questions"));
        }
        return out;
    }

    private static JsonObject category(String id) {
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (str(c.getAsJsonObject(), "id").equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject section(String id) {
        return data.getAsJsonObject("sections").getAsJsonObject(id);
    }

    private static JsonObject question(String id) {
        return data.getAsJsonObject("questions").getAsJsonObject(id);
    }

    // ---- small helpers ----

    private static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(unescape(part.substring(0, eq)), unescape(part.substring(eq + 1)));
            }
        }
        // A "+" in an email sent unencoded arrives as a space; an email has no spaces.
        p.computeIfPresent("email", (k, v) -> v.replace(' ', '+'));
        return p;
    }

    private static String unescape(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static <T> List<T> page(List<T> all, int size, int page) {
        long from = Math.min(all.size(), (Math.max(1, page) - 1L) * size);
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v instanceof Number ? new JsonPrimitive((Number) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    private static List<String> ids(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        o.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private static List<Integer> ints(JsonArray values) {
        List<Integer> out = new ArrayList<>();
        values.forEach(e -> out.add(parseInt(e.getAsString(), 0)));
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsDouble();
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    private static <K, V> Map<K, V> bounded() {
        return new LinkedHashMap<K, V>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > MAX_ROWS;
            }
        };
    }
}
