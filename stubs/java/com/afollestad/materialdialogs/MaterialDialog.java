// Stand-in for material-dialogs' com.afollestad.materialdialogs.MaterialDialog (not served):
// the Builder members the app calls, shown as a plain AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * In this stub the dialog is a platform AlertDialog, unlike material-dialogs, where MaterialDialog
 * is its own Dialog subclass with its own layout.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    protected MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int titleRes;
        private int contentRes;
        private int positiveRes;
        private int negativeRes;
        private SingleButtonCallback positiveCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder content(int contentRes) {
            this.contentRes = contentRes;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            this.positiveRes = positiveRes;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            this.negativeRes = negativeRes;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        public MaterialDialog show() {
            final MaterialDialog dialog = new MaterialDialog(context);
            if (titleRes != 0) {
                dialog.setTitle(titleRes);
            }
            if (contentRes != 0) {
                dialog.setMessage(context.getString(contentRes));
            }
            if (positiveRes != 0) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(positiveRes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (positiveCallback != null) {
                            positiveCallback.onClick(dialog, DialogAction.POSITIVE);
                        }
                    }
                });
            }
            if (negativeRes != 0) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(negativeRes), (DialogInterface.OnClickListener) null);
            }
            dialog.show();
            return dialog;
        }
    }
}
