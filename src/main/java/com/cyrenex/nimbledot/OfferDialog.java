/*
 * Shows a non-cancellable message dialog about coins with a single button. newInstance stores the
 * coin count in the arguments, and onCreate inflates the layout and fills in the text from that
 * count. onCreateDialog then wraps that same view in an AlertDialog, so the view must exist before
 * the dialog is built. Clicking the button runs the optional listener and then dismisses the
 * dialog.
 */
package com.cyrenex.nimbledot;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class OfferDialog extends DialogFragment implements View.OnClickListener {

    private View mView;
    private TextView mContent;
    private Button mButton;
    /**
     * Held only in a field, so a dialog recreated by the system has no listener and its button
     * only dismisses.
     */
    private OnButtonClickListener mListener;

    public interface OnButtonClickListener {

        public void onButtonClick(OfferDialog dialog);
    }

    public static OfferDialog newInstance(int coins) {
        Bundle args = new Bundle();
        args.putInt("coins", coins);
        OfferDialog fragment = new OfferDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.layout_offer_dialog, null);
        setCancelable(false);
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the window background so only the inflated layout's own shape is visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView() {
        mContent = mView.findViewById(R.id.text);
        mButton = mView.findViewById(R.id.btn);

        mButton.setOnClickListener(this);
        int coins = getArguments().getInt("coins");
        // -1 selects the uninstalled-app text. Any other count, zero included, is formatted into
        // the congratulation string and rendered as HTML, so 30 fills the string's format
        // placeholder with 30.
        if (coins == -1) {
            mContent.setText(getContext().getString(R.string.app_uninstalled_text));
        } else {
            String congratulate = getContext().getString(R.string.congratulation_text);
            String congratulateStr = String.format(congratulate, coins);
            mContent.setText(Html.fromHtml(congratulateStr));
        }
    }
    @Override
    public void show(FragmentManager manager, String tag) {
        // Adding with commitAllowingStateLoss lets the dialog be shown even after the host has
        // saved its state, where a plain commit would throw.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(mView);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mButton)) {
            if (mListener != null) {
                mListener.onButtonClick(this);
            }
            dismiss();
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.mListener = listener;
    }
}
