/*
 * Shows a rounded app icon and a circular badge inside a holder that pops in one second after the
 * view is created, plus a button that forwards clicks to the host. onAttach requires the host
 * context to implement OnChannelsFragmentInteractionListener and throws a RuntimeException
 * otherwise; onDetach clears the listener, so clicks after detaching are ignored. The pop-in runs
 * from a Handler created in onCreateView.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;

public class ChannelFragment extends Fragment {
    private OnChannelsFragmentInteractionListener mListener;

    private Handler popInAnimationHandler;

    public ChannelFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ChannelFragment.
     */
    public static ChannelFragment newInstance() {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        ImageView notimg = view.findViewById(R.id.imageView);
        ImageView badgeimg = view.findViewById(R.id.imageView2);
        RelativeLayout holder = view.findViewById(R.id.holder);
        RoundedBitmapDrawable dr1 =
                RoundedBitmapDrawableFactory.create(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.icon));
        // The corner radius is in pixels, so the rounding looks smaller on denser screens.
        dr1.setCornerRadius(15.0f);
        notimg.setImageDrawable(dr1);

        RoundedBitmapDrawable dr2 =
                RoundedBitmapDrawableFactory.create(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.red));
        // setCircular gives the badge a round shape.
        dr2.setCircular(true);
        badgeimg.setImageDrawable(dr2);

        // Starts invisible so the delayed animation is what reveals it.
        holder.setVisibility(View.INVISIBLE);

        // The Handler uses the looper of the thread running onCreateView; the runnable fires after
        // 1000 ms.
        popInAnimationHandler = new Handler();
        popInAnimationHandler.postDelayed(() -> {
            holder.setVisibility(View.VISIBLE);
            // The context is read when the runnable fires, not when it was posted.
            Animation popInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in);
            holder.startAnimation(popInAnimation);
        }, 1000);

        Button buttonEA = view.findViewById(R.id.buttonEA);
        buttonEA.setOnClickListener(view1 -> {
            // The listener is null after onDetach, so a click then does nothing.
            if (mListener != null) {
                mListener.onChannelsInteraction();
            }
        });

        return view;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host check happens at attach time, so a wrong host fails before any view is built.
        if (context instanceof OnChannelsFragmentInteractionListener) {
            mListener = (OnChannelsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLocationFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        popInAnimationHandler.removeMessages(0);
    }


    public interface OnChannelsFragmentInteractionListener {
        void onChannelsInteraction();
    }
}
