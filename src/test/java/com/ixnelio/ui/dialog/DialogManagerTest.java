package com.ixnelio.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.TextView;

import com.ixnelio.activity.MainActivity;
import com.ixnelio.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's dialogs, shown over the running MainActivity as its screens show them: each appears with
 * the title, message and buttons its caller gave, and a button calls the caller's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void alertShowsTheCallersTitleAndMessage() {
        MainActivity activity = TestApp.launch().get();

        DialogManager.getInstance().showAlert(activity, new DialogMessage("Can't like Mia", "Try again later"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Can't like Mia", text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("Try again later", text(dialog, android.R.id.message));
        Button ok = (Button) dialog.findViewById(android.R.id.button1);
        assertEquals(activity.getString(android.R.string.ok), ok.getText().toString());
        ok.performClick();
        TestApp.idle(10);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmAndTwoButtonAlertsCallTheButtonsListener() {
        MainActivity activity = TestApp.launch().get();
        StringBuilder clicked = new StringBuilder();

        DialogManager.getInstance().showConfirm(activity, new DialogMessage(404, "Not found"), "Retry",
                () -> clicked.append("retry;"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Not found (404) ", text(confirm, android.R.id.message));
        assertEquals("Retry", text(confirm, android.R.id.button1));
        confirm.findViewById(android.R.id.button1).performClick();

        DialogManager.getInstance().showTwoButtonAlert(activity, new DialogMessage("Log out", "Are you sure?"),
                "Yes", () -> clicked.append("yes;"), "No", () -> clicked.append("no;"));
        Dialog twoButtons = ShadowDialog.getLatestDialog();
        assertEquals("Log out", text(twoButtons, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("Are you sure?", text(twoButtons, android.R.id.message));
        assertEquals("Yes", text(twoButtons, android.R.id.button1));
        twoButtons.findViewById(android.R.id.button2).performClick();
        TestApp.idle(10);

        assertEquals("retry;no;", clicked.toString());
        assertFalse(confirm.isShowing());
        assertFalse(twoButtons.isShowing());
    }

    @Test
    public void alertFromABackgroundThreadAppearsOnTheMainThread() throws Exception {
        MainActivity activity = TestApp.launch().get();
        Dialog before = ShadowDialog.getLatestDialog();

        Thread network = new Thread(() ->
                DialogManager.getInstance().showAlert(activity, new DialogMessage("No connection", "Check your network")));
        network.start();
        network.join();
        assertSame(before, ShadowDialog.getLatestDialog());
        TestApp.idle(10);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Check your network", text(dialog, android.R.id.message));
    }

    @Test
    public void toastAndProgressShowTheirText() {
        MainActivity activity = TestApp.launch().get();

        DialogManager.getInstance().showToast(activity, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        DialogManager.getInstance().showProgress(activity, "Loading your account");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof ProgressDialog && first.isShowing());
        assertEquals("Loading your account", shadowOf((ProgressDialog) first).getMessage().toString());
        DialogManager.getInstance().showLoading(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        DialogManager.getInstance().hideProgress();
        assertFalse(second.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        TextView view = (TextView) dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
