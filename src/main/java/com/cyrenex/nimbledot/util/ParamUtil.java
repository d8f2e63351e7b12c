/*
 * Serialises a ParamBean with a default Gson, which leaves null fields out of the JSON.
 */
package com.cyrenex.nimbledot.util;

import com.google.gson.Gson;

public class ParamUtil {

    public static String createNewsParam(ParamBean paramBean) {
        return new Gson().toJson(paramBean);
    }
}
