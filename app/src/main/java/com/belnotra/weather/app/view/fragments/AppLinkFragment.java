/*
 * Shows a message naming an app in bold, a fixed image, and a button that passes the package name
 * to WeatherUtility.navigateToPlayStore and then goes back. newInstance puts the name, package
 * name and image in the arguments; onCreate reads the name and package name, falling back to a
 * single space when no arguments exist. onAttach stores the context that setValuesToViews needs,
 * and it runs before onCreateView, so the context is set when the views are filled.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.WeatherUtility;

public class AppLinkFragment extends Fragment {

    private TextView mDataTextView;
    private LinearLayout mAppLinkBtn;
    private ImageView mImageView;
    private String mAppName;
    private String mPackageName;
    private Context mContext;


    // newInstance constructor for creating fragment with arguments
    public static AppLinkFragment newInstance(String title, String packageName, String appImage) {
        AppLinkFragment appLinkFragment = new AppLinkFragment();
        Bundle args = new Bundle();
        args.putString("packageName", packageName);
        args.putString("appName", title);
        args.putString("installPreview", appImage);
        appLinkFragment.setArguments(args);
        return appLinkFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both values become a single space, so the message and button still
        // work.
        if (args != null) {
            mAppName = args.getString("appName");
            mPackageName = args.getString("packageName");
        } else {
            mAppName = " ";
            mPackageName = " ";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_applink, container, false);
        findViewsInMainLayout(view);
        setValuesToViews();
        return view;
    }

    private void findViewsInMainLayout(View view) {
        mDataTextView = view.findViewById(R.id.data_text);
        mAppLinkBtn = view.findViewById(R.id.btn_download);
        mImageView = view.findViewById(R.id.app_image);

    }

    private void setValuesToViews() {
        // The image is always the hurricane drawable.
        mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.hurricane_icon));
        if (mAppName != null) {
            // The message is msg1, a space, the name, a space, then msg2; the span below depends
            // on this exact order.
            String msg = mContext.getString(R.string.applink_data_msg1) + " " + mAppName + " " + mContext.getString(R.string.applink_data_msg2);

            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(msg);
            // The bold span starts right after applink_data_msg1 and the following space, so it
            // covers the app name.
            int startIndex = mContext.getString(R.string.applink_data_msg1).length() + 1;
            // Worked case: if msg1 has 10 characters and the name is "Radar", the bold span runs
            // from index 11 up to 16.
            ssBuilder.setSpan(
                    new StyleSpan(Typeface.BOLD), // Span to add
                    startIndex, // Start of the span (inclusive)
                    startIndex + mAppName.length(), // End of the span (exclusive)
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE); // Extend the span when text is added at either end
            mDataTextView.setText(ssBuilder);

        }
        mAppLinkBtn.setOnClickListener(view -> {
            // A null package name leaves the click doing nothing; otherwise onBackPressed closes
            // this screen after the store request.
            if (mPackageName != null) {
                WeatherUtility.navigateToPlayStore(getActivity(), mPackageName);
                requireActivity().onBackPressed();
            }
        });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for setValuesToViews, which runs from onCreateView after attachment.
        mContext = context;
    }

}
