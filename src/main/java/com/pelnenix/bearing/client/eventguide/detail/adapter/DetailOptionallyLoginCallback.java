package com.pelnenix.bearing.client.eventguide.detail.adapter;

import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;

/**
 * Implemented by detail screens that go on when the user declines the optional login.
 */
public interface DetailOptionallyLoginCallback {
    /**
     * Gets the dialog whose login the user declined.
     */
    void onOptionalLoginIgnored(AlertDialogFragment dialog);
}
