/*
 * Builds preset MaterialDialog builders for input, confirm, list, single-choice, message and
 * progress dialogs, and makes Toasts from the application context. Each dialog method returns the
 * builder without showing it, so callers can adjust it and must show it themselves. Button, list
 * and input events go to the AlertCallback and ListCallback interfaces declared at the end.
 */
package zalrazo.util;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

public class AlertUtils {

  /**
   * On submit this fires OK with the dialog's EditText, not the typed text, so the caller reads
   * the field itself; the false argument disallows empty input.
   */
  public static MaterialDialog.Builder alertWithOKAndTextInput(Context context, int nLabelTitle, int nLabelMessage,
      int inputType, int inputHint, AlertCallback alertCallback) {
    return new MaterialDialog.Builder(context)
        .title(nLabelTitle)
        .content(nLabelMessage)
        .inputType(inputType)
        .input(inputHint, 0, false, (dialog, input) -> alertCallback.onClick(AlertButton.OK, dialog.getInputEditText()))
        .contentColor(ContextCompat.getColor(context, R.color.blackColor))
        .titleColor(ContextCompat.getColor(context, R.color.blackColor));
  }

  /**
   * Maps the positive and negative buttons to OK and CANCEL; the EditText argument is always null
   * because this dialog has no input field.
   */
  public static MaterialDialog.Builder alertWithOKCancel(Context context, int nLabelTitle, int nLabelMessage,
      AlertCallback alertCallback) {
    return new MaterialDialog.Builder(context)
        .title(nLabelTitle)
        .titleColor(ContextCompat.getColor(context, R.color.blackColor))
        .contentColor(ContextCompat.getColor(context, R.color.blackColor))
        .content(nLabelMessage)
        .positiveText(R.string.btn_ok)
        .negativeText(R.string.btn_cancel)
        .callback(new MaterialDialog.ButtonCallback() {
          @Override
          public void onPositive(MaterialDialog dialog) {
            alertCallback.onClick(AlertButton.OK, null);
          }

          @Override
          public void onNegative(MaterialDialog dialog) {
            alertCallback.onClick(AlertButton.CANCEL, null);
          }
        });
  }

  /**
   * Reports the tapped item's zero-based index, or -1 when the dialog is cancelled without a
   * choice, so callers must treat -1 as no selection.
   */
  public static MaterialDialog.Builder alertWithList(Context context, int nAlertMessage, int arrayResource, final

  ListCallback listCallback) {
    return new MaterialDialog.Builder(context)
        .title(nAlertMessage)
        .items(arrayResource)
        .titleColor(ContextCompat.getColor(context, R.color.blackColor))
        .contentColor(ContextCompat.getColor(context, R.color.blackColor))
        .itemsCallback((dialog, view1, idx, text) -> listCallback.onClick(idx)).cancelListener(dialog -> listCallback
            .onClick(-1));
  }

  /**
   * Same as the other alertWithList, but takes the title as a ready string instead of a resource
   * id.
   */
  public static MaterialDialog.Builder alertWithList(Context context, String nAlertMessage, int arrayResource, final

  ListCallback listCallback) {
    return new MaterialDialog.Builder(context)
        .title(nAlertMessage)
        .items(arrayResource)
        .titleColor(ContextCompat.getColor(context, R.color.blackColor))
        .contentColor(ContextCompat.getColor(context, R.color.blackColor))
        .itemsCallback((dialog, view1, idx, text) -> listCallback.onClick(idx))
        .cancelListener(dialog -> listCallback.onClick(-1));
  }

  /**
   * Shows the items as a single choice with index selected checked at start; each chosen index is
   * forwarded and true is returned to keep the selection. Unlike alertWithList, cancelling sends
   * nothing.
   */
  public static MaterialDialog.Builder alertWithRaidoList(Context context, int selected, int nAlertMessage, int
      arrayResource, final ListCallback listCallback) {
    return new MaterialDialog.Builder(context)
        .title(nAlertMessage)
        .items(arrayResource)
        .itemsCallbackSingleChoice(selected, (dialog, view1, idx, text) -> {
          listCallback.onClick(idx);
          return true;
        }).titleColor(ContextCompat.getColor(context, R.color.blackColor))
        .itemsColor(ContextCompat.getColor(context, R.color.blackColor));
  }

  /**
   * Plain message with one OK button and no callback, so the caller is not told when it closes.
   */
  public static MaterialDialog.Builder alertWithOK(Context context, int nLabelTitle, int nLabelMessage) {
    return new MaterialDialog.Builder(context)
        .title(nLabelTitle)
        .titleColor(ContextCompat.getColor(context, R.color.blackColor))
        .itemsColor(ContextCompat.getColor(context, R.color.blackColor))
        .content(nLabelMessage)
        .positiveText(R.string.btn_ok);
  }

  /**
   * String variant of alertWithOK; it sets no colours, so the theme defaults apply.
   */
  public static MaterialDialog.Builder alertWithOK(Context context, String nLabelTitle, String sMessage) {
    return new MaterialDialog.Builder(context)
        .title(nLabelTitle)
        .content(sMessage)
        .positiveText(R.string.btn_ok);
  }

  /**
   * Long-duration toast whose text is resolved through the application context, so no Activity is
   * needed.
   */
  public static Toast toast(int saveFailedString) {
    return toast(WeatherAppApplication.getContext().getString(saveFailedString), Toast.LENGTH_LONG);
  }

  public static Toast toast(int saveFailedString, int duration) {
    return toast(WeatherAppApplication.getContext().getString(saveFailedString), duration);
  }

  /**
   * Creates the toast but does not show it; the caller must call show().
   */
  public static Toast toast(String saveFailedString, int duration) {
    Toast toast = Toast.makeText(WeatherAppApplication.getContext(), saveFailedString, duration);
    // getView() can return null on some platform versions, so the accent background is set only
    // when a view exists.
    if (toast.getView() != null) toast.getView().setBackgroundColor(WeatherAppApplication.getContext().getResources()
        .getColor(R.color.globalAccentColor));

    return toast;
  }

  public static MaterialDialog.Builder showProgressDialog(Context context, String content) {
    return showProgressDialog(context, null, content);
  }

  /**
   * Gives an indeterminate spinner that the user cannot dismiss, so the caller must keep the built
   * dialog and dismiss it when the work ends.
   */
  public static MaterialDialog.Builder showProgressDialog(Context context, String title, String content) {
    return new MaterialDialog.Builder(context).title(title).content(content).cancelable(false).progress(true, 0)
        .contentColor(ContextCompat.getColor(context, R.color.blackColor))
        .titleColor(ContextCompat.getColor(context, R.color.blackColor));
  }

  public enum AlertButton {
    OK, CANCEL;
  }

  public interface AlertCallback {
    void onClick(AlertButton alertButton, EditText editText);
  }

  public interface ListCallback {
    void onClick(int idx);
  }

}
