/*
 * Holds the app's login state in private SharedPreferences: the stored email and password, the
 * logged-in user id, and a lazily built basic-auth header. login sends saved or given credentials
 * through UserByLoginAdapter, records the returned id, starts session and profile updates, and
 * notifies the registered OnLogin listeners. On failure it wipes the credentials and stores
 * ZERO_ID. logout clears preferences and related stored state, drops the singleton and relaunches
 * the app's launch activity. Most state is static, so it outlives the instance that getInstance
 * returns.
 */
package zalrazo.managers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnotra.weather.app.common.WeatherAppApplication;
import com.sailthru.mobile.sdk.SailthruMobile;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;

import zalrazo.adapters.user.UpdateProfileAdapter;
import zalrazo.adapters.user.UserByLoginAdapter;
import zalrazo.adapters.user.UserSessionAdapter;
import zalrazo.pha.model.IdEntity;
import zalrazo.util.KnownCategoryUtil;
import zalrazo.util.LocationPassingUtil;
import zalrazo.util.SelectedCategoryUtil;
import zalrazo.util.SortSettingsUtil;

public class UserManager
{
	/**
	 * Captured once when the class loads, and used for preferences, version checks and the
	 * relaunch in logout.
	 */
	private static final WeatherAppApplication application = WeatherAppApplication.getApplication();

    private static UserManager userManager;

	private static UUID loggedInUserId;

    /**
     * Listeners are keyed by class name, so each class holds at most one. Registering again
     * replaces the earlier listener.
     */
    private final Map<String, OnLogin> loginMap = new HashMap<>();

	private static SharedPreferences sharedPreferences;

    private static HttpAuthentication authentication;

    public interface OnLogin
    {
        void loginSuccessful();
    }

