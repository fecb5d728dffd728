/*
 * Tests the four ad editor activities against the in-process AdsBackend, which each test starts
 * fresh with "user-42" signed in and stops afterwards. A test opens an editor with the ad id in
 * extra "idkode" and pumps the main looper until the asynchronous load fills the form. It then
 * edits some fields, presses btn_update, and reads the stored ad back from the backend to check
 * both the changed fields and the spinner fields that should not change. The remaining tests cover
 * an unknown id, the back key, an unreachable backend (the proxy pointed at a closed port) and a
 * signed-out user.
 */
package com.seltavan.classifiedads.userlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavan.classifiedads.HttpParse;
import com.seltavan.classifiedads.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import adsbackend.AdsBackend;

@RunWith(RobolectricTestRunner.class)
public class AdEditorsTest {

    /**
     * The loop tests look up editTextJudulIklan, editTextDeskripsi and btn_update on every class
     * here and expect the same toasts from each, so any editor added to this list needs those ids
     * and messages.
     */
    private static final List<Class<? extends Activity>> EDITORS = List.of(
            EditmobilActivity.class, EditmotorActivity.class, EditiklanjasaActivity.class, EditpropertyActivity.class);

    /**
     * A new instance per test; start() reparses ads.json each time, so updates made by one test
     * never reach the next.
     */
    private AdsBackend backend;

    @Before
    public void startBackendAndSignIn() throws Exception {
        // start() also points the JVM's HTTP proxy at its server, so the editors' own URLs reach
        // it unchanged.
        backend = AdsBackend.start();
        // Sign-in must come before any editor opens, because an editor opened with no user leaves
        // for LoginActivity during setup.
        FirebaseAuth.getInstance().signInStandIn("user-42");
    }

    @After
    public void stopBackend() {
        // stop() clears both proxy properties, including a closed port set by a failure test, so
        // the next test starts from the default.
        backend.stop();
    }

    private static <T extends Activity> T open(Class<T> editor, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("idkode", id);
        // setup() runs create, start and resume; the ad load only begins there and finishes later,
        // so callers must wait for it.
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    /** Runs the main looper, where Volley and AsyncTask deliver, until done (at most about 5 s). */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that is already true costs no
        // sleeping.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Asserts after the loop, so a timeout fails the test instead of letting it go on with an
        // unloaded form.
        assertTrue(done.getAsBoolean());
    }

    /** A local port that nothing listens on: pointing the proxy there makes the backend unreachable. */
    private static int closedPort() throws Exception {
        // Port 0 lets the OS choose a free port; the socket closes when the try block ends,
        // leaving the port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static EditText field(Activity editor, int id) {
        return editor.findViewById(id);
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // successive starts in order.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the ad to fill the form, and checks the title, the description and today's date. */
    private void assertLoaded(Activity editor, JSONObject ad, int dateField) throws Exception {
        // The wait ends only on a non-empty title, so an ad whose judul is empty would time out
        // here.
        waitUntil(() -> field(editor, R.id.editTextJudulIklan).length() > 0);
        assertEquals(ad.getString("judul"), field(editor, R.id.editTextJudulIklan).getText().toString());
        assertEquals(ad.getString("deskripsi"), field(editor, R.id.editTextDeskripsi).getText().toString());
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, and nothing is zero-padded: month index 0
        // appears as "1" and day 9 as "9", so the form must use the same format.
        String today = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH);
        assertEquals(today, field(editor, dateField).getText().toString());
    }

    /** Checks that the update kept what the editor's spinners show: the loaded ad's own choices. */
    private static void assertKept(JSONObject before, JSONObject after, String... spinnerFields) throws Exception {
        for (String field : spinnerFields) {
            // The field name is the assertion message, so a failure names the spinner value that
            // changed.
            assertEquals(field, before.getString(field), after.getString(field));
        }
    }

    /** Presses btn_update and checks the reply's toast and the way back to CekpoinloginActivity. */
    private static void save(Activity editor) throws InterruptedException {
        editor.findViewById(R.id.btn_update).performClick();
        // Any toast ends the wait; the next line checks that it was the backend's success reply.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Iklan berhasil diperbarui", ShadowToast.getTextOfLatestToast());
        // On success the editor finishes and returns to CekpoinloginActivity.
        assertTrue(editor.isFinishing());
        assertStarted(editor, CekpoinloginActivity.class);
    }

    @Test
    public void carEditorLoadsAndSavesAnAd() throws Exception {
        // A copy is needed because ad() returns the backend's live object, which update()
        // overwrites in place; without it, before and after would be the same object and
        // assertKept would always pass.
        JSONObject ad = new JSONObject(backend.ad("mobil", "101").toString());
        EditmobilActivity editor = open(EditmobilActivity.class, "101");
        assertLoaded(editor, ad, R.id.Ed_DatePasangIklan);
        // The car and motorcycle editors also load the year into editTextTahun.
        assertEquals(ad.getString("tahun"), field(editor, R.id.editTextTahun).getText().toString());

        // Only the title and the year change, so whatever the spinners submit must match what was
        // loaded.
        field(editor, R.id.editTextJudulIklan).setText("Toyota Avanza 1.5 Veloz");
        field(editor, R.id.editTextTahun).setText("2019");
        save(editor);

        // Read back from the backend after save to confirm that the update POST reached it with
        // the new values.
        assertEquals("Toyota Avanza 1.5 Veloz", backend.ad("mobil", "101").getString("judul"));
        assertEquals("2019", backend.ad("mobil", "101").getString("tahun"));
        // The motorcycle ad names its sale-status field statusjual instead of status.
        assertKept(ad, backend.ad("mobil", "101"), "kondisi", "status", "pajak");
    }

