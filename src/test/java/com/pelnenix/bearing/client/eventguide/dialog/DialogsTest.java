/*
 * Tests the app's dialogs. AlertDialogFragment must show its five texts, keep them across activity
 * recreation and pass each button click to its delegate. ThemedProgressDialogFragment in
 * determinate mode must show percent and count. AppVersionCheckerDialogActivity builds a version
 * dialog from the AppVersionCheckerResponse passed under "keyJsonResponse". The helpers read views
 * straight from the underlying AlertDialog, so the dialog must already be showing, which is why
 * pending transactions run after each show.
 */
package com.pelnenix.bearing.client.eventguide.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.eventguide.banner.BannerService;
import com.pelnenix.bearing.client.startup.AppVersionCheckerResponse;
import com.pelnenix.bearing.client.startup.AppVersionCheckerResponse.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Looks the view up inside the dialog's window. A missing id ends in a NullPointerException
     * instead of an assertion failure.
     */
    private static String text(AlertDialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    private static Button button(DialogFragment fragment, int which) {
        return ((AlertDialog) fragment.getDialog()).getButton(which);
    }

    /**
     * Compares in a fixed order: title, message, then the positive, negative and neutral button
     * labels. The fragment is found under the tag "alertDialog", which the no-tag show(manager)
     * call uses.
     */
    private static void assertTexts(FragmentManager manager, String... texts) {
        AlertDialogFragment fragment = (AlertDialogFragment) manager.findFragmentByTag("alertDialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertEquals(Arrays.asList(texts), Arrays.asList(text(dialog, androidx.appcompat.R.id.alertTitle),
                text(dialog, android.R.id.message), button(fragment, DialogInterface.BUTTON_POSITIVE).getText().toString(),
                button(fragment, DialogInterface.BUTTON_NEGATIVE).getText().toString(),
                button(fragment, DialogInterface.BUTTON_NEUTRAL).getText().toString()));
    }

    @Test
    public void anAlertDialogShowsItsTextsReachesItsDelegateAndKeepsItsTexts() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        List<String> clicks = new ArrayList<>();
        AlertDialogFragment.DialogOnClickListener delegate = new AlertDialogFragment.DialogOnClickListener() {
            @Override
            public void doPositiveClick(AlertDialogFragment dialog) {
                clicks.add("positive");
            }

            @Override
            public void doNegativeClick(AlertDialogFragment dialog) {
                clicks.add("negative");
            }

            @Override
            public void doNeutralClick(AlertDialogFragment dialog) {
                clicks.add("neutral");
            }
        };
        AlertDialogFragment dialog = AlertDialogFragment.newInstance();
        // Arguments in order: title, message, positive, negative and neutral labels.
        dialog.setArguments("Title", "Message", "Yes", "No", "Later");
        dialog.show(host.get().getSupportFragmentManager());
        host.get().getSupportFragmentManager().executePendingTransactions();
        assertTexts(host.get().getSupportFragmentManager(), "Title", "Message", "Yes", "No", "Later");

        // Recreation gives a new fragment instance, so the texts checked afterwards must come from
        // its saved state. The delegate is set only on the restored instance.
        host.recreate();
        FragmentManager manager = host.get().getSupportFragmentManager();
        assertTexts(manager, "Title", "Message", "Yes", "No", "Later");
        AlertDialogFragment restored = (AlertDialogFragment) manager.findFragmentByTag("alertDialog");
        restored.setDelegate(delegate);
        // Clicks in order positive, negative, neutral. AlertDialog posts click handling to the
        // main looper, hence the idle before checking.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            button(restored, which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("positive", "negative", "neutral"), clicks);
    }

    @Test
    public void theDeterminateProgressDialogShowsPercentAndNumber() {
        FragmentActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ThemedProgressDialogFragment progress = new ThemedProgressDialogFragment();
        progress.setType(ThemedProgressDialogFragment.Type.DETERMINATE);
        progress.show(host.getSupportFragmentManager(), "progress");
        host.getSupportFragmentManager().executePendingTransactions();
        // With the bar's maximum at 100, progress 42 reads "42%" and "42/100".
        progress.setProgress(42);
        assertEquals("42%", text((AlertDialog) progress.getDialog(), R.id.progress_percent));
        assertEquals("42/100", text((AlertDialog) progress.getDialog(), R.id.progress_number));
    }

    private static ActivityController<AppVersionCheckerDialogActivity> showVersionCheck(Status status) {
        // The response holds status, dialog title, message and download URL, in that order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppVersionCheckerDialogActivity.class)
                .putExtra("keyJsonResponse", new AppVersionCheckerResponse(status, "New version", "Please update", "https://example.org/app"));
        return Robolectric.buildActivity(AppVersionCheckerDialogActivity.class, intent).setup();
    }

    private static DialogFragment versionDialog(FragmentActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tagAppVersionCheckerDialog");
    }

    @Test
    public void aNoticeOffersCancelAndTheUpdateThatOpensTheDownload() {
        AppVersionCheckerDialogActivity activity = showVersionCheck(Status.NOTICE).get();
        DialogFragment dialog = versionDialog(activity);
        assertEquals("New version", text((AlertDialog) dialog.getDialog(), androidx.appcompat.R.id.alertTitle));
        assertEquals("Please update", text((AlertDialog) dialog.getDialog(), android.R.id.message));
        assertEquals("Cancel", button(dialog, DialogInterface.BUTTON_NEGATIVE).getText().toString());

        Button update = button(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Update", update.getText().toString());
        // Update must open the URL in a VIEW intent and finish the activity. The click's effects
        // run only once the main looper is idled.
        update.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://example.org/app", download.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnsupportedVersionOffersOnlyTheUpdateAndClosesTheApp() {
        AppVersionCheckerDialogActivity activity = showVersionCheck(Status.UNSUPPORTED).get();
        DialogFragment dialog = versionDialog(activity);
        assertEquals(View.VISIBLE, button(dialog, DialogInterface.BUTTON_POSITIVE).getVisibility());
        // For UNSUPPORTED the Cancel button is GONE, so only Update can be pressed.
        assertEquals(View.GONE, button(dialog, DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // Dismissing without pressing Update must still stop BannerService and finish the
        // activity.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BannerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
