/*
 * Stand-in for the tutoring/QA server (all its host names answer the same paths): accounts, SMS
 * codes, questions, answers, evaluations, appeals, the coaching timetable, students, coins and
 * withdrawals, kept in StubServer.db. Envelopes as the app reads them: {SUCCESS, MSG, DATA} and,
 * for the question lists, {total, listInfo}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.*;

final class MainApi {
    /** JSESSIONID to login name. */
    private static final Map<String, String> sessions = new HashMap<>();
    private static String lastLogin;

    private MainApi() {
    }

    static String handle(Req r) {
        switch (r.path) {
            case "/versionAndroid.jsp": return db.getAsJsonObject("version").toString();
            case "/visitor/auth.action": return login(r);
            case "/visitor/getCourseByCondition.action": return courses(r);
            case "/visitor/checkExist.action":
                return account(r.get("mobileNo")) != null ? ok("用户已存在", null) : o("SUCCESS", "0", "MSG", "用户不存在").toString();
            case "/visitor/sendSmsCode.action": return sendSms(r.get("mobile_no"), r.get("msg_type"));
            case "/teacher/logined/sendSmsCodeLogined.action": return sendSms(r.get("loginId"), r.get("msg_type"));
            case "/visitor/registTeacher.action": return register(r);
            case "/visitor/findpwd.action": return findPassword(r);
            case "/visitor/getUserPhoto.action": return photos(r);
            case "/system/modifyCashPwd.action": return cashPassword(r);
            default:
        }
        JsonObject me = me(r);
        if (r.path.endsWith(".action") && me == null) return o("SUCCESS", "0", "MSG", "请先登录", "total", 0, "listInfo", new JsonArray()).toString();
        String code = s(me, "USERCODE");
        switch (r.path) {
            case "/teacher/qa/respond/mobileGetTableData.action": return list(r, questions("open", null), 0);
            case "/teacher/qa/answeringList/mobileGetTableData.action": return list(r, questions("answering", code), 1);
            case "/teacher/qa/answeredList/mobileGetTableData.action": return list(r, questions("answered", code), 2);
            case "/teacher/qa/respond/getRush.action": return grab(r, code);
            case "/teacher/qa/answeringList/cancle.action":
            case "/teacher/qa/answeringList/refuse.action": return giveUp(r, code);
            case "/teacher/qa/respond/mobileAnswerQuestion.action": return answer(r, me);
            case "/teacher/qa/answeredList/getdesc.action": return evaluation(r, code);
            case "/teacher/qa/answeredList/doappeal.action": return appeal(r, code);
            case "/teacher/tutor/getTutorListTApp.action": return timetable(r, code);
            case "/teacher/qa/respond/mobileRemedialStu.action": return coachedStudents(me);
            case "/system/getUserInfo.action": return userInfo(me);
            case "/teacher/qa/answeredList/count.action":
                return ok(null, o("tlz", n(me, "tlz"), "Answered", questions("answered", code).size(), "Answering", questions("answering", code).size()));
            case "/teacher/system/savetea.action": return saveTeacher(r, me);
            case "/teacher/system/getQgbDetails.action": return ledger(r, code);
            case "/teacher/system/mobilecashroad.action": return cashRule(me);
            case "/teacher/system/saverechargeinfo.action": return withdraw(r, me);
            case "/teacher/system/mobilecashrecord.action": return withdrawals(r, code);
            default:
                if (r.path.endsWith(".action")) {
                    r.code = 404;
                    return fail("接口不存在");
                }
                // Question pictures and answer voices are plain files under the same hosts.
                return sendFile(r, r.path.substring(1));
        }
    }

    private static String ok(String msg, JsonElement data) {
        return o("SUCCESS", "1", "MSG", msg == null ? "成功" : msg, "DATA", data).toString();
    }

    private static String fail(String msg) {
        return o("SUCCESS", "0", "MSG", msg).toString();
    }

    private static JsonObject account(String loginId) {
        return loginId.isEmpty() ? null : find("accounts", "loginId", loginId);
    }

    /**
     * The logged-in teacher: by the JSESSIONID field, the x-auth-token header or the JSESSIONID
     * cookie; some requests carry none, so then by the phone number they name, else the last login.
     */
    private static JsonObject me(Req r) {
        String sid = r.get("JSESSIONID");
        if (sid.isEmpty()) sid = r.header("x-auth-token");
        if (sid.isEmpty()) sid = r.header("Cookie").replaceFirst(".*JSESSIONID=([^;]*).*", "$1");
        String login = sessions.get(sid);
        for (String k : new String[]{"mobileNo", "phoneNo"}) {
            JsonObject a = login == null ? account(r.get(k)) : null;
            if (a != null && s(a, "USERTYPE").equals("TEA")) login = s(a, "loginId");
        }
        return account(login != null ? login : lastLogin != null ? lastLogin : "");
    }

    private static String login(Req r) {
        JsonObject a = account(r.get("loginId"));
        if (a == null || !s(a, "password").equals(r.get("loginPwd"))) return o("SUCCESS", 0, "MSG", "用户名或密码错误").toString();
        String sid = "";
        if (s(a, "USERTYPE").equals("TEA")) {
            sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sessions.put(sid, s(a, "loginId"));
            lastLogin = s(a, "loginId");
            r.ex.getResponseHeaders().set("x-auth-token", sid);
        }
        JsonObject d = o("JSESSIONID", sid, "logintime", now(), "USERTYPE", s(a, "USERTYPE"), "grade", s(a, "grade"),
                "LOGINID", s(a, "loginId"), "USERNAME", s(a, "USERNAME"), "USERCODE", s(a, "USERCODE"), "course", s(a, "course"),
                "loginId", s(a, "loginId"), "tlz", n(a, "tlz"), "stage", s(a, "stage"));
        return o("SUCCESS", 1, "MSG", "登录成功", "DATA", d).toString();
    }

    private static String courses(Req r) {
        JsonArray codes = db.getAsJsonObject("sectionCourses").getAsJsonArray(r.get("xb").isEmpty() ? "01" : r.get("xb"));
        if (codes == null) return fail("学段不存在");
        JsonArray l = new JsonArray();
        for (JsonElement c : codes) l.add(o("DM", c.getAsString(), "MC", s(db.getAsJsonObject("courseNames"), c.getAsString())));
        return ok(null, l);
    }

    private static String sendSms(String mobile, String type) {
        if (!mobile.matches("1\\d{10}")) return fail("手机号不正确");
        sms(mobile, type);
        return ok("验证码已发送", null);
    }

    private static String register(Req r) {
        String mobile = r.get("mobileNo");
        if (account(mobile) != null) return fail("用户已存在");
        if (r.get("password").isEmpty() || !r.get("password").equals(r.get("confirm"))) return fail("两次密码不一致");
        if (!smsOk(mobile, "1", r.get("smsCode"))) return fail("验证码错误");
        String xb = r.get("xb"), name = r.get("realname").isEmpty() ? mobile : r.get("realname");
        db.getAsJsonArray("accounts").add(o("loginId", mobile, "password", r.get("password"), "USERTYPE", "TEA",
                "USERCODE", id("T"), "USERNAME", name, "teaname", name, "course", r.get("course"), "grade", "", "stage", xb,
                "grade_term", s(db.getAsJsonObject("sectionNames"), xb), "vip", "0", "identity", r.get("kind"), "type", r.get("kind"),
                "photo", "", "kingo_coin", 0, "tlz", 0, "cashPwd", "", "students", new JsonArray()));
        return ok("注册成功", null);
    }

    private static String findPassword(Req r) {
        JsonObject a = account(r.get("mobileNo"));
        if (a == null) return fail("用户不存在");
        if (r.get("newpwd").isEmpty() || !smsOk(s(a, "loginId"), "3", r.get("smscode"))) return fail("验证码错误");
        a.addProperty("password", r.get("newpwd"));
        return ok("修改成功", null);
    }

    private static String cashPassword(Req r) {
        JsonObject a = account(r.get("mobileNo"));
        if (a == null) return fail("手机号不存在");
        if (r.get("cashPwd").isEmpty() || !smsOk(s(a, "loginId"), "6", r.get("smscode"))) return fail("验证码错误");
        a.addProperty("cashPwd", r.get("cashPwd"));
        return ok("提现密码修改成功", null);
    }

    private static String photos(Req r) {
        JsonArray l = new JsonArray();
        for (String c : r.get("userCodeStr").split(",")) {
            JsonObject st = find("students", "usercode", c), a = find("accounts", "USERCODE", c);
            if (st != null) l.add(o("usercode", c, "xm", s(st, "xm"), "photo", s(st, "photo")));
            else if (a != null) l.add(o("usercode", c, "xm", s(a, "USERNAME"), "photo", s(a, "photo")));
        }
        return o("SUCCESS", "1", "NUM", l.size(), "DATA", l).toString();
    }

    // ---- questions ----

    /** Questions in a state ("open", "answering", "answered"), of one teacher unless null, newest first. */
    private static List<JsonObject> questions(final String state, String teacher) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject q : all("questions"))
            if (s(q, "state").equals(state) && (teacher == null || s(q, "teacher").equals(teacher))) l.add(q);
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return time(b).compareTo(time(a));
            }

            private String time(JsonObject q) {
                return state.equals("open") ? s(q, "created") : state.equals("answering") ? s(q, "accepted") : s(q.getAsJsonObject("answer"), "time");
            }
        });
        return l;
    }

    private static JsonObject question(Req r) {
        return find("questions", "id", r.get("questionId"));
    }

    private static JsonObject student(JsonObject q) {
        JsonObject st = find("students", "usercode", s(q, "student"));
        return st == null ? o("usercode", s(q, "student"), "xm", "", "photo", "") : st.deepCopy();
    }

    private static String solution(JsonObject q) {
        JsonObject a = q.getAsJsonObject("answer");
        return s(a, "text") + s(a, "imgs");
    }

    /** One of the three lists; kind 0 open, 1 waiting for my answer, 2 answered. */
    private static String list(Req r, List<JsonObject> qs, int kind) {
        JsonArray l = new JsonArray();
        int row = 0, size = r.num("pageSize", 10), pageNo = r.num("currentPage", 1);
        for (JsonObject q : page(qs, pageNo, size)) {
            JsonObject st = student(q), it;
            row++;
            if (kind < 2) {
                it = o("question_id", s(q, "id"), "book_subject", s(q, "subject"), "study_section", s(q, "section"), "title", s(q, "title"),
                        "QUESTION_DESC", s(q, "desc"), "create_date", s(q, "created"), "rs_state", String.valueOf(kind), "USER_CODE", s(q, "student"),
                        "ROW_ID", (pageNo - 1) * size + row, "stuName", s(st, "xm"), "kinggo_coin", s(q, "coin"), "student", st);
                if (kind == 1) {
                    it.addProperty("ACCEPT_TIME", s(q, "accepted"));
                    it.addProperty("toDay", now());
                    it.addProperty("to_answer_type", s(q, "type"));
                }
            } else {
                JsonObject a = q.getAsJsonObject("answer");
                JsonObject ans = o("sol_desc", solution(q), "answer_time", s(a, "time"), "create_id", s(q, "teacher"), "create_date", s(a, "time"),
                        "user_code", s(q, "teacher"), "question_id", s(q, "id"), "answer_id", s(a, "id"), "voice", s(a, "voice"));
                it = o("QUESTION_ID", s(q, "id"), "USER_CODE", s(q, "student"), "TITLE", s(q, "title"), "answer", ans,
                        "EVALUE_TIME", s(q, "evalueTime"), "toDay", now(), "appraise", s(q, "appraise"), "XM", s(st, "xm"), "STARS", s(q, "stars"),
                        "STUDY_SECTION", s(q, "section"), "BOOK_SUBJECT", s(q, "subject"), "student", st, "CUR_STATE", s(q, "cur"),
                        "RS_STATE", "2", "ROW_ID", (pageNo - 1) * size + row, "QUESTION_DESC", s(q, "desc"), "CREATE_DATE", s(q, "created"),
                        "KINGGO_COIN", n(q, "coin"));
            }
            l.add(it);
        }
        return o("total", qs.size(), "listInfo", l).toString();
    }

    private static String grab(Req r, String code) {
        JsonObject q = question(r);
        if (q == null) return fail("题目不存在");
        // A repeated request (Volley retries) by the same teacher succeeds again.
        if (s(q, "state").equals("answering") && s(q, "teacher").equals(code) && s(q, "type").equals("0")) return ok("抢题成功", null);
        if (!s(q, "state").equals("open")) return fail("该题已被其他老师抢答");
        q.addProperty("state", "answering");
        q.addProperty("teacher", code);
        q.addProperty("type", "0");
        q.addProperty("accepted", now());
        return ok("抢题成功", null);
    }

    /** Give up a grabbed question (cancle) or refuse an assigned one (refuse): it goes back to the open list. */
    private static String giveUp(Req r, String code) {
        JsonObject q = question(r);
        if (q == null || !s(q, "state").equals("answering") || !s(q, "teacher").equals(code)) return fail("题目不在待解答列表中");
        q.addProperty("state", "open");
        q.remove("teacher");
        q.remove("type");
        q.remove("accepted");
        return ok(r.path.endsWith("refuse.action") ? "已拒绝" : "已放弃", null);
    }

    /** The answer upload: text fields in the query, the voice and pictures as multipart files. */
    private static String answer(Req r, JsonObject me) {
        JsonObject q = question(r);
        String code = s(me, "USERCODE");
        if (q == null || !s(q, "teacher").equals(code)) return fail("题目不存在");
        boolean first = s(q, "state").equals("answering");
        JsonObject a = q.getAsJsonObject("answer");
        if (!first && !(s(q, "state").equals("answered") && s(a, "id").equals(r.get("answerId")))) return fail("该题不能解答");
        if (r.get("tanswer").trim().isEmpty()) return fail("答案不能为空");
        if (first) a = o("id", id("A"), "imgs", "", "voice", "");
        StringBuilder imgs = new StringBuilder();
        int i = 0;
        for (Part f : r.parts) {
            String ext = f.ext().isEmpty() ? "jpg" : f.ext(), path = "upload/answer/" + s(a, "id") + "_" + (++i) + "." + ext;
            putFile(path, f.data, ext);
            if (ext.matches("aac|amr|mp3|m4a|wav|3gp")) a.addProperty("voice", path);
            else imgs.append("<img src=\"").append(path).append("\">");
        }
        if (imgs.length() > 0) a.addProperty("imgs", imgs.toString());
        a.addProperty("text", "<p>" + r.get("tanswer").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</p>");
        a.addProperty("time", now());
        q.add("answer", a);
        if (first) {
            q.addProperty("state", "answered");
            q.addProperty("cur", "3");
            q.addProperty("stars", "-1");
            coins(me, 0, "5", n(q, "coin"), "");
        }
        return ok("上传成功", null);
    }

    private static String evaluation(Req r, String code) {
        JsonObject q = question(r);
        if (q == null || !s(q, "state").equals("answered") || !s(q, "teacher").equals(code)) return fail("题目不存在");
        JsonObject ap = q.getAsJsonObject("appeal");
        JsonObject d = o("cur_state", s(q, "cur"), "TEACHERID", code, "evalue_content", s(q, "evalue"), "kinggo_coin", s(q, "coin"),
                "stars", s(q, "stars"), "sol_desc", solution(q), "question_id", s(q, "id"), "title", s(q, "title"), "appraise", s(q, "appraise"),
                "question_desc", s(q, "desc"), "pay_type", "1", "book_subject", s(q, "subject"), "study_section", s(q, "section"),
                "answer_id", s(q.getAsJsonObject("answer"), "id"));
        if (ap != null) {
            d.addProperty("facts_desc", s(ap, "text"));
            d.addProperty("FACTS_DESC", s(ap, "text"));
            d.addProperty("appeal_status", s(ap, "status"));
            d.addProperty("deal_result", s(ap, "result"));
        }
        return ok(null, d);
    }

    private static String appeal(Req r, String code) {
        JsonObject q = question(r);
        if (q == null || !s(q, "teacher").equals(code) || !s(q, "cur").equals("4")) return fail("该题不能申诉");
        if (r.get("aplcontent").trim().isEmpty()) return fail("申诉内容不能为空");
        q.addProperty("cur", "5");
        q.add("appeal", o("text", r.get("aplcontent"), "status", "0", "result", "", "time", now()));
        return ok("提交成功", null);
    }

    // ---- coaching ----

    private static String timetable(Req r, String code) {
        List<JsonObject> l = new ArrayList<>();
        String name = r.get("studentName").trim(), from = r.get("beginDate"), to = r.get("endDate"), status = r.get("status");
        for (JsonObject t : all("timetable")) {
            String day = s(t, "time_slot").length() >= 10 ? s(t, "time_slot").substring(0, 10) : "";
            if (s(t, "teacher").equals(code) && s(t, "student").contains(name) && (status.isEmpty() || s(t, "do_it_status").equals(status))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                JsonObject c = t.deepCopy();
                c.remove("teacher");
                l.add(c);
            }
        }
        return o("SUCCESS", "1", "NUM", l.size(), "DATA", array(page(l, r.num("pageNum", 1), r.num("pageSize", 10)))).toString();
    }

    private static String coachedStudents(JsonObject me) {
        JsonArray l = new JsonArray();
        for (JsonElement c : me.getAsJsonArray("students")) {
            JsonObject st = find("students", "usercode", c.getAsString()), u = new JsonObject();
            if (st == null) continue;
            for (Map.Entry<String, JsonElement> e : st.entrySet())
                u.add(e.getKey().equals("logintime") ? "logintime" : e.getKey().toUpperCase(), e.getValue());
            l.add(u);
        }
        return ok(null, l);
    }

    // ---- profile and wallet ----

    private static String userInfo(JsonObject a) {
        JsonObject d = o("LOGINID", s(a, "loginId"), "USERCODE", s(a, "USERCODE"), "grade_term", s(a, "grade_term"), "type", s(a, "type"),
                "stage", s(a, "stage"), "teaname", s(a, "teaname"), "course", s(a, "course"), "vip", s(a, "vip"), "identity", s(a, "identity"),
                "kingo_coin", n(a, "kingo_coin"), "USERTYPE", s(a, "USERTYPE"), "grade", s(a, "grade"), "USERNAME", s(a, "USERNAME"),
                "sjhm", s(a, "loginId"), "loginId", s(a, "loginId"));
        if (!s(a, "photo").isEmpty()) d.addProperty("photo", s(a, "photo"));
        return o("SUCCESS", 1, "MSG", "成功", "DATA", d).toString();
    }

    private static String saveTeacher(Req r, JsonObject a) {
        String[][] map = {{"xm", "teaname"}, {"jsnj", "grade"}, {"jskc", "stage"}, {"photo", "photo"}};
        for (String[] m : map) if (!r.get(m[0]).isEmpty()) a.addProperty(m[1], r.get(m[0]));
        return ok("保存成功", null);
    }

    /** Adds a ledger line and changes the coins: type 0 income, 1 expense. */
    private static void coins(JsonObject a, int type, String item, int qgb, String order) {
        a.addProperty("kingo_coin", n(a, "kingo_coin") + (type == 0 ? qgb : -qgb));
        db.getAsJsonArray("ledger").add(o("user_code", s(a, "USERCODE"), "serial_no", id("L"), "trans_type", type, "trans_item", item,
                "qgb", qgb, "trans_date", System.currentTimeMillis(), "order_id", order));
    }

    private static String ledger(Req r, String code) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : all("ledger")) {
            if (!s(e, "user_code").equals(code)) continue;
            JsonObject c = e.deepCopy();
            c.addProperty("freeze_type", 0);
            c.addProperty("dateStr", date(e.get("trans_date").getAsLong()));
            l.add(c);
        }
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("trans_date").getAsLong(), a.get("trans_date").getAsLong());
            }
        });
        return o("SUCCESS", "1", "DATA", array(page(l, r.num("currentPage", 1), r.num("pageSize", 10)))).toString();
    }

    private static String cashRule(JsonObject a) {
        int rate = db.get("cashRate").getAsInt(), c = n(a, "kingo_coin");
        return ok(null, o("maxcashmoney", String.valueOf(c / rate), "txParamRate", String.valueOf(rate), "qgbquantity", String.valueOf(c)));
    }

    private static String withdraw(Req r, JsonObject a) {
        int rate = db.get("cashRate").getAsInt(), money = r.num("paymoney", 0);
        if (money <= 0 || money % 100 != 0) return fail("提现金额须为100的整数倍");
        if (money * rate > n(a, "kingo_coin")) return fail("青果币不足");
        if (r.get("card_No").trim().isEmpty()) return fail("请填写支付宝账号");
        if (s(a, "cashPwd").isEmpty()) return fail("请先设置提现密码");
        if (!s(a, "cashPwd").equalsIgnoreCase(r.get("cashPwd"))) return fail("提现密码错误");
        String phone = r.get("phoneNo").isEmpty() ? s(a, "loginId") : r.get("phoneNo");
        if (!smsOk(phone, "5", r.get("smscode"))) return fail("验证码错误");
        String order = id("TX");
        coins(a, 1, "2", money * rate, order);
        db.getAsJsonArray("withdrawals").add(o("user_code", s(a, "USERCODE"), "ORDER_NO", order, "QGB", money * rate, "CASH_AMT", money,
                "VERIFY_STATUS", "0", "CREATE_DATE", now(), "card_No", r.get("card_No")));
        return o("SUCCESS", "1", "MSG", "申请提交成功", "DATA", order).toString();
    }

    /** Withdrawal records, newest first, as bean.RecordBean: DATA {n: the count, totalpage, info}. */
    private static String withdrawals(Req r, String code) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : all("withdrawals")) {
            if (!s(w, "user_code").equals(code)) continue;
            l.add(0, o("QGB", n(w, "QGB"), "VERIFY_STATUS", s(w, "VERIFY_STATUS"), "ORDER_NO", s(w, "ORDER_NO"),
                    "CREATE_DATE", s(w, "CREATE_DATE"), "CASH_AMT", n(w, "CASH_AMT")));
        }
        int size = Math.max(1, r.num("pageSize", 10));
        return ok(null, o("n", String.valueOf(l.size()), "totalpage", (l.size() + size - 1) / size,
                "info", array(page(l, r.num("currentPage", 1), size))));
    }
}
