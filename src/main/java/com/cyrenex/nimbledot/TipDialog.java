package com.cyrenex.nimbledot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class TipDialog extends DialogFragment implements View.OnClickListener {

    private View mView;

    private Context mContext;

    private Button mButton;

    private TextView mContent;

    private OnButtonClickListener mListener;

    public static TipDialog newInstance(int coins) {
        Bundle bundle = new Bundle();
        bundle.putInt("coins", coins);
        TipDialog dialog = new TipDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_outdated, null);
        setCancelable(false);
        initView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView() {
        mContent = mView.findViewById(R.id.text);
        mButton = mView.findViewById(R.id.btn);
        mButton.setOnClickListener(this);
    }

    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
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

    public interface OnButtonClickListener {
        void onButtonClick(TipDialog dialog);
    }
}
