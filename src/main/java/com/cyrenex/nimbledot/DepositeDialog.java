/*
 * Shows a single-button dialog that either congratulates the user with a coin count or asks them
 * to make a deposit, depending on the count given to newInstance. The content view is inflated and
 * wired in onCreate, so it already exists when onCreateDialog hands it to the AlertDialog builder.
 * Back and outside touches cannot cancel it. It closes only through the button, which first calls
 * the optional listener and then dismisses.
 */
package com.cyrenex.nimbledot;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class DepositeDialog extends DialogFragment implements View.OnClickListener {

    private View mView;
    private TextView mContent;
    private Button mButton;
    private OnButtonClickListener mListener;

    /**
     * The count is stored as the coins argument. initView reads it back without a null check, so
     * the dialog has to be built here rather than with the bare constructor.
     */
    public static DepositeDialog newInstance(int counts) {
        Bundle args = new Bundle();
        args.putInt("coins", counts);
        DepositeDialog dialog = new DepositeDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public DepositeDialog() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent because the AlertDialog, not a container, hosts the view.
        mView = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.layout_desposite_dialog, null);
        setCancelable(false);
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the dialog window's background so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(){
        mContent = mView.findViewById(R.id.text);
        mButton = mView.findViewById(R.id.btn);
        mButton.setOnClickListener(this);
        // A count above zero, say 50, is formatted into R.string.congratulation_text and rendered
        // as HTML. Zero or a negative count shows the deposit prompt instead.
        if (getArguments().getInt("coins") > 0){
            String sContent = String.format(getContext().getString(R.string.congratulation_text),  getArguments().getInt("coins"));
            mContent.setText(Html.fromHtml(sContent));
        }else{
            mContent.setText(R.string.go_to_deposite);
        }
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
            if(mListener != null){
                mListener.onButtonClick(this);
            }
            dismiss();
        }
    }

    public interface OnButtonClickListener{
        void onButtonClick(DepositeDialog dialog);
    }

    public void setOnButtonClickListener(OnButtonClickListener mListener){
        this.mListener = mListener;
    }

}
