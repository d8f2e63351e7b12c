/*
 * Builds a dialog from a layout resource with a transparent window. A fluent Builder collects the
 * options, and build applies the cancel settings.
 */
package com.cyrenex.nimbledot;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class LoadingDialog extends Dialog {
    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private String message;
        private boolean isShowMessage = true;
        /**
         * By default the dialog cannot be dismissed with back or by touching outside.
         */
        private boolean isCancelable = false;
        private boolean isCancelOutside = false;
        /**
         * Defaults to 0, so setLayout must be called before build to give inflate a real layout
         * id.
         */
        private int layoutId;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder showMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }

        public Builder isCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder isCancelOutSide(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public Builder setLayout(int id) {
            this.layoutId = id;
            return this;
        }

        public LoadingDialog build() {
            //得到布局
            View view = LayoutInflater.from(context).inflate(layoutId, null);

            //创建Dialog
            LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(isCancelable);
            Window win = loadingDialog.getWindow();
            // The transparent background leaves only the inflated layout visible.
            win.setBackgroundDrawableResource(android.R.color.transparent);
            // This runs after setCancelable. Passing true here also makes the dialog cancelable,
            // even if isCancelable was false.
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside);
            return loadingDialog;
        }
    }
}
