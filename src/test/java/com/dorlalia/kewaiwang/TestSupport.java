package com.dorlalia.kewaiwang;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.dorlalia.kewaiwang.login.LoginActivity;
import com.dorlalia.kewaiwang.tzxx_new.MessageFragment;
import com.dorlalia.kewaiwang.utils_new.InterfaceTools;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: waiting for the stand-in server's answers, and logging in through LoginActivity. */
public final class TestSupport {
    public static final String TEACHER = "13800000001";
    public static final String PASSWORD = "123456";

    /** The launcher screen of the last login(): it has finished, and a test may end its life as Android would. */
    public static ActivityController<LoginActivity> loginScreen;

    private TestSupport() {
    }

    /**
     * Runs the main looper until the condition holds: network answers come from other threads. The
     * looper's clock moves on with the time waited, so delayed messages run too.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(25);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity that the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Logs in by hand on the launcher screen and returns the MainActivity intent it starts. */
    public static Intent login(String user, String password) {
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity login = loginScreen.get();
        ((EditText) login.findViewById(R.id.user_name_login)).setText(user);
        ((EditText) login.findViewById(R.id.user_pass_login)).setText(password);
        login.findViewById(R.id.login_bt).performClick();
        waitUntil("MainActivity after login", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = nextStarted(login);
                return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        return shadowOf(login).getNextStartedActivity();
    }

    /** The last SMS code the stand-in gateway issued to the phone, from the server's log. */
    public static String smsCode(String phone) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("target/stub-server.log"), StandardCharsets.UTF_8);
        String code = null;
        Pattern p = Pattern.compile("SMS to " + phone + " msg_type \\S+ code (\\d{6})");
        for (String line : lines) {
            Matcher m = p.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** How many lines of the stand-in server's log the regular expression finds something in. */
    public static long serverLogCount(String regex) throws Exception {
        Pattern p = Pattern.compile(regex);
        return Files.readAllLines(Paths.get("target/stub-server.log"), StandardCharsets.UTF_8).stream().filter(l -> p.matcher(l).find()).count();
    }

    /** As when the network is down: every new connection goes to a closed port. Returns the selector to put back. */
    public static ProxySelector offline() {
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return before;
    }

    /** How many of Volley's dispatcher threads are alive: each request queue that was started holds five. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    /**
     * What the stand-in server answers now to a POST of the logged-in app (its JSESSIONID), e.g.
     * "/system/getUserInfo.action", to compare a screen with data that other tests change.
     */
    public static JSONObject post(String path, String... params) throws Exception {
        String sid = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getString("JSESSIONID", "");
        StringBuilder body = new StringBuilder("source=mobile&JSESSIONID=" + sid);
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.service.example" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(readAllBytes(in), StandardCharsets.UTF_8));
        }
    }

    /** Clicks the button that asks for an SMS code to the phone, and returns the new code from the server's log. */
    public static String clickForSmsCode(View button, final String phone) throws Exception {
        final String before = smsCode(phone);
        button.performClick();
        waitUntil("SMS code to " + phone, () -> smsCode(phone) != null && !smsCode(phone).equals(before));
        return smsCode(phone);
    }

    /** Logs in, opens MainActivity and taps one of its tabs; returns that tab's fragment. */
    public static <T extends Fragment> T mainTab(String user, int tabId, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login(user, PASSWORD)).setup().get();
        main.findViewById(tabId).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Logs the teacher in, opens MainActivity's 消息 tab and returns its MessageFragment. */
    public static MessageFragment messageTab() {
        return mainTab(TEACHER, R.id.tab_message, MessageFragment.class);
    }

    /** Sends a text message as another IM account through the server's REST API; returns the reply. */
    public static String imSend(String fromAccount, String tid, String txt) throws Exception {
        return get(InterfaceTools.msg + "auth/sendMsg?mtp=3&typ=0&tid=" + tid + "&txt=" + URLEncoder.encode(txt, "UTF-8")
                + "&authorization=" + URLEncoder.encode("bearer " + jwt(fromAccount), "UTF-8"));
    }

    /** The IM token (getJWT) of an account, as the app gets it at login. */
    public static String jwt(String account) throws Exception {
        return new JSONObject(get(InterfaceTools.msg + "getJWT?appKey=" + InterfaceTools.appKey + "&userAccount=" + account)).getString("result");
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(readAllBytes(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** FileProvider keeps the storage roots of the first test in a static cache; each test has new folders. */
    public static void clearFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }
}
