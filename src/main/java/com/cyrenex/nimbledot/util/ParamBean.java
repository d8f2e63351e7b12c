/*
 * Holder of task fields that Gson turns into JSON by field name. It has setters only, and the
 * fields are read by reflection.
 */
package com.cyrenex.nimbledot.util;

/**
 * Task fields of a backend request, sent as JSON by ParamUtil.
 */
public class ParamBean {

    /**
     * device holds the device JSON as text, so it goes out as a quoted string nested inside the
     * outer JSON.
     */
    private String device;
    private String taskId;
    private String giftCardId;
    private String giftCardCurrency;
    /**
     * Primitive fields are always written, as 0 when unset, while Gson leaves unset string fields
     * out.
     */
    private int cardId;
    private long id;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setGiftCardId(String giftCardId) {
        this.giftCardId = giftCardId;
    }

    public void setGiftCardCurrency(String giftCardCurrency) {
        this.giftCardCurrency = giftCardCurrency;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setId(long id) {
        this.id = id;
    }
}
