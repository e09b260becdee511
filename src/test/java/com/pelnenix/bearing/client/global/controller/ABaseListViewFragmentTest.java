package com.pelnenix.bearing.client.global.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ABaseListViewFragmentTest {

    /**
     * A list screen of fifty rows, set up from its arguments as the app's list screens are.
     */
    public static class RowsFragment extends ABaseListViewFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setupDataSourceWithParameters();
        }

        @Override
        protected void setupDataSource(Bundle args) {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < 50; i++) {
                rows.add("Row " + i);
            }
            setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        }
    }

    private static RowsFragment rows(ActivityController<AppCompatActivity> host) {
        shadowOf(Looper.getMainLooper()).idle();
        return (RowsFragment) host.get().getSupportFragmentManager().findFragmentByTag("rows");
    }

    private static ActivityController<AppCompatActivity> showRows() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RowsFragment(), "rows").commitNow();
        return host;
    }

    @Test
    public void showsItsRowsAndKeepsItsScrollPositionAcrossRecreation() {
        ActivityController<AppCompatActivity> host = showRows();
        ListView list = rows(host).getListView();
        assertEquals("Row 0", ((TextView) list.getChildAt(0)).getText().toString());
        list.setSelection(20);
        assertEquals(20, rows(host).getListView().getFirstVisiblePosition());

        host.recreate();
        assertEquals(20, rows(host).getListView().getFirstVisiblePosition());
    }

    @Test
    public void navigatesToAWebUrlWithAViewIntent() {
        ActivityController<AppCompatActivity> host = showRows();
        rows(host).navigateToUrl("https://example.org/agenda", host.get());
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/agenda", intent.getDataString());
    }
}
