/*
 * Plays a stream in a full-screen player fragment once audio focus has been granted. onCreate
 * reads the launch extras and requests music focus with an empty listener. On success it keeps the
 * screen on and adds HLSPlayerFragment to R.id.video_container; on refusal it only shows a toast.
 * EventBus registration is tied to onStart and onStop, and onStop also clears the screen-on flag
 * and gives focus back. A PLAYKIT_FRAGMENT_CLOSE event posted while started closes the activity
 * through onBackPressed.
 */
package com.belnotra.weather.app.view.activities;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.model.ScreenMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HLSPlayerActivity extends FragmentActivity {

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    private Fragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daiplayer);

        String channel = getIntent().getStringExtra("asset_key");

        String tag = getIntent().getStringExtra("dai_ad_tag");
        // The intent must carry a stream_url extra: if getExtras() or get() returns null, this
        // line throws before anything is shown.
        String contentUrl = getIntent().getExtras().get("stream_url").toString();

        String eventLabel = getIntent().getStringExtra("dai_event_label");

        String descriptionUrl = getIntent().getStringExtra("dai_description_url");

        // When the caller passes no ad tag, or an empty one, the value falls back to the AD_TAG
        // remote-config string.
        if(TextUtils.isEmpty(tag)){
            tag = FirebaseRemoteConfig.getInstance().getString("AD_TAG" );
        }


        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The listener ignores focus changes but is kept in a field, because abandonAudioFocus
        // releases focus by the same listener object.
        onAudioFocusChangeListener =
                focusChange -> {
                };
        int result =
                audioManager.requestAudioFocus(
                        onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Only contentUrl is passed through from the intent; every other argument is a fixed
            // literal.
            fragment =  HLSPlayerFragment.newInstance("activity", "", contentUrl, "", "", null, false, false, "");
            getSupportFragmentManager().beginTransaction().add(R.id.video_container, fragment ,"video_fragment_tag").commit();
        } else  {
            Toast.makeText(this, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        HLSPlayerActivity.this.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with the register in onStart, so each start/stop cycle holds
        // one registration and no events arrive while the activity is hidden.
        EventBus.getDefault().unregister(this);
        removeAudioFocusAndScreenOff();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // fragment stays null when focus was refused, and the empty catch absorbs any
            // exception from this call, that case included.
            fragment.onDestroyView();
        }catch(Exception e){}
    }

    private void removeAudioFocusAndScreenOff() {
        if (audioManager != null && onAudioFocusChangeListener != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    @Subscribe
    public void onEvent(ScreenMode message) {
        switch (message){
            case PLAYKIT_FRAGMENT_CLOSE:
                onBackPressed();
                break;
        }
    }
}
