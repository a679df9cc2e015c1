/*
 * Invites a list of email addresses to a channel after making sure the logged-in user has both a
 * first and a last name. The constructor shows a progress dialog and fetches the current user. If
 * both names are present it posts the invites. Otherwise it hides the progress, prompts for the
 * names, updates the user and fetches again, repeating until both names exist or the user cancels.
 * A failed fetch, failed update or cancel ends with onComplete(null, true); otherwise the callback
 * gets the invite POST's response. One progress dialog spans all steps: it is hidden while
 * prompting, shown again during the update, and dismissed after the invite request returns.
 */
package zalrazo.adapters.channel;

import android.content.Context;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.adapters.user.UpdateUserAdapter;
import zalrazo.adapters.user.UserByLoginAdapter;
import zalrazo.model.user.UpdateUser;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.model.user.PhaUser;
import zalrazo.util.AlertUtils;

public class InviteToChannelAdapter {

    private final MaterialDialog loadingDialog;
    private final Context context;
    private final UUID channelId;
    private final List<String> emails;

    public InviteToChannelAdapter(final Context context, final UUID channelId, final List<String> emails, RequestCallback<StatusResponse> requestCallback) {
        super();
        this.context = context;
        this.channelId = channelId;
        this.emails = emails;
        // The whole flow starts from the constructor, so creating the object immediately shows
        // progress and begins the user lookup.
        loadingDialog = AlertUtils.showProgressDialog(context, context.getString(R.string.inviting_users)).show();
        checkUserRealName(requestCallback, (user, hasRealName) -> {
            if (hasRealName) {
                doChannelInvites(requestCallback);
            } else {
                loadingDialog.hide();
                askForFirstLastName(user, requestCallback);
            }
        });
    }

    private void askForFirstLastName(PhaUser phaUser, RequestCallback<StatusResponse> requestCallback) {
        new MaterialDialog.Builder(context)
                .title(R.string.add_name_prompt_title)
                .customView(R.layout.first_last_dialog_layout, true)
                .positiveText(R.string.btn_ok)
                .negativeText(R.string.btn_cancel)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        EditText firstNameEd = (EditText) dialog.findViewById(R.id.firstName);
                        EditText lastNameEd = (EditText) dialog.findViewById(R.id.lastName);
                        // If either field is empty, for example first "Ann" and last "", the
                        // dialog closes and an empty one reopens, with no update sent.
                        if (firstNameEd.length() < 1 ||
                                lastNameEd.length() < 1) {
                            dialog.dismiss();

                            askForFirstLastName(phaUser, requestCallback);
                        } else {
                            updateFirstLastName(phaUser, firstNameEd.getText().toString(), lastNameEd.getText().toString(), requestCallback);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancelling reports an error with a null response, and no invite is sent;
                        // the progress dialog was already hidden before prompting.
                        requestCallback.onComplete(null, true);
                    }
                }).show();
    }

    private void updateFirstLastName(PhaUser phaUser, final String firstName, final String lastName, RequestCallback<StatusResponse> requestCallback) {
        // Progress is shown again because it was hidden while the name dialog was open.
        loadingDialog.show();
        UpdateUser updateUser = new UpdateUser();
        // The other profile fields are copied from the fetched user so the update changes only the
        // names. Latitude and longitude come from the shared storm-pin location.
        updateUser.setUserName(phaUser.getUserName());
        updateUser.setFirstName(firstName);
        updateUser.setLastName(lastName);
        updateUser.setEmail(phaUser.getEmail());
        updateUser.setDescription(phaUser.getDescription());
        LatLng latLng = SharedResources.newInstance().getLatLngForStormPins();
        updateUser.setLatitude(latLng.latitude);
        updateUser.setLongitude(latLng.longitude);

        new UpdateUserAdapter(updateUser, ((response, isError) -> {
            if (isError) {
                loadingDialog.hide();
                requestCallback.onComplete(null, true);
            } else {
                // The user is fetched again rather than trusting the update, so the invite is sent
                // only once the server reports both names.
                checkUserRealName(requestCallback, (user, hasRealName) -> {
                    if (hasRealName) {
                        doChannelInvites(requestCallback);
                    } else {
                        loadingDialog.hide();
                        askForFirstLastName(user, requestCallback);
                    }
                });
            }
        }));
    }

    private void checkUserRealName(RequestCallback<StatusResponse> requestCallback, InviteStatusCallbacks inviteStatusCallbacks) {
        new UserByLoginAdapter((isOk, user) -> {
            if (isOk) {
                // Only null counts as missing here; an empty string passes as a name.
                if (user.getFirstName() == null || user.getLastName() == null) {
                    inviteStatusCallbacks.userRealNameExists(user, false);
                } else {
                    inviteStatusCallbacks.userRealNameExists(user, true);
                }
            } else {
                // A failed user lookup ends the flow as an error without sending any invites.
                loadingDialog.hide();
                requestCallback.onComplete(null, true);
            }
        });
    }

    private void doChannelInvites(RequestCallback<StatusResponse> requestCallback) {
        // Posts the email list, wrapped in InviteUsersToChannel, to invites/channels/{channelId}.
        new AsyncAdapter<>(StatusResponse.class, "invites/channels/" + channelId, HttpMethod.POST, new InviteUsersToChannel(emails), (response, isError) -> {
            loadingDialog.dismiss();
            requestCallback.onComplete(response, isError);
        });
    }

    /**
     * Carries the fetched user and whether both of its names are non-null.
     */
    private interface InviteStatusCallbacks {
        void userRealNameExists(PhaUser phaUser, boolean status);
    }

    /**
     * Request body for the invite POST, exposing the addresses through getEmailAddresses.
     */
    static class InviteUsersToChannel {
        private List<String> emailAddresses;

        InviteUsersToChannel(List<String> strings) {
            // Copies the given strings into this object's own list instead of keeping the caller's
            // list.
            getEmailAddresses().addAll(strings);
        }

        public List<String> getEmailAddresses() {
            // Lazy creation means the getter never returns null, even after
            // setEmailAddresses(null).
            if (emailAddresses == null) {
                emailAddresses = new ArrayList<>();
            }
            return emailAddresses;
        }

        public void setEmailAddresses(List<String> emailAddresses) {
            this.emailAddresses = emailAddresses;
        }
    }
}