    @Test
    public void motorcycleEditorLoadsAndSavesAnAd() throws Exception {
        JSONObject ad = new JSONObject(backend.ad("motor", "201").toString());
        EditmotorActivity editor = open(EditmotorActivity.class, "201");
        assertLoaded(editor, ad, R.id.Ed_DatePasangIklan);
        assertEquals(ad.getString("tahun"), field(editor, R.id.editTextTahun).getText().toString());

        field(editor, R.id.editTextJudulIklan).setText("Yamaha NMAX 155 ABS");
        field(editor, R.id.editTextTahun).setText("2021");
        save(editor);

        assertEquals("Yamaha NMAX 155 ABS", backend.ad("motor", "201").getString("judul"));
        assertEquals("2021", backend.ad("motor", "201").getString("tahun"));
        assertKept(ad, backend.ad("motor", "201"), "kondisi", "statusjual", "pajak");
    }

    @Test
    public void serviceEditorLoadsAndSavesAnAd() throws Exception {
        JSONObject ad = new JSONObject(backend.ad("jasa", "301").toString());
        EditiklanjasaActivity editor = open(EditiklanjasaActivity.class, "301");
        assertLoaded(editor, ad, R.id.Ed_DatePasangIklan);
        // The service editor loads its contact fields into JASAEMAIL2 and JASAwhatsapp2.
        assertEquals(ad.getString("email"), field(editor, R.id.JASAEMAIL2).getText().toString());
        assertEquals(ad.getString("whatsapp_num"), field(editor, R.id.JASAwhatsapp2).getText().toString());

        // The & and = in this title test the update's form encoding: they must go out as %26 and
        // %3D, or the backend's form() would split the pair at them.
        field(editor, R.id.editTextJudulIklan).setText("Servis AC & Kulkas = 24 jam");
        field(editor, R.id.JASAwhatsapp2).setText("089876543210");
        save(editor);

        assertEquals("Servis AC & Kulkas = 24 jam", backend.ad("jasa", "301").getString("judul"));
        assertEquals("089876543210", backend.ad("jasa", "301").getString("whatsapp_num"));
        assertKept(ad, backend.ad("jasa", "301"), "kategori");
    }

    @Test
    public void propertyEditorLoadsAndSavesAnAd() throws Exception {
        JSONObject ad = new JSONObject(backend.ad("properti", "401").toString());
        EditpropertyActivity editor = open(EditpropertyActivity.class, "401");
        // The property editor's date field is Ed_Date, not Ed_DatePasangIklan.
        assertLoaded(editor, ad, R.id.Ed_Date);

        field(editor, R.id.editTextJudulIklan).setText("Rumah Minimalis 2 Lantai, Siap Huni");
        field(editor, R.id.editTextDeskripsi).setText("4 kamar tidur, carport, dekat sekolah.");
        save(editor);

        assertEquals("Rumah Minimalis 2 Lantai, Siap Huni", backend.ad("properti", "401").getString("judul"));
        assertEquals("4 kamar tidur, carport, dekat sekolah.", backend.ad("properti", "401").getString("deskripsi"));
        assertKept(ad, backend.ad("properti", "401"), "propertytype", "status", "kabupaten");
    }

    @Test
    public void unknownAdLeavesEveryFormEmpty() throws Exception {
        List<Activity> opened = new ArrayList<>();
        for (Class<? extends Activity> editor : EDITORS) {
            opened.add(open(editor, "999"));
        }
        // No condition changes here to wait on, so the test pumps the looper for a fixed 50 × 20
        // ms, about 1 s, before checking.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (Activity editor : opened) {
            assertEquals(0, field(editor, R.id.editTextJudulIklan).length());
            assertEquals(0, field(editor, R.id.editTextDeskripsi).length());
            // An empty result must not close the editor.
            assertFalse(editor.isFinishing());
        }
    }

    @Test
    public void backKeyLeavesForCekpoinlogin() {
        // The back key needs no load, so nothing waits for the backend here.
        for (Class<? extends Activity> editor : EDITORS) {
            Activity opened = open(editor, "101");
            opened.onBackPressed();
            assertTrue(opened.isFinishing());
            assertStarted(opened, CekpoinloginActivity.class);
        }
    }

    @Test
    public void failedLoadIsShownAndBlocksTheUpdate() throws Exception {
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        for (Class<? extends Activity> editor : EDITORS) {
            // Reset so the wait below sees this editor's toast, not the previous iteration's.
            ShadowToast.reset();
            Activity opened = open(editor, "101");
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Gagal memuat iklan", ShadowToast.getTextOfLatestToast());
            // btn_update must stay disabled after a failed load; this is how the editor blocks the
            // update.
            assertFalse(opened.findViewById(R.id.btn_update).isEnabled());
        }
    }

    @Test
    public void signedOutUserIsSentToLogin() {
        // Signed out before opening, so the check during setup sends each editor to LoginActivity
        // at once, with no waiting.
        FirebaseAuth.getInstance().signOut();
        for (Class<? extends Activity> editor : EDITORS) {
            ShadowToast.reset();
            Activity opened = open(editor, "101");
            assertTrue(opened.isFinishing());
            assertStarted(opened, LoginActivity.class);
            assertEquals("TOLONG LOGIN DAHULU", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void updateSaysSoWhenTheServerCannotBeReached() throws Exception {
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        HashMap<String, String> form = new HashMap<>();
        form.put("id_iklan", "101");

        // This calls HttpParse directly with the car update URL; the proxy port is closed, so the
        // connect fails.
        String reply = new HttpParse().postRequest(form, "http://ads-backend.example/po-content/jualong/mobil/asdveditmobilsd.php");

        // The reply is also the assertion message, so a failure shows what came back instead.
        assertTrue(reply, reply.startsWith("Gagal menghubungi server"));
    }
}
