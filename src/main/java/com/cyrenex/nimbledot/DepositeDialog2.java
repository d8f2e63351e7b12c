/*
 * Shows a fixed single-button dialog. Its layout is inflated and wired in onCreate, then handed to
 * an AlertDialog in onCreateDialog. The button calls the optional listener and then dismisses.
 */
package com.cyrenex.nimbledot;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class DepositeDialog2 extends DialogFragment implements View.OnClickListener {

    private View mView;
    private Button mButton;
    private OnButtonClickListener mListener;

    public DepositeDialog2() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent because the AlertDialog hosts the view.
        mView = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.layout_desposite_dialog2, null);
        // Unlike DepositeDialog, this one can be cancelled. A cancel closes it without calling the
        // listener, so the listener hears only about the button.
        setCancelable(true);
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the window background so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(){
        mButton = mView.findViewById(R.id.btn);
        mButton.setOnClickListener(this);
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
        if(v.equals(mButton)){
            // The listener is optional; when none is set, the button still dismisses.
            if(mListener != null){
                mListener.onButtonClick(this);
            }
            dismiss();
        }
    }

    public interface OnButtonClickListener{
        void onButtonClick(DepositeDialog2 dialog);
    }

    public void setOnButtonClickListener(OnButtonClickListener mListener){
        this.mListener = mListener;
    }

}
