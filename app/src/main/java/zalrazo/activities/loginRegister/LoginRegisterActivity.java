/*
 * Hosts a two-page pager, with login at position 0 and registration at 1, and acts as the listener
 * both fragments call into. On start, saved credentials trigger an automatic login behind a
 * progress dialog. Login, sign-up, the forgot-username and forgot-password prompts, and contact
 * support each follow one pattern: show the shared progressDialog, start a request through
 * UserManager or an adapter, then close the dialog in the callback. A successful login sends the
 * user id and email to the SailthruMobile SDK, clears the category selection, broadcasts a channel
 * reload and finishes the activity.
 */
package zalrazo.activities.loginRegister;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.andreabaccega.formedittextvalidator.EmailValidator;
import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.sailthru.mobile.sdk.SailthruMobile;

import java.util.UUID;

import zalrazo.activities.loginRegister.login.LoginFragment;
import zalrazo.activities.loginRegister.register.RegisterFragment;
import zalrazo.activities.peek.PeekListActivity;
import zalrazo.adapters.forgot.ForgotPasswordAdapter;
import zalrazo.adapters.forgot.ForgotUsernameAdapter;
import zalrazo.adapters.template.EmailTemplateAdapter;
import zalrazo.adapters.user.NewUserAdapter;
import zalrazo.aws.LocalAWSUtil;
import zalrazo.events.NotificationCenter;
import zalrazo.managers.UserManager;
import zalrazo.util.AlertUtils;
import zalrazo.util.SelectedCategoryUtil;
import zalrazo.util.UserAnalyticsWrapper;
import zalrazo.views.CustomViewPager;

public class LoginRegisterActivity extends FragmentActivity implements LoginFragment.LoginFragmentInteractionListener, RegisterFragment.RegisterFragmentInteractionListener {

