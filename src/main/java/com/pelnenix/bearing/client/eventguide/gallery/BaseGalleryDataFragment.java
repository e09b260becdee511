package com.pelnenix.bearing.client.eventguide.gallery;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelnenix.bearing.client.model.Asset;

import java.util.ArrayList;

/**
 * Holds the photos of the record that a gallery shows; kept across recreation.
 */
public class BaseGalleryDataFragment extends Fragment {
    /**
     * Stays empty until setData finds a record.
     */
    private ArrayList<Asset> detailImages = new ArrayList<>();
    private String tableName;
    private String oid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so the photos are not read again on rotation.
        setRetainInstance(true);
    }

    /**
     * Reads the photos of the record named by the arguments "tableName" and "oid".
     */
    public void setData(Bundle arguments) {
        tableName = arguments.getString("tableName");
        oid = arguments.getString("oid");
        // If either name is missing, the earlier photos stay while both names are overwritten.
        if (tableName != null && oid != null) {
            detailImages = Asset.findForRecord(tableName, oid);
        }
    }

    public ArrayList<Asset> getDetailImages() {
        return detailImages;
    }

    public String getTableName() {
        return tableName;
    }

    public String getOid() {
        return oid;
    }
}
