/*
 * Builds a full-screen text-entry dialog with an optional title and OK/Cancel buttons, sized by
 * the MyDialogCADFullScreen style. The Builder holds the title and listeners. create() inflates
 * the layout, makes the soft keyboard start hidden and resize the window, binds the title and
 * initial text, and stores the EditText for getEditText(). Unlike the file-name edit dialog, input
 * is not filtered and the button labels come from the layout itself. show() still passes through
 * setDialogWidth, whose two-argument form leaves the window untouched.
 */
package com.stone.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.tools.ViewUtils;

public class CustomDialogEditCAD extends Dialog {

    public CustomDialogEditCAD(Context context, int theme) {
        super(context, theme);

    }

    public CustomDialogEditCAD(Context context) {
        super(context);
    }


    @Override
    public void show() {
        setDialogWidth(this);
        super.show();

    }

    public static void setDialogWidth(Dialog dialog) {
        setDialogWidth(dialog, 1f);
    }

    // The full-screen style already sizes this dialog, so nothing is adjusted here
    public static void setDialogWidth(Dialog dialog, float percent) {
    }


    public static class Builder {
        private boolean hasTitle = true;
        private boolean isCancelable = true;
        private Context context;
        private String title;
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

        /**
         * Returns null until create() has run. After that it returns the field of the most
         * recently created dialog.
         */
        public EditText getEditText() {
            return editTextDialogValue;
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

        public CustomDialogEditCAD create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialogEditCAD dialog = new CustomDialogEditCAD(context, R.style.MyDialogCADFullScreen);

            View layout = inflater.inflate(R.layout.dialog_cad_edit_view, null);

            dialog.getWindow().setContentView(layout);
            // STATE_HIDDEN keeps the keyboard closed when the dialog opens. ADJUST_RESIZE makes
            // the window shrink when the keyboard appears, so the layout is resized rather than
            // covered.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


            // With hasTitle true and an empty title, the title view keeps the layout's own
            // visibility. Only hasTitle false hides it explicitly.
            if (hasTitle) {
                if (!TextUtils.isEmpty(title)) {
                    ((TextView) layout.findViewById(R.id.textViewTitle)).setVisibility(View.VISIBLE);
                    ((TextView) layout.findViewById(R.id.textViewTitle)).setText(title);
                }
            } else {
                ((TextView) layout.findViewById(R.id.textViewTitle)).setVisibility(View.GONE);
            }

            editTextDialogValue = (EditText) layout.findViewById(R.id.editTextDialogValue);
            if (!TextUtils.isEmpty(editTextHint)) {
                editTextDialogValue.setHint(editTextHint);
            }

            if (!TextUtils.isEmpty(editTextValue)) {
                editTextDialogValue.setText(editTextValue);
                // Puts the cursor after the preset value so editing continues at its end.
                ViewUtils.setEditTextCursorToLast(editTextDialogValue);
            }


            Button buttonDialogOK = (Button) layout.findViewById(R.id.buttonDialogOK);
            buttonDialogOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        // OK leaves the dialog open, so dismissing after a confirm is up to the
                        // listener.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            Button buttonDialogCancel = (Button) layout.findViewById(R.id.buttonDialogCancel);
            buttonDialogCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    // Cancel dismisses after its listener, and also dismisses when no listener is
                    // set.
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            // isCancelable has no setter and starts true, so the back key closes the dialog
            // without calling the negative button listener.
            dialog.setCancelable(isCancelable);
            return dialog;
        }

    }
}
