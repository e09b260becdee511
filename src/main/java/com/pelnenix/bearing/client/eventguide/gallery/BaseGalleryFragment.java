/*
 * Gives gallery fragments a shared image list, table name and oid. onCreate finds a data fragment
 * by tag in the fragment manager, or creates one, adds it and fills it from the arguments when
 * none exists. The getters read from that data fragment and fall back to an empty list or null
 * when there is none.
 */
package com.pelnenix.bearing.client.eventguide.gallery;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.model.Asset;

import java.util.ArrayList;

public class BaseGalleryFragment extends Fragment {
    private BaseGalleryDataFragment dataFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getFragmentManager();
        dataFragment = (BaseGalleryDataFragment) fragmentManager.findFragmentByTag("BaseGalleryDataFragmentTag");
        // A data fragment is only created when arguments exist; without one the getters below
        // return an empty list or null.
        if (dataFragment == null && getArguments() != null) {
            dataFragment = new BaseGalleryDataFragment();

            fragmentManager.beginTransaction().add(dataFragment, "BaseGalleryDataFragmentTag").commit();
            // The data is set on the new instance right after the add is committed, so it is
            // already in place whenever the data fragment is attached.
            dataFragment.setData(getArguments());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(getString(R.string.cc_gallery));
    }

    @NonNull
    protected ArrayList<Asset> getDetailImages() {
        if (dataFragment != null)
            return dataFragment.getDetailImages();
        else
            return new ArrayList<>();
    }

    protected String getTableName() {
        if (dataFragment != null)
            return dataFragment.getTableName();
        return null;
    }

    protected String getOid(){
        if (dataFragment != null)
            return dataFragment.getOid();
        return null;
    }
}
