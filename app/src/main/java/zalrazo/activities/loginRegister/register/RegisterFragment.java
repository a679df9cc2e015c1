/*
 * Runs the sign-up form: it checks each of the three FormEditText fields when focus leaves it and
 * switches the prompt for that field between a valid and an invalid message. On the sign-up tap it
 * validates all three again before passing username, email and password to the host. The host
 * activity must implement RegisterFragmentInteractionListener; onAttach stores it in mListener and
 * onDetach clears it. The back button asks the host for the argument-free doLogIn, and the support
 * button forwards to contactSupport. Becoming visible logs a registration screen view.
 */
package zalrazo.activities.loginRegister.register;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.andreabaccega.widget.FormEditText;
import com.belnotra.weather.app.R;

import zalrazo.activities.loginRegister.LoginRegisterInteractionListener;
import zalrazo.util.UserAnalyticsWrapper;

public class RegisterFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Host callback, non-null only between onAttach and onDetach.
     */
    private RegisterFragmentInteractionListener mListener;

    public RegisterFragment() {
        // Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_register, group, false);

        // Register listeners on text fields
        ((FormEditText) rootView.findViewById(R.id.usernameTextField)).setOnFocusChangeListener(this);
        ((FormEditText) rootView.findViewById(R.id.passwordTextField)).setOnFocusChangeListener(this);
        ((FormEditText) rootView.findViewById(R.id.emailTextField)).setOnFocusChangeListener(this);

        // Register UI event listeners
        rootView.findViewById(R.id.registerSignUp).setOnClickListener(this);
        rootView.findViewById(R.id.registerBack).setOnClickListener(this);
        rootView.findViewById(R.id.registerContactSupportButton).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs only when the hint turns true, so hiding the page records nothing.
        if (isVisibleToUser)
            UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.USER_REGISTRATION);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here makes a host without the interface fail at attach time rather than on
            // the first click.
            mListener = (RegisterFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only process form editors
        if (!(v instanceof FormEditText))
            return;

        // Check the content here for validity
        final FormEditText et = (FormEditText) v;
        // Starts false so that gaining focus always shows the invalid prompt; a field already
        // marked valid goes back to its default prompt until focus leaves it again.
        boolean valid = false;

        // If the view has lost focus.
        if (!hasFocus) {
            // testValidity returns the outcome of the validators configured on the field.
            valid = et.testValidity();
        }

        // Selects the correct prompt to change
        int id = v.getId();
        // validPrompt also marks whether the id matched one of the three fields; for any other id
        // both stay null and no text changes.
        String validPrompt = null, invalidPrompt = null;
        TextView promptView = null;
        switch (id) {
            case R.id.usernameTextField:
                // The prompt is found from the root of the whole window rather than the fragment's
                // view, so its id must be unique there.
                promptView = (TextView) v.getRootView().findViewById(
                        R.id.signupUsernamePrompt);
                // The valid username prompt appends the typed name: typing stormfan gives the
                // valid prompt text followed by a space and stormfan.
                validPrompt = getString(R.string.signup_username_prompt_valid)
                        + " " + et.getText().toString();
                invalidPrompt = getString(R.string.signup_username_prompt);
                break;

            case R.id.passwordTextField:
                promptView = (TextView) v.getRootView().findViewById(
                        R.id.signupPasswordPrompt);
                validPrompt = getString(R.string.signup_password_prompt_valid);
                invalidPrompt = getString(R.string.signup_password_prompt);
                break;

            case R.id.emailTextField:
                promptView = (TextView) v.getRootView().findViewById(
                        R.id.signupEmailPrompt);
                validPrompt = getString(R.string.signup_email_prompt_valid);
                invalidPrompt = getString(R.string.signup_email_prompt);
                break;
        }

        // Modify the text.
        if (validPrompt != null && promptView != null) {
            // valid is true only after focus was lost and the validators passed.
            if (valid) {
                promptView.setText(validPrompt);
            } else
                promptView.setText(invalidPrompt);
        }

    }

    @Override
    public void onClick(View v) {
        // Ids not listed below do nothing.
        switch (v.getId()) {
            case R.id.registerBack:
                // This is the listener's argument-free doLogIn; no field values are passed.
                mListener.doLogIn();
                break;

            case R.id.registerContactSupportButton:
                mListener.contactSupport();
                break;

            case R.id.registerSignUp:
                FormEditText userET = (FormEditText) v.getRootView().findViewById(R.id.usernameTextField);
                FormEditText passET = (FormEditText) v.getRootView().findViewById(R.id.passwordTextField);
                FormEditText emailET = (FormEditText) v.getRootView().findViewById(R.id.emailTextField);
                // && short-circuits, so checking stops at the first invalid field; with an invalid
                // username, password and email are not tested on this tap.
                if (userET.testValidity() && passET.testValidity() && emailET.testValidity()) {
                    // Arguments go in the order username, email, password, which differs from the
                    // order the fields are read above.
                    mListener.doSignUp(userET.getText().toString(), emailET.getText()
                            .toString(), passET.getText().toString());
                }
                break;
        }
    }

    /**
     * Sign-up callbacks; contactSupport comes from the inherited LoginRegisterInteractionListener.
     */
    public interface RegisterFragmentInteractionListener extends LoginRegisterInteractionListener {
        void doSignUp(String username, String email, String password);

        void doLogIn();
    }
}
