package com.pelnenix.bearing.client.navigation.access;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventguide.detail.SyncableAction;
import com.pelnenix.bearing.client.navigation.NavigationAccessController.AuthenticationAction;

/**
 * A fragment without a view, added under the tag "access_handler", that checks whether the user
 * may take an action and sends a signed-out user to sign in.
 */
public class AccessHandler extends Fragment {
    public static final String TAG = "access_handler";

    public static AccessHandler get(FragmentActivity activity) {
        // Null when the activity is null or no fragment carries the tag.
        return activity == null ? null : (AccessHandler) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    /**
     * Only whether the user is signed in decides. A signed-out user is sent to sign in before this
     * returns, not as a new task and with no event oid.
     */
    public AuthenticationAction handleAccess(SyncableAction action, Bundle extras, String url) {
        if (AuthenticationHelper.isAuthenticated()) {
            return AuthenticationAction.PROCEED_TO_CONTENT;
        }
        redirectToLoginPage(false, extras, url, null);
        return AuthenticationAction.REDIRECT_TO_LOGIN;
    }

    /**
     * The same check as handleAccess; a signed-in attendee whose profile is hidden does not proceed.
     */
    public AuthenticationAction handleAccessCheckforHiddenAttendee(SyncableAction action, Bundle extras, String url) {
        AuthenticationAction result = handleAccess(action, extras, url);
        // Checked only after the sign-in check passes, so a signed-out user gets
        // REDIRECT_TO_LOGIN, never DENY_HIDDEN_ATTENDEE.
        if (result == AuthenticationAction.PROCEED_TO_CONTENT && AuthenticationHelper.isProfileHidden()) {
            return AuthenticationAction.DENY_HIDDEN_ATTENDEE;
        }
        return result;
    }

    /**
     * Opens the sign-in screen with the destination URL, as a new task when asked to.
     */
    public void redirectToLoginPage(boolean newTask, Bundle extras, String destinationUrl, String eventOid) {
        // requireContext() throws when the fragment is not attached to an activity.
        Intent intent = AuthenticationHelper.buildLoginIntent(requireContext(), eventOid)
                .putExtra("destination_url", destinationUrl);
        if (extras != null) {
            // The extras are added after destination_url, so an extra under that key replaces the
            // destination.
            intent.putExtras(extras);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }
}
