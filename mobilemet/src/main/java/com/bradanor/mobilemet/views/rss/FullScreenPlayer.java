/*
 * Shows and hides an overlay video view inside a container, sliding it in and out with one shared
 * Slide transition and hiding the action bar while it is visible. show and dismiss flip the
 * dismissed flag and the view's visibility. While an animated change runs, the transitioning flag
 * makes both calls return without effect until the transition ends or is cancelled. The listener
 * hears of a dismissal only when an animated dismiss ends or is cancelled, and onDestroy detaches
 * the transition listener. A rotate layout inside the view holds the display angle, which dismiss
 * resets to the angle read at construction.
 */
package com.bradanor.mobilemet.views.rss;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.common.Player;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.bradanor.mobilemet.Controllers.PlayerControllerInstance;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.github.rongi.rotate_layout.layout.RotateLayout;

public class FullScreenPlayer
{
    @NonNull
    private final PlayerControllerInstance playerController;
    private final AppCompatActivity activity;
    private final ViewGroup container;
    private final View playerView;
    private final CheckBox muteButton;
    private final ActionBar actionBar;
    private final RotateLayout rotateLayout;
    private final FrameLayout mediaContainer;
    /**
     * Angle the rotate layout had when this object was built; dismiss restores it, so a later show
     * keeps that orientation unless an angle is passed.
     */
    private final int originalAngle;

    private boolean dismissed = false;
    private boolean landscape = false;

    private final Transition slideTransition;
    private final Transition.TransitionListener transitionListener;
    /**
     * True from the start of an animated show or dismiss until the transition listener sees it end
     * or cancel; show and dismiss ignore calls while it is set.
     */
    private boolean transitioning = false;

    public FullScreenPlayer(@NonNull PlayerControllerInstance playerController, ViewGroup container,
                            View playerView, AppCompatActivity activity, FullScreenPlayerListener listener)
    {
        this.playerController = playerController;
        this.container = container;
        this.playerView = playerView;
        this.activity = activity;
        this.actionBar = activity.getSupportActionBar();

        rotateLayout = (RotateLayout)playerView.findViewById(R.id.playerRotateLayout);
        ConstraintLayout main = rotateLayout.findViewById(R.id.mainViewFullScreen);
        muteButton = main.findViewById(R.id.muteButton);
        mediaContainer = main.findViewById(R.id.media_container);

        // Toggles between muted and full volume: any volume above zero, such as 0.4, becomes 0,
        // and 0 becomes 1. Nothing happens when the controller has no player.
        muteButton.setOnClickListener(v -> {
            Player player = playerController.getPlayer();
            if (player != null)
            {
                if (player.getVolume() > 0f) player.setVolume(0f);
                else player.setVolume(1f);
            }
        });
        originalAngle = rotateLayout.getAngle();

        slideTransition = new Slide();
        slideTransition.setDuration(290);
        // Limits the slide to views with the id root; other views changed in the same frame are
        // not slid.
        slideTransition.addTarget(R.id.root);

        // Clearing transitioning on cancel as well as on end keeps a cancelled slide from locking
        // out later calls. The dismissed check means the end of a show animation does not notify
        // the listener.
        transitionListener = new Transition.TransitionListener()
        {
            @Override
            public void onTransitionCancel(@NonNull Transition transition)
            {
                transitioning = false;
                if (dismissed)
                {
                    listener.onDismiss();
                }
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition)
            {
                transitioning = false;
                if (dismissed)
                {
                    listener.onDismiss();
                }
            }

            @Override
            public void onTransitionStart(@NonNull Transition transition) { }

            @Override
            public void onTransitionPause(@NonNull Transition transition) { }

            @Override
            public void onTransitionResume(@NonNull Transition transition) { }
        };

        slideTransition.addListener(transitionListener);
        // Starts in the dismissed state: the view is hidden without animation, the action bar is
        // shown and the angle is reset. Since no transition runs, the listener is not called here.
        dismiss(false);
    }

    public boolean IsDismissed()
    {
        return dismissed;
    }

    public boolean IsLandscape()
    {
        return landscape;
    }

    public void dismiss(boolean animated)
    {
        // A call made while a slide is running is dropped, not queued.
        if (transitioning)
        {
            return;
        }
        if (!dismissed)
        {
            dismissed = true;
            rotateLayout.setAngle(originalAngle);
            if (actionBar != null)
            {
                actionBar.show();
            }
            if (animated)
            {
                transitioning = true;
                // beginDelayedTransition must come before the visibility change so the transition
                // captures the before and after states and slides the view out.
                TransitionManager.beginDelayedTransition(container, slideTransition);
                playerView.setVisibility(View.GONE);
            }
            else
            {
                playerView.setVisibility(View.GONE);
            }
        }
    }

    public FrameLayout getMediaContainer()
    {
        return mediaContainer;
    }

    public void onDestroy()
    {
        slideTransition.removeListener(transitionListener);
    }

    public void setAngle(final int angle)
    {
        rotateLayout.setAngle(angle);
    }

    /**
     * landscapeMode is stored only when the player goes from dismissed to shown; show on an
     * already visible player changes nothing, including the landscape flag.
     */
    public void show(boolean landscapeMode, boolean animated)
    {
        if (transitioning)
        {
            return;
        }
        // Remembers whether this call is the one that reveals the player, since dismissed is
        // cleared below.
        boolean initialShow = dismissed;
        if (dismissed)
        {
            dismissed = false;
            if (animated)
            {
                transitioning = true;
                TransitionManager.beginDelayedTransition(container, slideTransition);
                playerView.setVisibility(View.VISIBLE);
                // Raises the player above its siblings in the container so the sliding view is
                // drawn on top.
                playerView.bringToFront();
            }
            else
            {
                playerView.setVisibility(View.VISIBLE);
            }
            if (actionBar != null)
            {
                actionBar.hide();
            }
            landscape = landscapeMode;
        }
        if (initialShow)
        {
            Player player = playerController.getPlayer();
            if (player != null)
            {
                // The mute box is checked exactly when the volume is zero, matching the toggle's
                // rule.
                muteButton.setChecked(player.getVolume() == 0f);
            }
            // Only a MobileMetActivity host has its menu hidden; other activities are left as they
            // are.
            if (activity instanceof MobileMetActivity)
            {
                MobileMetActivity mainMenuActivity = (MobileMetActivity)activity;
                mainMenuActivity.hideMenu();
            }
        }
    }

    /**
     * Applies the angle after showing, even when the player is already visible, so this overload
     * can re-rotate a shown player unless a slide is running.
     */
    public void show(boolean landscapeMode, int angleInDegrees, boolean animated)
    {
        if (transitioning)
        {
            return;
        }
        show(landscapeMode, animated);
        setAngle(angleInDegrees);
    }
}
