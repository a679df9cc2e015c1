/*
 * Shows the login screen and turns each button tap into a call on the hosting activity, which must
 * implement LoginFragmentInteractionListener. onAttach casts the activity into mListener and
 * onDetach clears it, so the click handlers depend on running only between those two callbacks.
 * onClick routes by view id: most buttons delegate straight to the listener, the forgot-password
 * button opens a URL from the application's configuration in an external viewer, and the login
 * button reads both text fields and hands them to doLogIn. Becoming visible logs a screen view for
 * analytics.
 */
package zalrazo.activities.loginRegister.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.Objects;

import zalrazo.activities.loginRegister.LoginRegisterInteractionListener;
import zalrazo.util.UserAnalyticsWrapper;

public class LoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Callbacks the host activity supplies; contactSupport, which onClick also calls, comes from
     * the inherited LoginRegisterInteractionListener.
     */
    public interface LoginFragmentInteractionListener extends LoginRegisterInteractionListener {
        void doForgotUsername();

        void doForgotPassword();

        void doLookInside();

        void doSignUp();

        /**
         * Receives the raw field text, which may be empty, since this fragment does no validation
         * of its own.
         */
        void doLogIn(String username, String password);
    }

    /**
     * Holds the host activity only while attached: set in onAttach, null again after onDetach.
     */
    private LoginFragmentInteractionListener mListener;

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs only when the hint turns true, so hiding the page records nothing.
        if (isVisibleToUser)
            UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.LOGIN);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_login, group, false);

        // Register UI event listeners
        rootView.findViewById(R.id.forgotUsernameButton).setOnClickListener(this);
        rootView.findViewById(R.id.forgotPasswordButton).setOnClickListener(this);
        rootView.findViewById(R.id.loginButton).setOnClickListener(this);
        rootView.findViewById(R.id.signupButton).setOnClickListener(this);
        rootView.findViewById(R.id.loginContactSupportButton).setOnClickListener(this);

        return rootView;
    }

    /**
     * Formats a string resource that contains HTML markup. String arguments are
     * HTML encoded before they are inserted, so characters such as ampersands
     * are displayed correctly in the formatted result.
     */
    private CharSequence getText(int resId, Object... args) {
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i] instanceof String ? TextUtils.htmlEncode((String) args[i])
                    : args[i];
        }
        final CharSequence orig = getText(resId);
        SpannedString srcStr = new SpannedString(orig);
        Spanned formattedStr = Html.fromHtml(String.format(Html.toHtml(srcStr),
                args));

        return formattedStr;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here makes a host without the interface fail at attach time rather than on
            // the first click; the rethrown message names the activity.
            mListener = (LoginFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onClick(View view) {
        // Ids not listed below fall through and do nothing.
        switch (view.getId()) {
            case R.id.forgotUsernameButton:
                mListener.doForgotUsername();
                break;

            case R.id.forgotPasswordButton:
                // The URL is read again on every tap; if no installed app handles the resulting
                // ACTION_VIEW intent, startActivity throws ActivityNotFoundException.
                String forgotPasswordURL = WeatherAppApplication.getInstance().getStormpins().getFORGOTPASSWORDURL();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(forgotPasswordURL)));
                break;

            case R.id.loginContactSupportButton:
                mListener.contactSupport();
                break;

            case R.id.signupButton:
                mListener.doSignUp();
                break;

            case R.id.loginButton:
                // The sign-in event is logged before the fields are read, so it is recorded even
                // when doLogIn is never reached.
                UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.LOGIN, UserAnalyticsWrapper.Event.SIGN_IN);
                try {
                    // requireNonNull turns a missing root view into a NullPointerException that
                    // the catch below absorbs; the second lookup can skip the check because the
                    // first would already have thrown.
                    String username = ((EditText) Objects.requireNonNull(getView()).findViewById(R.id.loginUsername)).getText().toString();
                    String password = ((EditText) getView().findViewById(R.id.loginPassword)).getText().toString();

                    mListener.doLogIn(username, password);

                } catch (Exception e) {
                    // Login is skipped when the fields can't be read
                }
                break;
        }
    }
}
