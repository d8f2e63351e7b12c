/*
 * Holds a lottery count, a rewarded-user count and a version string, with plain getters and
 * setters.
 */
package com.cyrenex.nimbledot;

import android.support.annotation.Keep;

@Keep
public class HistoryNumBean {

    private int lotteryNum;
    private int rewardUserNum;
    private String version;

    public int getLotteryNum() {
        return lotteryNum;
    }

    public void setLotteryNum(int lotteryNum) {
        this.lotteryNum = lotteryNum;
    }

    public int getRewardUserNum() {
        return rewardUserNum;
    }

    public void setRewardUserNum(int rewardUserNum) {
        this.rewardUserNum = rewardUserNum;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
