/*
 * Holds the child views of one RecyclerView row. They are looked up once by id in the constructor,
 * so binding code reads them from public fields without repeating findViewById.
 */
package com.belnotra.weather.app.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eyalbira.loadingdots.LoadingDots;
import com.belnotra.weather.app.R;

public class FevViewHolder extends RecyclerView.ViewHolder {
    public ImageView dragImageView;
    public TextView cityName;
    public ImageView alertButton;
    public ImageView imageSelectedCity;
    public TextView weatherInfo;
    public RelativeLayout childLayout;
    public ImageView deleteIcon;
    public TextView textDeleteButton;
    public LoadingDots loadingDots;

    public FevViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the view with that id in the inflated layout has the field's type, and
        // a mismatch throws ClassCastException here. An id absent from the layout leaves its field
        // null.
        dragImageView = (ImageView) itemView.findViewById(R.id.drag_imageview);
        cityName = (TextView) itemView.findViewById(R.id.city_name);
        alertButton = (ImageView) itemView.findViewById(R.id.alert_button);
        imageSelectedCity = (ImageView) itemView.findViewById(R.id.selection_image);
        weatherInfo = (TextView) itemView.findViewById(R.id.weather_info);
        childLayout = (RelativeLayout) itemView.findViewById(R.id.child_layout);
        deleteIcon = (ImageView) itemView.findViewById(R.id.delete_button);
        textDeleteButton = (TextView) itemView.findViewById(R.id.button_delete);
        loadingDots = (LoadingDots) itemView.findViewById(R.id.loading_dots);
    }
}
