/*
 * Shows the result of a reward claim in a full-screen activity. A caller builds the launch intent
 * with makeIntent. onCreate binds the views, then reads the result type and coin amount from that
 * intent to choose which text to show. Both buttons and the back key end in close, which always
 * reports RESULT_OK, so a caller cannot tell from the result how the user left. The check button
 * also tries to open an earnings history screen in another installed app before closing.
 */
package com.cyrenex.nimbledot;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrenex.nimbledot.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class CommitSuccessDialogActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Result types read from ARG_TYPE must match the int passed to makeIntent. Any other value,
	 * including a missing extra, falls to the default branch.
	 */
	private static final int NORMAL_TYPE = 1;
	private static final int SERVER_ERROR = 0;
	private static final int FAILED_TYPE = 2;
	private static final String ARG_COINS = "arg coins";
	private static final String ARG_TYPE = "arg type";

	private TextView mLimitationText;
	private TextView mWinningCoins;
	private RelativeLayout mCongratulations;
	private TextView mConfirm;
	private TextView mCheck;

	/**
	 * The boxed Double goes in as a Serializable extra. A null coins is stored as null, and
	 * getDoubleExtra reads it back as its default of 0.
	 */
	public static Intent makeIntent(Context context, Double coins, int type) {
		return new Intent(context, CommitSuccessDialogActivity.class)
				.putExtra(ARG_COINS, coins).putExtra(ARG_TYPE, type);
	}

	private double mCoins;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commit_success_dialog_layout);
		// Makes the window fill the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		mWinningCoins = findViewById(R.id.winning_coins);
		mConfirm = findViewById(R.id.ticket_confirm);
		mCongratulations = findViewById(R.id.congratulations_msg);

		mLimitationText = findViewById(R.id.limitation_msg);
		mCheck = findViewById(R.id.ticket_check);
		mConfirm.setOnClickListener(this);
		mCheck.setOnClickListener(this);
	}

	private void initData() {
		Intent in = getIntent();
		if (in != null) {
			// A missing type extra reads as -1 and lands in the default branch. A null intent
			// leaves the layout as inflated.
			switch (in.getIntExtra(ARG_TYPE, -1)) {
			case NORMAL_TYPE:
				mLimitationText.setVisibility(View.GONE);
				mCongratulations.setVisibility(View.VISIBLE);
				mCoins = in.getDoubleExtra(ARG_COINS, 0);
				mWinningCoins.setText(String.format("%s  coins", mCoins));
				mWinningCoins.setText(mCoins + getString(R.string.coins));
				break;
			case SERVER_ERROR:
				mLimitationText.setText("服務器發生錯誤，請稍後嘗試");
				mLimitationText.setVisibility(View.VISIBLE);
				mCongratulations.setVisibility(View.GONE);
				break;
			// Type 3 has no named constant. It shows text from a string resource instead of a
			// fixed string.
			case 3:
				mLimitationText
						.setText(getString(R.string.sorry_you_have_reached_the_maximum_number_of_bonuses_today));
				mLimitationText.setVisibility(View.VISIBLE);
				mCongratulations.setVisibility(View.GONE);
				break;
			case FAILED_TYPE:
				mLimitationText.setText("領取獎勵失敗");
				mLimitationText.setVisibility(View.VISIBLE);
				mCongratulations.setVisibility(View.GONE);
				break;
			default:
				mLimitationText.setText("發生未知錯誤，請稍後嘗試");
				mLimitationText.setVisibility(View.VISIBLE);
				mCongratulations.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below, so MobclickAgent sees where each visible session
		// starts and ends.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Back goes through close, so it sets the same RESULT_OK as the buttons instead of the
		// default cancelled result.
		close();
	}

	private void close() {
		this.setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ticket_check:
			// Opens the history screen only when the other app's package is installed; otherwise
			// it shows a toast. Either way the dialog closes afterwards.
			if(AppUtils.isAppExist(getApplicationContext(), "com.tap.helloread")){
				openHistoryAct();
			}else{
				Toast.makeText(getApplicationContext(), "Please install Hello Read in Play Store first.", Toast.LENGTH_LONG).show();
			}
			close();
			break;
		case R.id.ticket_confirm:
			close();
			break;
		}
	}

	private void openHistoryAct() {
		// Targets the other app's activity by explicit component. If startActivity throws, for
		// example because that activity is missing or not exported, it falls back to
		// AppUtils.runApp with the same package.
		try {
			Intent in = new Intent();
			ComponentName name = new ComponentName("com.tap.helloread", "com.tap.helloread.history.ui.EarningHistoryActivity");
			in.setComponent(name);
			startActivity(in);
		} catch (Exception e) {
			Log.e("Dialog", "Can not find the activity");
			AppUtils.runApp(getApplicationContext(), "com.tap.helloread");
			e.printStackTrace();
		}
	}

}
