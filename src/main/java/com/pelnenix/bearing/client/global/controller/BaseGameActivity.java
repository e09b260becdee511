package com.pelnenix.bearing.client.global.controller;

import android.content.ContentValues;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.util.db.DatabaseHelper;
import com.pelnenix.bearing.game.model.PlayerAction;

/**
 * Base of the app's activities that record the player's actions.
 */
public class BaseGameActivity extends AppCompatActivity {

    /**
     * Records the action, with the selected event's oid and the time, in the local database.
     */
    public void registerPlayerAction(PlayerAction.TriggerName triggerName) {
        ContentValues values = new ContentValues();
        // Read from the app setting at the moment of the action. With no event selected it is
        // stored as null.
        values.put("event_oid", Event.getSelectedEventOid());
        values.put("trigger_name", triggerName.name());
        // Epoch milliseconds.
        values.put("created_at", System.currentTimeMillis());
        DatabaseHelper.getDatabase().insert("player_actions", null, values);
    }
}
