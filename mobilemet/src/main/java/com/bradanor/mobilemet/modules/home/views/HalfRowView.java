/*
 * A fragment that lays out two tile fragments side by side in a row whose height depends on the
 * screen width.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;

/** A row of two half tiles side by side. */
public class HalfRowView extends Fragment {
    private Fragment left, right;

    public void setLeftFragment(BaseTileView tile) { left = tile; }

    public void setRightFragment(BaseTileView tile) { right = tile; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.half_row_layout, container, false);
        // The row is half the display width tall; for example, a 1080 px wide display gives a 540
        // px row.
        view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 2;
        // Children are added only on first creation, because after a restore the child fragment
        // manager brings them back itself. If either side is missing, neither is added.
        if (savedInstanceState == null && left != null && right != null)
            getChildFragmentManager().beginTransaction().replace(R.id.leftContainer, left).replace(R.id.rightContainer, right).commit();
        return view;
    }
}