    /**
     * Every flow that shows progress reassigns this field. The callbacks, onPause and onStop act
     * on whichever dialog it holds at that moment.
     */
    private MaterialDialog progressDialog;
    /**
     * Page 0 is login and page 1 is registration. contactSupport and onBackPressed both read the
     * current page.
     */
    private CustomViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);

        mPager = findViewById(R.id.pager);
        ScreenSlidePagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        // The KEY_LOGIN extra picks the starting page and turns swiping off. The default of -1
        // means no extra was sent, so swiping stays on. For example, KEY_LOGIN=1 opens
        // registration with swiping disabled.
        int viewPagerPage = getIntent().getIntExtra("KEY_LOGIN", -1);
        if (viewPagerPage != -1) {
            mPager.setPagingEnabled(false);
            mPager.setCurrentItem(viewPagerPage);
        }

        if (UserManager.getInstance().hasSavedCredentials()) {
            progressDialog = AlertUtils.showProgressDialog(this, getString(R.string.welcome_back_signing_in_title), getString(R.string.logging_in_body)).show();

            doLoginWithSavedCredentials(progressDialog);
        }
    }

    /**
     * Calls the no-argument UserManager.login, which relies on the credentials that
     * hasSavedCredentials reported. On success the user id is mapped only when it is non-null, the
     * email is mapped either way, and loginSuccess finishes the screen. On failure both SDK values
     * are set to null. The dialog passed in is hidden after either branch.
     */
    private void doLoginWithSavedCredentials(final MaterialDialog progress) {
        UserManager.getInstance().login((success, user) -> {
            if (success) {
                if (user.getId() != null) {
                    //add carnival mapping for user
                    new SailthruMobile().setUserId(user.getId().toString(), new SailthruMobile.SailthruMobileHandler<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            Log.i("map pin", "carnival user added");
                        }

                        @Override
                        public void onFailure(Error error) {
                            Log.i("map pin", "failure adding user to carnival");
                        }
                    });
                }

                //add carnival email
                new SailthruMobile().setUserEmail(user.getEmail(), new SailthruMobile.SailthruMobileHandler<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        Log.i("map pin", "carnival user EmailId added");
                    }

                    @Override
                    public void onFailure(Error error) {
                        Log.i("map pin", "failure adding user EmailId to carnival");
                    }
                });

                loginSuccess();
            } else {
                //remove carnival mapping for user
                new SailthruMobile().setUserId(null, new SailthruMobile.SailthruMobileHandler<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        Log.i("map pin", "carnival user logged out");
                    }

                    @Override
                    public void onFailure(Error error) {
                        Log.i("map pin", "failure logging out of carnival");
                    }
                });
                new SailthruMobile().setUserEmail(null, new SailthruMobile.SailthruMobileHandler<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        Log.i("map pin", "carnival user EmailId added");
                    }

                    @Override
                    public void onFailure(Error error) {
                        Log.i("map pin", "failure adding user EmailId to carnival");
                    }
                });
            }

            progress.hide();
        });
    }

    @Override
    public void doForgotUsername() {
        UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.LOGIN, UserAnalyticsWrapper.Event.FORGOT_USERNAME); // track event

        // The input is typed as an email address with suggestions off. Only the OK button passes
        // the EditText on; any other button closes the prompt without a request.
        final MaterialDialog.Builder d = AlertUtils.alertWithOKAndTextInput(this, R.string.forgot_username_title,
                R.string.forgot_username_body, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                R.string.forgot_username_text_prompt, (buttonClicked, value) -> {
                    if (buttonClicked == AlertUtils.AlertButton.OK)
                        forgotUsername(value);
                });
        d.show();
    }

    /**
     * If the email is invalid, a toast is shown and the method returns before any progress dialog
     * or request.
     */
    private void forgotUsername(EditText textInput) {
        EmailValidator validator = new EmailValidator(getString(R.string.EMAIL_INVALID));
        if (!validator.isValid(textInput)) {
            AlertUtils.toast(R.string.EMAIL_INVALID, Toast.LENGTH_LONG).show();
            return;
        }

        progressDialog = AlertUtils.showProgressDialog(this, null, getString(R.string.forgot_username_loading_text)).show();

        // The adapter is not stored. Constructing it with the text and callback is the whole
        // request step, and the lambda hides the dialog when a response arrives.
        new ForgotUsernameAdapter(textInput.getText().toString(), (response, success) -> {
            progressDialog.hide();

            if(!success) {
                AlertUtils.toast(R.string.FORGOT_USERNAME_CONFIRM_MESSAGE, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void doForgotPassword() {
        UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.LOGIN, UserAnalyticsWrapper.Event.FORGOT_PASSWORD); // track event

        final MaterialDialog.Builder d = AlertUtils.alertWithOKAndTextInput(this, R.string.FORGOT_PASSWORD_TITLE,
                R.string.FORGOT_PASSWORD_DETAIL, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                R.string.FORGOT_PASSWORD_PLACEHOLDER, (buttonClicked, value) -> {
                    if (buttonClicked == AlertUtils.AlertButton.OK)
                        forgotPassword(value);
                });
        d.show();
    }

    private void forgotPassword(EditText val) {
        // Accepts 3 to 32 characters drawn from letters, digits, underscore, hyphen, dot, @, & and
        // #. For example, "ab" fails as too short, while "jo.doe@x" passes.
        RegexpValidator validator = new RegexpValidator(getString(R.string.USERNAME_INVALID), "^[a-zA-Z0-9_\\-\\.@&#]{3,32}$");
        if (!validator.isValid(val)) {
            AlertUtils.toast(R.string.USERNAME_INVALID, Toast.LENGTH_LONG).show();
            return;
        }

        progressDialog = AlertUtils.showProgressDialog(this, null, getString(R.string.forgot_password_loading_text)).show();
        new ForgotPasswordAdapter(val.getText().toString(), (response, success) -> {
            progressDialog.hide();

            if(!success) {
                AlertUtils.toast(R.string.FORGOT_PASSWORD_CONFIRM_MESSAGE, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void doLogIn(String username, String password) {
        // The checks run in order: network, then empty username, then empty password. Any failure
        // returns before the AWS client is set up or a dialog is shown.
        if (!WeatherUtility.isNetworkAvailable()) {
            AlertUtils.toast(R.string.alert_message_network_not_available, Toast.LENGTH_LONG).show();
            return;
        }

        if (username.equals("")) {
            // The font tag wraps the message so the dialog text renders in black.
            new AlertDialog.Builder(this).setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.no_username) + " </font>"))
                    .setPositiveButton(R.string.btn_ok, null)
                    .show();
            return;
        }

        if (password.equals("")) {
            new AlertDialog.Builder(this).setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.no_password) + " </font>"))
                    .setPositiveButton(R.string.btn_ok, null)
                    .show();
            return;
        }

        // The AWS client is initialised with these credentials before the UserManager login is
        // started.
        new LocalAWSUtil().initialiseAWSClientAuthenticate(getApplicationContext(), username, password);

        progressDialog = AlertUtils.showProgressDialog(this, getString(R.string.logging_in_title), getString(R.string.logging_in_body)).show();

        // The callback dismisses the dialog first. On success it logs analytics, calls
        // loginSuccess (which requests finish) and then sends the SDK mapping. On failure it shows
        // the incorrect-login toast.
        UserManager.getInstance().login(username, password, (success, user) -> {
            progressDialog.dismiss();

            if (success) {
                UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.LOGIN, UserAnalyticsWrapper.Event.SUCCESSFUL_LOGIN);

                loginSuccess();

                UUID userId = user.getId();

                // A null id skips only the id mapping; the email is still sent below.
                if (userId != null) {
                    //add carnival mapping for user
                    new SailthruMobile().setUserId(userId.toString(), new SailthruMobile.SailthruMobileHandler<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            Log.i("map pin", "carnival user added");
                        }

                        @Override
                        public void onFailure(Error error) {
                            Log.i("map pin", "failure adding user to carnival");
                        }
                    });
                }

                //add carnival email
                new SailthruMobile().setUserEmail(user.getEmail(), new SailthruMobile.SailthruMobileHandler<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        Log.i("map pin", "carnival user EmailId added");
                    }

                    @Override
                    public void onFailure(Error error) {
                        Log.i("map pin", "failure adding user EmailId to carnival");
                    }
                });

            } else
                AlertUtils.toast(R.string.incorrect_login, Toast.LENGTH_LONG).show();

            progressDialog.hide();
        });
    }

    @Override
    public void doSignUp() {
        UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.LOGIN, UserAnalyticsWrapper.Event.SIGN_UP);
        // Scrolls with animation to the registration page at index 1.
        mPager.setCurrentItem(1, true);
    }

    @Override
    public void doLookInside() {
        // Opens PeekListActivity without finishing this screen, so pressing back returns here.
        Intent peek = new Intent(this, PeekListActivity.class);
        startActivity(peek);
    }

    @Override
    public void doLogIn() {
        // This no-argument overload only scrolls to the login page. It is separate from
        // doLogIn(username, password), which performs the login.
        mPager.setCurrentItem(0, true);
    }

    @Override
    public void doSignUp(String username, String email, String password) {
        progressDialog = AlertUtils.showProgressDialog(this, getString(R.string.signup_creating_account_title), getString(R.string.signup_creating_account_message)).show();

        // The callback closes the dialog before checking the result.
        new NewUserAdapter(username, password, email, (response, success) -> {
            progressDialog.dismiss();

            if (success) return;

            // log the newly created user in
            doLogIn(username, password);
        });
    }

    @Override
    public void contactSupport() {
        // track event
        if (mPager.getCurrentItem() == 0)
            UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.LOGIN, UserAnalyticsWrapper.Event.CONTACT_SUPPORT);
        else
            UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.USER_REGISTRATION, UserAnalyticsWrapper.Event.CONTACT_SUPPORT);

        progressDialog = AlertUtils.showProgressDialog(this, getString(R.string.loading_support_email)).show();

        new EmailTemplateAdapter(EmailTemplateAdapter.TemplateType.SUPPORT, (template, success) -> {
            progressDialog.dismiss();

            if (success) return;

            // ACTION_SENDTO with mailto: data limits the chooser to email apps. The recipient
            // comes from the template through EXTRA_EMAIL and the subject from the template.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            String to = template.getTo();
            emailIntent.setType("text/html");
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, template.getSubject());
            startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback_select_title)));
        });
    }

    /**
     * The category selection is cleared on every successful login before this screen closes, and
     * the user's own channels are fetched for the filter.
     */
    private void loginSuccess() {
        // The steps run in order: clear the stored category selection, broadcast a channel reload
        // with no payload, then close the screen.
        SelectedCategoryUtil.clear();
        NotificationCenter.dispatch("com.zalrazo.pha.channel.reload", null);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A dialog is only assigned once a flow has run, hence the null check. Dismissing here
        // stops a dialog from staying up over a paused activity.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // On any page other than login, back returns to the login page instead of leaving. The
        // screen closes only from page 0, or goes to login if the pager is not yet set.
        if (mPager == null || mPager.getCurrentItem() != 0)
            doLogIn();
        else
            super.onBackPressed();
    }

    /**
     * Each getItem call builds a new fragment; the state adapter handles saving and restoring
     * their state.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 gives the login fragment; every other position gives registration.
            if (position == 0)
                return new LoginFragment();
            else
                return new RegisterFragment();

        }

        @Override
        public int getCount() {
            // Exactly two pages, matching the indexes used by doSignUp, doLogIn, contactSupport
            // and KEY_LOGIN.
            return 2;
        }
    }
}