	private UserManager()
	{
		// The static preferences field is assigned here, so getInstance must run before anything
		// reads it.
		sharedPreferences = application.getSharedPreferences(WeatherAppApplication.getContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	//Start of static Api
	public static UserManager getInstance()
	{
        if(UserManager.userManager == null)
        {
            UserManager.userManager = new UserManager();
        }

        return UserManager.userManager;
	}



    /**
     * Registers a listener that is notified after a successful login.
     * @param clazz key under which the listener is stored
     * @param onLogin listener to notify
     */
    public void addLoginListener(@NonNull Class clazz, @NonNull OnLogin onLogin)
    {
        loginMap.put(clazz.getName(),onLogin);
    }

    public void removeLoginListener(@NonNull Class clazz)
    {
        loginMap.remove(clazz.getName());
    }

    public void login(UserByLoginAdapter.ByLoginCallback byLoginCallback)
    {
        // With no saved credentials, the callback hears of failure at once and the stored id is
        // reset to ZERO_ID, which userIsLoggedIn treats as logged out.
        if(hasSavedCredentials())
        {
            login(getEmail(),getPassword(),byLoginCallback);
        }
        else
        {
            byLoginCallback.didLogin(false,null);
            UserManager.loggedInUserId = null;
            sharedPreferences.edit().putString(USER_ID_KEY, IdEntity.ZERO_ID.toString()).apply();
        }
    }

	public void login(String email,String password, UserByLoginAdapter.ByLoginCallback byLoginCallback)
	{
		// Saving first also clears the cached auth header, so the next getAuthHeader call builds
		// it from these values.
		saveLoginDetails(email,password);

        application.doVersionCheck();

		new UserByLoginAdapter((success, phaUser) ->
        {
            if(success)
            {
                // A success with a null id skips storing the id and notifying listeners, but
                // byLoginCallback is still told of success.
                if(phaUser.getId() != null)
                {
                    UserManager.loggedInUserId = phaUser.getId();

                    sharedPreferences.edit().putString(USER_ID_KEY, phaUser.getId().toString()).apply();

                    new UserSessionAdapter((response, wasCancelled) -> {});

                    new UpdateProfileAdapter(phaUser, (response, wasCancelled) -> {
                    });

                    // Listeners run inside the adapter callback, before byLoginCallback.didLogin.
                    for(OnLogin onLogin : loginMap.values())
                    {
                        onLogin.loginSuccessful();
                    }
                }
            }
            else
            {
                // On failure the saved credentials are removed, so a later call to login() without
                // arguments fails at once.
                saveLoginDetails(null,null);
                UserManager.loggedInUserId = null;
                sharedPreferences.edit().putString(USER_ID_KEY, IdEntity.ZERO_ID.toString()).apply();
            }

            byLoginCallback.didLogin(success,phaUser);
        });
	}

    public void logout()
    {
        new SailthruMobile().setUserId(null, new SailthruMobile.SailthruMobileHandler<Void>() {
            @Override
            public void onSuccess(Void value) {
                Log.i("map pin", "carnival user logged out");
            }
            @Override
            public void onFailure(Error error) {
                Log.i("map pin", "failure adding logging out of carnival");
            }
        });

        new SailthruMobile().setUserEmail(null, new SailthruMobile.SailthruMobileHandler<Void>() {
            @Override
            public void onSuccess(Void value) {
                Log.i("map pin", "carnival user logged out");
            }
            @Override
            public void onFailure(Error error) {
                Log.i("map pin", "failure adding logging out of carnival");
            }
        });

        // clear() removes every key in the preferences file, not only the login ones.
        sharedPreferences.edit().clear().apply();

        UserManager.authentication = null;

        KnownCategoryUtil.clear();

        SelectedCategoryUtil.clear();

        SortSettingsUtil.clear();

        LocationPassingUtil.getInstance().cleanup();

        // Dropping the singleton makes the next getInstance build a new instance. The static
        // fields stay, but the stored values they read from are now cleared.
        UserManager.userManager = null;

        LocationPassingUtil.getInstance().getLocation();

        Context context = application;

        PackageManager pm = context.getPackageManager();

        Intent mStartActivity = pm.getLaunchIntentForPackage(context.getPackageName());

        // requireNonNull throws if the package has no launch activity. NEW_TASK is needed because
        // the start comes from the application context, not from an activity.
        Objects.requireNonNull(mStartActivity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(mStartActivity);
    }

	public void saveLoginDetails(String email, String password)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();

        // Passing both as null removes both keys. Passing only one as null updates the other and
        // keeps the old stored value for the null one.
        if(email == null && password == null)
        {
            editor.remove(EMAIL_KEY).apply();

            editor.remove(PASSWORD_KEY).apply();

            UserManager.authentication = null;
        }
        else
        {
            if(email != null)
            {
                editor.putString(EMAIL_KEY, email);
            }

            if(password != null)
            {
                editor.putString(PASSWORD_KEY, password);
            }

            editor.apply();

            UserManager.authentication = null;
        }
	}

	public boolean hasSavedCredentials()
	{
		// getUsername reads the email key, so this is true whenever both an email and a password
		// are stored.
		return getUsername() != null &&
               getPassword() != null;
	}

    public boolean isFacebook()
    {
        // Flags a stored username that contains the marker "!fb".
        return hasSavedCredentials() && getUsername().contains("!fb");
    }

    public String getUsername()
    {
        return sharedPreferences.getString(EMAIL_KEY,null);
    }

	private String getEmail()
	{
		return sharedPreferences.getString(EMAIL_KEY, null);
	}

	public String getPassword()
	{
		return sharedPreferences.getString(PASSWORD_KEY, null);
	}

	private static final String USERNAME_KEY = "com.zalrazo.pha.zalrazo.username";
	private static final String PASSWORD_KEY = "com.zalrazo.pha.zalrazo.password";
	private static final String EMAIL_KEY = "com.zalrazo.pha.zalrazo.email";
	private static final String USER_ID_KEY = "com.zalrazo.pha.zalrazo.userid";

    public HttpAuthentication getAuthHeader()
    {
        if(UserManager.authentication == null)
        {
            // Built once from the stored email and password, and reused until saveLoginDetails or
            // logout sets it back to null.
            UserManager.authentication = new HttpBasicAuthentication(getEmail(),getPassword());
        }

        return UserManager.authentication;
    }

	//Could be ID entity for a guest
	@Nullable public UUID getLoggedInUserId()
	{
		//Lets cache this and update when needed
		UUID returnUUID = UUID.fromString(sharedPreferences.getString(USER_ID_KEY, IdEntity.ZERO_ID.toString()));

		if(returnUUID != IdEntity.ZERO_ID)
		{
			UserManager.loggedInUserId = returnUUID;
		}

		//Note could be null when in guest mode
		return UserManager.loggedInUserId;
	}

	public boolean userIsLoggedIn()
	{
		UUID userId = getLoggedInUserId();

		// Both null and ZERO_ID count as logged out.
		return userId != null && !userId.equals(IdEntity.ZERO_ID);
	}

}
