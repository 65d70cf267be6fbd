/*
 * Robolectric tests that launch the app's launcher activity and route its HTTP traffic through a
 * local SaveGroupServer acting as a proxy, so the form's request reaches a server the test can
 * inspect. Each test fills the form through submit, clicks the add button, then pumps the main
 * looper with idleUntil until the asynchronous reply has been handled. The tests then check field
 * errors, the progress dialog, toasts, the groups the server recorded and the ad calls logged
 * under the InterstitialAd tag. A fresh server is started before and stopped after every test.
 */
package garrerel.grouplinksforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import backend.SaveGroupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NewGroupActivityTest {
    private SaveGroupServer backend;
    private NewGroupActivity activity;

    @Before
    public void startAsAndroidWould() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from the server's
        // address on the next line.
        backend = new SaveGroupServer(0);
        // The server matches requests by path alone, so whatever host the app names, its
        // plain-HTTP requests land here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + backend.server.getAddress().getPort());
        // The cast makes setup fail if the manifest's launcher is not NewGroupActivity; setup()
        // runs create, start and resume.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("garrerel.grouplinksforwhatsapp");
        activity = (NewGroupActivity) Robolectric.buildActivity(Class.forName(
                launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopBackend() {
        backend.server.stop(0);
        // Cleared so a later test's requests do not go to this test's stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private Spinner categories() {
        return activity.findViewById(R.id.spin_categories);
    }

    private void submit(String link, String name, int category) {
        field(R.id.txtgroupLink).setText(link);
        field(R.id.txtGroupName).setText(name);
        categories().setSelection(category);
        // Lets the spinner apply the new selection before the click handler reads it; the click
        // itself only starts the request.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnaddgroup).performClick();
    }

    /**
     * Polls every 20 ms for at most 10 seconds, idling the main looper so callbacks posted from
     * the network thread run. It returns quietly on timeout, so callers assert the condition again
     * afterwards.
     */
    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void opensWithTheFormAndBackClosesIt() {
        assertEquals("Select Category", categories().getSelectedItem());
        // More than two entries, so index 2 used by the other tests is a real category.
        assertTrue(categories().getCount() > 2);
        activity.findViewById(R.id.back3).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formChecksMarkTheFieldsAndSendNothing() {
        // A name of one space is rejected, so the check trims; category 0 is the placeholder.
        submit("", " ", 0);
        assertEquals("Enter Group Link", field(R.id.txtgroupLink).getError());
        assertEquals("Enter Group Name", field(R.id.txtGroupName).getError());
        TextView shown = (TextView) categories().getSelectedView();
        assertEquals("Select", shown.getText().toString());
        assertEquals(Color.parseColor("#e74c3c"), shown.getCurrentTextColor());

        // A well-formed link on another host is refused, and no progress dialog means nothing was
        // sent.
        submit("https://example.com/AbC123", "Friends", 2);
        assertEquals("Please Enter Valid Link", field(R.id.txtgroupLink).getError());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void submitsTheGroupThenFinishesAndShowsTheAd() throws Exception {
        // The stray spaces reach the server unchanged, so trimming applies only to the checks.
        submit("https://chat.whatsapp.com/AbC123 ", " My Group", 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(1, backend.groups.size());
        Map<String, String> group = backend.groups.get(0);
        assertEquals(" My Group", group.get("groupname"));
        assertEquals("https://chat.whatsapp.com/AbC123 ", group.get("grouplink"));
        assertEquals("2", group.get("categoryid"));
        assertEquals("Group added successfully!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Loaded on resume, shown once, loaded again after the dismissal.
        assertEquals(List.of("loadAd", "show", "loadAd"), ShadowLog.getLogsForTag("InterstitialAd")
                .stream().map(log -> log.msg).collect(Collectors.toList()));
    }

    @Test
    public void failedSubmitKeepsTheScreenAndItsFields() throws Exception {
        // With the server stopped, the proxy connection fails and the error path runs.
        backend.server.stop(0);
        submit("https://chat.whatsapp.com/invite/AbC123", "My Group", 1);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Group not added, please try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("https://chat.whatsapp.com/invite/AbC123", field(R.id.txtgroupLink).getText().toString());
        assertEquals("My Group", field(R.id.txtGroupName).getText().toString());
        // A retry must reuse the same request queue field rather than replace it.
        Object queue = activity.requestQueue;
        activity.findViewById(R.id.btnaddgroup).performClick();
        assertEquals(queue, activity.requestQueue);
    }
}
