/*
 * Robolectric tests of LoginActivity: a plain login, three refusals, a login that fails offline,
 * the automatic re-login from a stored session, how the version check treats the stored
 * x-auth-token, and the update flow that downloads an APK and starts the installer. The tests
 * share the user_info preferences and the VolleyUtil request queue with the activity. Some
 * therefore watch for a given request with a RequestFinishedListener and remove it in a finally
 * block. serveWithoutLength is a one-shot local HTTP server used by the update test to check
 * downloads that carry no length.
 */
package com.dorlalia.kewaiwang.login;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dorlalia.kewaiwang.MainActivity;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;
import com.dorlalia.kewaiwang.utils.VolleyUtil;
import com.dorlalia.kewaiwang.utils_new.StrUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.dorlalia.kewaiwang.TestSupport.PASSWORD;
import static com.dorlalia.kewaiwang.TestSupport.TEACHER;
import static com.dorlalia.kewaiwang.TestSupport.nextStarted;
import static com.dorlalia.kewaiwang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /** A download server that sends no length: the file comes in two pieces, the second a moment later. */
    private static int serveWithoutLength(byte[] file) throws IOException {
        // Port 0 asks for any free port, and binding to loopback keeps the server local.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // The server socket closes together with the connection, so it serves exactly one
            // request.
            try (ServerSocket ss = server; Socket s = ss.accept(); OutputStream out = s.getOutputStream()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                while (!request.readLine().isEmpty()) ;
                // The request headers are read up to the blank line and ignored; the reply has
                // Connection: close and no Content-Length, so the client can only find the end
                // when the socket closes.
                out.write("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // For 30 bytes: 15 go out now and 15 after the pause, so a reader that stops at
                // the first short read saves only half.
                out.write(file, 0, file.length / 2);
                out.flush();
                Thread.sleep(300);
                out.write(file, file.length / 2, file.length - file.length / 2);
            } catch (Exception e) {
                // The thread cannot fail the test itself, so errors are only printed; the
                // file-size assertion catches a broken download.
                e.printStackTrace();
            }
        }).start();
        // Returned at once; accept waits inside the thread.
        return server.getLocalPort();
    }

    @Test
    public void loginOpensMainActivity() {
        // TestSupport.login returns the intent the login started.
        Intent main = TestSupport.login(TEACHER, PASSWORD);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Login stores the account in user_info under userAccount.
        assertEquals("13800000001", RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userAccount", ""));
    }

    /** Opened again after a login (no session, so no second login), the version check's answer, which carries no token, keeps the login's x-auth-token. */
    @Test
    public void versionCheckKeepsTheLoginToken() {
        TestSupport.login(TEACHER, PASSWORD);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String token = prefs.getString("x-auth-token", "");
        // Without JSESSIONID the new screen has no session to log in with, so the token can only
        // change through the version check's answer.
        prefs.edit().remove("JSESSIONID").commit();
        AtomicBoolean answered = new AtomicBoolean();
        // Matches the version check's URL, so the wait ends on that answer and not on another
        // request.
        RequestQueue.RequestFinishedListener<Object> listener = r -> {
            if (r.getUrl().contains("versionAndroid")) answered.set(true);
        };
        RequestQueue queue = VolleyUtil.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.addRequestFinishedListener(listener);
        try {
            Robolectric.buildActivity(LoginActivity.class).setup();
            waitUntil("the version check's answer", answered::get);
        } finally {
            queue.removeRequestFinishedListener(listener);
        }
        // The login stored a 32-character token, so the equality below cannot pass merely because
        // both values are empty.
        assertEquals(32, token.length());
        assertEquals(token, prefs.getString("x-auth-token", ""));
    }

    /** Empty name, wrong password and a student account each get their message, and no main screen. */
    @Test
    public void refusesEmptyNameWrongPasswordAndStudent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row holds a name, a password and the toast expected for them.
        String[][] cases = {{"", PASSWORD, "用户名不能为空"}, {TEACHER, "654321", "用户名或密码错误"},
                {"13900000001", PASSWORD, "该账号为学生帐号，请输入正确的老师账号进行登录"}};
        for (final String[] c : cases) {
            // Reset so a toast from the previous case cannot satisfy this case's wait.
            ShadowToast.reset();
            ((EditText) login.findViewById(R.id.user_name_login)).setText(c[0]);
            ((EditText) login.findViewById(R.id.user_pass_login)).setText(c[1]);
            login.findViewById(R.id.login_bt).performClick();
            waitUntil(c[2], () -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // No case may have started any activity.
        assertNull(nextStarted(login));
    }

    /** A login request that fails (no network) closes its progress dialog, so the screen can be used again. */
    @Test
    public void failedLoginClosesItsDialog() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name_login)).setText(TEACHER);
        ((EditText) login.findViewById(R.id.user_pass_login)).setText(PASSWORD);
        // Cuts the network and returns the previous ProxySelector, which the finally restores.
        ProxySelector direct = TestSupport.offline();
        try {
            login.findViewById(R.id.login_bt).performClick();
            // Read right after the click, this is the progress dialog the login opened.
            Dialog progress = ShadowDialog.getLatestDialog();
            waitUntil("login dialog closed", () -> !progress.isShowing());
        } finally {
            ProxySelector.setDefault(direct);
        }
        assertEquals(StrUtil.one, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(login));
    }

    /** A stored session logs in again by itself once the version check finds nothing newer. */
    @Test
    public void storedSessionLogsInAtStart() {
        // A non-empty session id, with a stored name and password, makes the screen log in without
        // anything being typed.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("JSESSIONID", "OLD").putString("userName", TEACHER).putString("password", PASSWORD).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The re-login comes after the version check's answer, so the test polls for the started
        // activity.
        waitUntil("MainActivity", () -> nextStarted(login) != null);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /**
     * The server offers version 1 (its seed); here the installed build is made version 0, so the
     * offer is newer: the dialog shows, and confirming downloads the APK and hands it to the installer.
     */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the installed versionCode to 0 makes the server's version 1 newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        // Granted so the download may write under external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As in a new process: the static path is set once, by whichever test loaded the class.
        LoginActivity.FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kewaiwang/";
        TestSupport.clearFileProviderRoots();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("    有新版本可以更新", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_submit).performClick();
        waitUntil("installer", () -> nextStarted(login) != null);
        Intent install = nextStarted(login);
        // The installer intent carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The server's APK is expected to be 22 bytes, so this checks the whole file was saved.
        assertEquals(22, new File(LoginActivity.FILE_PATH + "kwwtea.apk").length());
        // a server that sends no length gets the whole file saved too
        shadowOf(login).getNextStartedActivity();
        // The first installer intent was consumed on the line above, so the wait below sees only
        // the one this download starts.
        login.apk_path = "http://127.0.0.1:" + serveWithoutLength(new byte[30]) + "/kwwtea.apk";
        login.showDownloadDialog();
        waitUntil("installer", () -> nextStarted(login) != null);
        // Only the full 30 bytes pass this check, not the first 15.
        assertEquals(30, new File(LoginActivity.FILE_PATH + "kwwtea.apk").length());
    }
}
