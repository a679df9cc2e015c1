/*
 * Binds place rows from a cursor the way SimpleCursorAdapter does, and wires each row's delete
 * button to report its position to the given listener, which decides what to delete.
 */
package com.bradanor.mobilemet.activities.places;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;

import com.bradanor.mobilemet.R;

public class PlacesCursorAdapter extends SimpleCursorAdapter {

    private final PlacesDeleteListener deleteListener;

    public PlacesCursorAdapter(Context context, int layoutId, Cursor cursor, String[] from, int[] to, PlacesDeleteListener deleteListener)  {
        super(context, layoutId, cursor, from, to);
        this.deleteListener = deleteListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        ImageButton deleteButton = view.findViewById(R.id.delete_button);
        // The click listener is set again on every bind because recycled rows move, so the
        // captured position is always the row's current one.
        deleteButton.setOnClickListener(v -> deleteListener.onClick(v, position));
        return view;
    }
}
