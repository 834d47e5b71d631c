/*
 * Builds a dialog holding one text field whose input is filtered to file-name-safe characters,
 * with an optional title and OK/Cancel buttons. The nested Builder gathers the title, button texts
 * and listeners. create() inflates the layout, wires the filter and buttons, and keeps the created
 * EditText so that getEditText() and showKeyboard() can reach it. show() is not overridden here,
 * so only showDialog(builder) applies the 80% width and raises the keyboard. Cancel forwards to
 * its listener and then dismisses; OK only forwards.
 */
package com.stone.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.tools.FileUtils;
import com.stone.tools.ViewUtils;

public class CustomDialogEdit extends Dialog {


    public CustomDialogEdit(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialogEdit(Context context) {
        super(context);
    }


    /**
     * Shows the dialog at 80% of the shorter screen side, then requests the soft keyboard 200 ms
     * later on the main thread, once the window is on screen. Pass the builder that created this
     * dialog, since showKeyboard acts on that builder's EditText.
     */
    public void showDialog(final Builder builder) {
        setDialogWidth(this);
        super.show();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                builder.showKeyboard();

            }
        }, 200);
    }

    public static void setDialogWidth(Dialog dialog) {
        setDialogWidth(dialog, 0.8f);
    }

    /**
     * Multiplies the shorter of the display's width and height by percent, e.g. 720x1280 at 0.8
     * gives 576 pixels in both orientations. Only the width attribute of the window changes.
     */
    public static void setDialogWidth(Dialog dialog, float percent) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
        int dialogWidth = d.widthPixels > d.heightPixels ? d.heightPixels : d.widthPixels;
        p.width = (int) (dialogWidth * percent);
        dialogWindow.setAttributes(p);
    }


    public static class Builder {
        /**
         * While this stays true, create() makes the title view visible only for a non-empty title.
         * Setting it false hides the title view outright.
         */
        private boolean hasTitle = true;
        private boolean isCancelable = true;
        private Context context;
        private String title;
        /**
         * Filled by create() rather than by a setter. It is null until the first create() and
         * afterwards points at the field of the most recently created dialog.
         */
        private EditText editTextDialogValue;
        private String editTextHint;
        private String editTextValue;
        private String positiveBtContent;
        private String negativeBtContent;

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public boolean isHasTitle() {
            return hasTitle;
        }

        public void setHasTitle(boolean hasTitle) {
            this.hasTitle = hasTitle;
        }

        public EditText getEditText() {
            return editTextDialogValue;
        }

        /**
         * Does nothing before create() has run. Both focusable flags are set first because a view
         * that is not focusable in touch mode ignores requestFocus on a touch device. The keyboard
         * is requested only after the field holds focus, and the flag 0 passes no extra show
         * options.
         */
        public void showKeyboard() {
            if (editTextDialogValue != null) {
                editTextDialogValue.setFocusable(true);
                editTextDialogValue.setFocusableInTouchMode(true);
                editTextDialogValue.requestFocus();

                InputMethodManager inputManager = (InputMethodManager) editTextDialogValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editTextDialogValue, 0);
            }
        }

        public String getPositiveBtContent() {
            return positiveBtContent;
        }

        public void setPositiveBtContent(String positiveBtContent) {
            this.positiveBtContent = positiveBtContent;
        }

        public void setPositiveBtContent(int positiveBtContent) {
            this.positiveBtContent = context.getString(positiveBtContent);
        }

        public String getNegativeBtContent() {
            return negativeBtContent;
        }

        public void setNegativeBtContent(String negativeBtContent) {
            this.negativeBtContent = negativeBtContent;
        }

        public void setNegativeBtContent(int negativeBtContent) {
            this.negativeBtContent = context.getString(negativeBtContent);
        }

        public Builder setNegativeButton(int negativeButtonText, final DialogInterface.OnClickListener listener) {
            this.negativeBtContent = context.getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, final DialogInterface.OnClickListener listener) {
            this.negativeBtContent = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveBtContent, final DialogInterface.OnClickListener listener) {
            this.positiveBtContent = context.getString(positiveBtContent);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveBtContent, final DialogInterface.OnClickListener listener) {
            this.positiveBtContent = positiveBtContent;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog and replaces editTextDialogValue, so showKeyboard and
         * getEditText follow the latest dialog built by this Builder.
         */
        public CustomDialogEdit create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialogEdit dialog = new CustomDialogEdit(context, R.style.MyDialog);
            View layout = inflater.inflate(R.layout.dialog_edit_view, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));


            if (hasTitle) {
                if (!TextUtils.isEmpty(title)) {
                    ((TextView) layout.findViewById(R.id.textViewTitle)).setVisibility(View.VISIBLE);
                    ((TextView) layout.findViewById(R.id.textViewTitle)).setText(title);
                }
            } else {
                ((TextView) layout.findViewById(R.id.textViewTitle)).setVisibility(View.GONE);
            }


            editTextDialogValue = (EditText) layout.findViewById(R.id.editTextDialogValue);
            // Strip characters that are not allowed in file names as the user types
            editTextDialogValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Filters the whole field rather than only the changed range, so pasted text
                    // is handled as one unit. The setText below re-enters this callback, and the
                    // equality check makes that nested call do nothing when the text already
                    // equals its filtered form.
                    String currentText = editTextDialogValue.getText().toString();
                    String fileNameFiltered = FileUtils.getFileNameFilter(currentText.toString());

                    if (!currentText.equals(fileNameFiltered)) {
                        editTextDialogValue.setText(fileNameFiltered);
                        // Replacing the text resets the selection, so the cursor is put back at
                        // the end to let typing continue after the last character.
                        ViewUtils.setEditTextCursorToLast(editTextDialogValue);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });



            if (!TextUtils.isEmpty(editTextHint)) {
                editTextDialogValue.setHint(editTextHint);
            }

            // The watcher is attached before this initial value is set, so a preset value passes
            // through the same file-name filter.
            if (!TextUtils.isEmpty(editTextValue)) {
                editTextDialogValue.setText(editTextValue);
                ViewUtils.setEditTextCursorToLast(editTextDialogValue);
            }


            Button buttonDialogOK = (Button) layout.findViewById(R.id.buttonDialogOK);
            // An unset or empty text falls back to the localized OK string. The Cancel button
            // below does the same with R.string.cancel.
            if (!TextUtils.isEmpty(positiveBtContent)) {
                buttonDialogOK.setText(positiveBtContent);
            } else {
                buttonDialogOK.setText(context.getResources().getString(R.string.ok));
            }
            buttonDialogOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        // The dialog stays open here. A listener that needs the entered name can
                        // read it through the builder's getEditText() before dismissing.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            Button buttonDialogCancel = (Button) layout.findViewById(R.id.buttonDialogCancel);
            if (!TextUtils.isEmpty(negativeBtContent)) {
                buttonDialogCancel.setText(negativeBtContent);
            } else {
                buttonDialogCancel.setText(context.getResources().getString(R.string.cancel));
            }
            buttonDialogCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    // Dismissal follows the listener, so the listener can still read the field's
                    // current text.
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            // isCancelable has no setter and starts true, so the back key can close the dialog
            // without running the negative button listener.
            dialog.setCancelable(isCancelable);
            return dialog;
        }

    }
}
