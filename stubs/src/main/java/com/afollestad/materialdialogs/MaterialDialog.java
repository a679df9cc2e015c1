// Stand-in for material-dialogs (com.afollestad.materialdialogs): the served releases return View
// from findViewById and need the old support library. A plain AlertDialog with the called members.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MaterialDialog extends AlertDialog {

    private EditText inputEditText;
    private ProgressBar progressBar;

    public static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {}
        public void onNegative(MaterialDialog dialog) {}
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    protected MaterialDialog(Builder b) {
        super(b.context);
        Context context = b.context;
        if (b.title != null) {
            TextView title = new TextView(context);
            title.setText(b.title);
            title.setTextSize(20);
            title.setPadding(48, 36, 48, 12);
            if (b.titleColor != 0) title.setTextColor(b.titleColor);
            setCustomTitle(title);
        }
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(48, 12, 48, 12);
        if (b.customView != 0) {
            body.addView(LayoutInflater.from(context).inflate(b.customView, body, false));
        }
        if (b.content != null) {
            TextView content = new TextView(context);
            content.setText(b.content);
            if (b.contentColor != 0) content.setTextColor(b.contentColor);
            body.addView(content);
        }
        if (b.inputCallback != null) {
            inputEditText = new EditText(context);
            if (b.inputType != 0) inputEditText.setInputType(b.inputType);
            if (b.inputHint != 0) inputEditText.setHint(b.inputHint);
            body.addView(inputEditText);
        }
        if (b.progress) {
            progressBar = new ProgressBar(context, null, b.indeterminate ? android.R.attr.progressBarStyle
                    : android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(b.indeterminate);
            progressBar.setMax(b.progressMax);
            body.addView(progressBar);
        }
        if (b.items != null) {
            ListView list = new ListView(context);
            boolean single = b.singleChoiceCallback != null;
            list.setAdapter(new ArrayAdapter<CharSequence>(context, single ? android.R.layout.simple_list_item_single_choice
                    : android.R.layout.simple_list_item_1, b.items) {
                @Override
                public View getView(int position, View convertView, android.view.ViewGroup parent) {
                    TextView row = (TextView) super.getView(position, convertView, parent);
                    if (b.itemsColor != 0) row.setTextColor(b.itemsColor);
                    return row;
                }
            });
            if (single) {
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (b.selectedIndex >= 0) list.setItemChecked(b.selectedIndex, true);
            }
            list.setOnItemClickListener((parent, view, which, id) -> {
                if (single) {
                    if (b.singleChoiceCallback.onSelection(this, view, which, b.items[which])) dismiss();
                } else {
                    if (b.listCallback != null) b.listCallback.onSelection(this, view, which, b.items[which]);
                    dismiss();
                }
            });
            body.addView(list);
        }
        setView(body);
        int positive = b.positiveText != 0 ? b.positiveText : (b.inputCallback != null ? android.R.string.ok : 0);
        if (positive != 0) {
            setButton(BUTTON_POSITIVE, context.getString(positive), (d, w) -> {
                if (b.inputCallback != null) b.inputCallback.onInput(this, inputEditText.getText());
                if (b.buttonCallback != null) b.buttonCallback.onPositive(this);
            });
        }
        if (b.negativeText != 0) {
            setButton(BUTTON_NEGATIVE, context.getString(b.negativeText), (d, w) -> {
                if (b.buttonCallback != null) b.buttonCallback.onNegative(this);
            });
        }
        setCancelable(b.cancelable);
        if (b.cancelListener != null) setOnCancelListener(b.cancelListener);
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public void setProgress(int progress) {
        if (progressBar != null) progressBar.setProgress(progress);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private int titleColor;
        private int contentColor;
        private int itemsColor;
        private int customView;
        private int inputType;
        private int inputHint;
        private InputCallback inputCallback;
        private CharSequence[] items;
        private ListCallback listCallback;
        private ListCallbackSingleChoice singleChoiceCallback;
        private int selectedIndex = -1;
        private boolean progress;
        private boolean indeterminate;
        private int progressMax;
        private int positiveText;
        private int negativeText;
        private ButtonCallback buttonCallback;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder content(int content) {
            this.content = context.getText(content);
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder itemsColor(int color) {
            this.itemsColor = color;
            return this;
        }

        /**
         * wrapInScrollView is ignored and the layout goes straight into the body, while the
         * library wraps it in a ScrollView when this is true.
         */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customView = layoutRes;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        /**
         * prefill and allowEmptyInput are ignored, so the field starts empty and the positive
         * button stays enabled on empty text; the library fills in the prefill and, when empty
         * input is not allowed, disables the positive button while the field is empty.
         */
        public Builder input(int hint, int prefill, boolean allowEmptyInput, InputCallback callback) {
            this.inputHint = hint;
            this.inputCallback = callback;
            return this;
        }

        public Builder items(int arrayRes) {
            this.items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        /**
         * showMinMax is dropped, so no progress numbers appear beside the bar, unlike the library.
         */
        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            return progress(indeterminate, max);
        }

        public Builder positiveText(int text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(int text) {
            this.negativeText = text;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.buttonCallback = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
