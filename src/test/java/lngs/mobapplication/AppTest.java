/*
 * Robolectric tests that drive the app's screens end to end: the launcher, the welcome screen, QR
 * scanning on the home screen, the face check posting to a local HTTPS verification server, and
 * the TestingAct pages. Camera frames are built as NV21 arrays and pushed through the shadow
 * camera's preview callback. Started activities are taken from each shadow's queue, and their
 * results are fed back with receiveResult. The server field is filled on first use within a test
 * and stopped after it.
 */
package lngs.mobapplication;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import lngs.mobapplication.slientlive.*;
import lngs.mobapplication.ui.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import verify.VerifyServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * JSON with the six keys that UserInfo's fields carry; tests encode it as a QR code, pass it
     * as a scan result, or rename a key.
     */
    private static final String PERSON = "{\"perName\":\"张三\",\"zcdjywseq\":\"YW2023001\",\"regorg\":\"沈阳市市场监督管理局\","
            + "\"certNo\":\"210102199001011234\",\"effDate\":\"20150101\",\"expDate\":\"00000000\"}";
    /**
     * The text the face check must end on when verification fails, whether the server refuses or
     * the request itself fails.
     */
    private static final String FAILED = "验证失败,请稍后再试..";

    private HttpServer server;
    private ActivityController<TestingAct> screen;

    @After
    public void stopTheStandIn() {
        // Only tests that open the face check start a server, and stop(0) closes it without delay
        // so the next test can bind the same port.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Hands the screen's camera a 640x480 NV21 frame: grey, with the QR code of text if any. */
    private static void show(Activity screen, String text) throws Exception {
        // NV21 holds a full-size Y plane followed by a half-size interleaved chroma plane: 307200
        // plus 153600, which is 460800 bytes for 640x480.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Without text a placeholder is still encoded, though the loop draws none of it; the UTF-8
        // hint keeps PERSON's Chinese text intact.
        BitMatrix code = new QRCodeWriter().encode(text == null ? "-" : text, BarcodeFormat.QR_CODE, 400, 400,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int i = 0; i < frame.length; i++) {
            // The 400x400 code sits at column 120 and row 40, so it is centred across the 640
            // columns and ends at row 440.
            int x = i % 640 - 120, y = i / 640 - 40;
            boolean dark = text != null && x >= 0 && x < 400 && y >= 0 && y < 400 && code.get(x, y);
            // Chroma bytes get 128. Y bytes are 0 on dark modules, else a gradient running from
            // 200 at column 0 down to 121 at column 639.
            frame[i] = (byte) (i >= 640 * 480 ? 128 : dark ? 0 : 200 - i % 640 / 8);
        }
        // This reads the private field named camera, so every screen passed here must keep its
        // open Camera under that name.
        shadowOf(ReflectionHelpers.<Camera>getField(screen, "camera")).invokePreviewCallback(frame);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static Intent started(Activity screen, Class<?> type) {
        // Each call pops one start from the shadow's queue; if nothing was started, the intent is
        // null and the next line throws.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static android.graphics.Bitmap picture(Activity screen, int id) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Drains the main looper, then polls done every 50 ms up to 200 times, about 10 seconds,
        // idling after each sleep so background answers get handled. On timeout it returns
        // quietly.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MainHomeAct homeScanning() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        MainHomeAct home = buildActivity(MainHomeAct.class).setup().get();
        click(home, R.id.rl_qrcode);
        return home;
    }

    private static MainHomeAct homeAfterScan(String text) throws InterruptedException {
        MainHomeAct home = homeScanning();
        Intent result = new Intent().putExtra("extra_string", text);
        // Hands home a scan result as if ScanQrCodeAct had decoded text, skipping the camera;
        // idleUntil(() -> true) just drains the looper once.
        shadowOf(home).receiveResult(started(home, ScanQrCodeAct.class), Activity.RESULT_OK, result);
        idleUntil(() -> true);
        return home;
    }

    /** The app's start (README.md): the manifest's launcher and what it shows. */
    @Test
    public void start() throws ClassNotFoundException {
        Activity host = buildActivity(Activity.class).get();
        // The launcher is looked up in the manifest instead of by naming a class, and is then
        // asserted to be MainIn.
        Intent launch = host.getPackageManager().getLaunchIntentForPackage(host.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        Activity screen = buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
        System.out.println(launcher.getName() + " shows: " + shadowOf(screen.getWindow().getDecorView()).innerText());
        assertEquals(MainIn.class, launcher);
    }

    @Test
    public void panelAndButtonOpenHomeFromTheRight() {
        // Both the panel and its image must start MainHomeAct sliding in from the right, and each
        // id gets a fresh welcome screen.
        for (int id : new int[]{R.id.rl_in, R.id.image_in}) {
            MainIn welcome = buildActivity(MainIn.class).setup().get();
            click(welcome, id);
            started(welcome, MainHomeAct.class);
            assertEquals(com.mincat.sample.R.anim.slide_in_right, shadowOf(welcome).getPendingTransitionEnterAnimationResourceId());
        }
    }

    @Test
    public void secondBackWithinOneAndAHalfSecondsClosesEveryScreen() throws InterruptedException {
        MainIn welcome = buildActivity(MainIn.class).setup().get();
        MainHomeAct home = buildActivity(MainHomeAct.class).setup().get();
        Thread.sleep(1600); // MainIn counts from its start, on the wall clock
        // The first back only toasts and keeps the screen open; a second one 10 ms later must
        // finish every open screen.
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", getTextOfLatestToast());
        assertFalse(welcome.isFinishing());
        Thread.sleep(10);
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(welcome.isFinishing() && home.isFinishing());
    }

    @Test
    public void scannedQrCodeShowsThePerson() throws Exception {
        MainHomeAct home = homeScanning();
        Intent request = started(home, ScanQrCodeAct.class);
        ActivityController<ScanQrCodeAct> scanner = buildActivity(ScanQrCodeAct.class, request).setup();
        // A frame with no code must leave the scanner running, and the next frame carrying PERSON
        // must make it finish.
        show(scanner.get(), null);
        assertFalse(scanner.get().isFinishing());
        show(scanner.get(), PERSON);
        assertTrue(scanner.get().isFinishing());

        shadowOf(home).receiveResult(request, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        idleUntil(() -> true);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_user_info).getVisibility());
        assertEquals("张三", text(home, R.id.tv_name_desc));
        assertEquals("长期", text(home, R.id.tv_identification_number_end_desc));
        assertEquals("获取用户信息成功", getTextOfLatestToast());
    }

    @Test
    public void scanNeedsNetworkAndCameraAndAFilledResult() throws InterruptedException {
        MainHomeAct home = buildActivity(MainHomeAct.class).setup().get();
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(home, R.id.rl_qrcode);
        assertEquals("没有检测到网络,请联网后再试", getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(home, R.id.rl_qrcode);
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{CAMERA}, asked);
        // Empties the start left by the permission request, so the null check after the denial
        // sees only what the denial started.
        shadowOf(home).getNextStartedActivity();
        // A denial must toast and start nothing; a grant of the same request must then start the
        // scanner.
        home.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("你拒绝了权限申请，可能无法打开相机扫码哟！", getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        started(home, ScanQrCodeAct.class);

        home = homeAfterScan("");
        assertEquals("获取用户信息失败,请稍后再试", getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.rl_user_info).getVisibility());
    }

    @Test
    public void faceCheckOpensOnlyAfterAScanWithTheSixValues() throws InterruptedException {
        MainHomeAct home = buildActivity(MainHomeAct.class).setup().get();
        click(home, R.id.rl_testing);
        assertEquals("请先扫描二维码,获取用户信息", getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home = homeAfterScan(PERSON); // sent as 00000000, shown as "长期"
        click(home, R.id.rl_testing);
        Intent testing = started(home, TestIng.class);
        // The six values must reach TestIng unchanged under these extra names, listed in PERSON's
        // key order.
        String[] extras = {"name", "businessCode", "hierarchicalOrgan", "identificationNumber", "identificationNumberFrom",
                "identificationNumberEnd"};
        String[] values = {"张三", "YW2023001", "沈阳市市场监督管理局", "210102199001011234", "20150101", "00000000"};
        for (int i = 0; i < extras.length; i++) {
            assertEquals(values[i], testing.getStringExtra(extras[i]));
        }
        click(home, R.id.capture_imageview_back);
        assertTrue(home.isFinishing());
    }

    private TestIng openFaceCheck(String person) throws Exception {
        if (server == null) { // pom.xml points the app at it
            server = VerifyServer.start(443);
        }
        MainHomeAct home = homeAfterScan(person);
        click(home, R.id.rl_testing);
        return buildActivity(TestIng.class, started(home, TestIng.class)).setup().get();
    }

    /** Asks for the permissions, takes a face and waits for the verification's answer. */
    private static String checkFace(TestIng testing) throws Exception {
        // Permissions are denied first, so the click must ask for storage and camera in that
        // order; they are granted afterwards, so the second click starts the liveness screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        click(testing, R.id.rl_start_testing);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA},
                shadowOf(testing).getLastRequestedPermission().requestedPermissions);
        shadowOf(testing).getNextStartedActivity(); // the system's permission dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        click(testing, R.id.rl_start_testing);
        Intent request = started(testing, SilentLivenessActivity.class);
        SilentLivenessActivity liveness = buildActivity(SilentLivenessActivity.class, request).setup().get();
        show(liveness, null);
        // Only the result code goes back, with no intent, and the status text must already read as
        // waiting before the answer arrives.
        shadowOf(testing).receiveResult(request, shadowOf(liveness).getResultCode(), null);
        assertEquals("验证中...请稍后！", text(testing, R.id.tv_testing_desc));
        // Waits until the status text leaves the waiting message, then returns whatever answer it
        // settled on.
        idleUntil(() -> !text(testing, R.id.tv_testing_desc).startsWith("验证中"));
        return text(testing, R.id.tv_testing_desc);
    }

    @Test
    public void faceIsCheckedAndVerified() throws Exception {
        TestIng testing = openFaceCheck(PERSON);
        assertEquals("恭喜您,已通过验证！", checkFace(testing));
        // The face must be saved as JPEG under the app's files dir; FF D8 is the JPEG
        // start-of-image marker.
        byte[] jpeg = Files.readAllBytes(new File(testing.getFilesDir(), "sensetime/face.jpg").toPath());
        assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        assertEquals(640, picture(testing, R.id.img_result).getWidth());
        assertEquals(View.GONE, testing.findViewById(R.id.location_logo).getVisibility());
        click(testing, R.id.image_close_act);
        assertTrue(testing.isFinishing());
    }

    @Test
    public void verificationFailsWhenAFieldIsMissingOrTheServerIsDown() throws Exception {
        // Renaming the regorg key leaves that field out of the scan, so the failure comes from the
        // server's own answer.
        TestIng testing = openFaceCheck(PERSON.replace("\"regorg\"", "\"other\""));
        assertEquals(FAILED, checkFace(testing));
        assertEquals(View.VISIBLE, testing.findViewById(R.id.location_logo).getVisibility());
        // After stop(0) the field stays set, so openFaceCheck does not restart the server and the
        // second post fails as a request.
        server.stop(0);
        assertEquals(FAILED, checkFace(openFaceCheck(PERSON)));
        // the first failure was the server's answer, the second a failed request
        assertEquals(1, ShadowLog.getLogsForTag("TestIng").stream().filter(log -> log.msg.startsWith("请求失败")).count());
    }

    /** The bottom button of TestingAct; the liveness screen takes a picture, or the user leaves it by back. */
    private void check(boolean picture) throws Exception {
        click(screen.get(), R.id.btn_start);
        Intent request = started(screen.get(), SilentLivenessActivity.class);
        SilentLivenessActivity liveness = buildActivity(SilentLivenessActivity.class, request).setup().get();
        if (picture) {
            show(liveness, null);
        } else {
            // Leaving by back without a picture yields RESULT_CANCELED, 0, which the start page
            // must show as its code.
            liveness.onBackPressed();
        }
        // The system delivers results while the host is paused, before onResume, so the fragments'
        // onResume sees the new state.
        screen.pause();
        shadowOf(screen.get()).receiveResult(request, shadowOf(liveness).getResultCode(), null);
        screen.resume();
        idleUntil(() -> true);
    }

    @Test
    public void passedCheckShowsTheFaceOnTheResultPage() throws Exception {
        screen = buildActivity(TestingAct.class).setup();
        assertEquals("请正对屏幕,保持面部在取景范围内", text(screen.get(), R.id.tv_start_desc));
        assertEquals("开始检测", text(screen.get(), R.id.btn_start));
        check(true);
        assertSame(SilentLivenessImageHolder.getImageData(), picture(screen.get(), R.id.img_face));
        assertEquals("重新检测", text(screen.get(), R.id.btn_start));
        click(screen.get(), R.id.image_close_act);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void failedCheckBringsBackTheStartPageTellingItsCode() throws Exception {
        screen = buildActivity(TestingAct.class).setup();
        check(true);
        check(false);
        // After a failed check that follows a passed one, the result page must be gone from the
        // view tree, so img_face is not found.
        assertNull(screen.get().findViewById(R.id.img_face));
        assertEquals("检测失败(结果码 0),请重新检测", text(screen.get(), R.id.tv_start_desc));
        assertEquals("开始检测", text(screen.get(), R.id.btn_start));
    }
}
