/*
 * Serializable record of two lottery counts and a point total.
 */
package com.cyrenex.nimbledot;

import java.io.Serializable;

public class LotteryLog implements Serializable {

    /**
     * Boxed fields stay null until set, and toString prints null for them. toString leaves out
     * lotteryNums.
     */
    private Integer lotteryNum;
    private Integer lotteryNums;
    private Integer totalPoint;

    public Integer getLotteryNum() {
        return lotteryNum;
    }

    public void setLotteryNum(Integer lotteryNum) {
        this.lotteryNum = lotteryNum;
    }

    public Integer getLotteryNums() {
        return lotteryNums;
    }

    public void setLotteryNums(Integer lotteryNums) {
        this.lotteryNums = lotteryNums;
    }


    public Integer getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(Integer totalPoint) {
        this.totalPoint = totalPoint;
    }

    @Override
    public String toString() {
        return "{ lotteryNum=" + lotteryNum + " totalPoint=" + totalPoint + "}";
    }
}
