/*
 * Tests for how the access handler answers navigation requests in the Robolectric environment,
 * with an event selected and a screen launched from a deep link. Each handler is obtained from the
 * launched activity. The outcomes covered are: a signed-out user is redirected to sign-in while
 * the requested URL is carried along; a signed-in user proceeds; and the hidden-attendee check
 * denies once the profile-hidden setting is true. A final test checks that an empty URL yields no
 * intent.
 */
package com.pelnenix.bearing.client.navigation.access;

import static com.pelnenix.bearing.AppTestSupport.launch;
import static com.pelnenix.bearing.AppTestSupport.selectEvent;
import static com.pelnenix.bearing.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelnenix.bearing.client.account.SignInActivity;
import com.pelnenix.bearing.client.eventguide.controller.EventGuideController;
import com.pelnenix.bearing.client.eventguide.detail.SyncableAction;
import com.pelnenix.bearing.client.model.AppSetting;
import com.pelnenix.bearing.client.navigation.NavigationAccessController.AuthenticationAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessHandlerTest {

    /**
     * Robolectric's shadow application queues every activity start, and this helper pops the next
     * one, returning null when nothing was started.
     */
    private static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aSignedOutUserIsSentToSignInWithTheDestination() {
        selectEvent("e1", "");
        EventGuideController activity = launch("nx://sponsors").get();
        AccessHandler handler = AccessHandler.get(activity);
        // The redirect must also start the sign-in screen, with the URL passed here stored as the
        // destination_url extra.
        assertEquals(AuthenticationAction.REDIRECT_TO_LOGIN, handler.handleAccess(SyncableAction.PHOTO, null, "nx://detail"));
        Intent signIn = nextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("nx://detail", signIn.getStringExtra("destination_url"));
    }

    @Test
    public void aSignedInUserProceedsUnlessTheirProfileIsHidden() {
        selectEvent("e1", "");
        signIn();
        AccessHandler handler = AccessHandler.get(launch("nx://sponsors").get());
        assertEquals(AuthenticationAction.PROCEED_TO_CONTENT, handler.handleAccess(SyncableAction.ACTIVITY_FEED, null, "nx://eventCompass"));
        assertEquals(AuthenticationAction.PROCEED_TO_CONTENT,
                handler.handleAccessCheckforHiddenAttendee(SyncableAction.ACTIVITY_FEED, null, "nx://eventCompass"));
        // Saving the setting as the string "true" is what switches the hidden-attendee check from
        // proceeding to DENY_HIDDEN_ATTENDEE.
        AppSetting.saveSettingValueForName("true", "attendee_profile_hidden");
        assertEquals(AuthenticationAction.DENY_HIDDEN_ATTENDEE,
                handler.handleAccessCheckforHiddenAttendee(SyncableAction.PHOTO, null, "nx://detail"));
        // Neither the proceed results nor the denial start any activity, so the queue is empty.
        assertNull(nextStartedActivity());
    }

    @Test
    public void noIntentForAnEmptyUrl() {
        IntentBuilder builder = new IntentBuilder();
        // An empty URL is rejected by throwing NullIntentException instead of returning an intent.
        assertThrows(NullIntentException.class, () -> builder.buildIntentFromUrl(RuntimeEnvironment.getApplication(), ""));
    }
}
