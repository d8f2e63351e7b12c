/*
 * Builds OkHttp Call objects for the reward service's endpoints and returns them unexecuted, so
 * the caller chooses execute or enqueue and handles the response. Every call goes through one
 * shared OkHttpClient. POST calls send a single form field named param. It holds either the raw
 * device string from AdsParamUtil.setupAdParams, or a ParamBean carrying that string that
 * ParamUtil.createNewsParam serializes. The upload methods send the same param as one part of a
 * multipart form next to compressed image files. GET calls carry no device data at all.
 */
package com.cyrenex.nimbledot;

import android.content.Context;

import com.cyrenex.nimbledot.util.AdsParamUtil;
import com.cyrenex.nimbledot.util.ParamBean;
import com.cyrenex.nimbledot.util.ParamUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CommonUtil {
	public static final String SP_KEY_TASK_SHOWED = "sp_key_task";
	private static final String BASE_URL = "https://m.service.example";
	private static final String CHECK_USER_URL = BASE_URL+"/new/eatyball/authentication"; // 检查用户是否存在
	private static final String REWARD_USER_URL = BASE_URL+"/new/eatyball/advideo"; // 广告游戏积分
	private static final String GET_OFFERS_URL = BASE_URL+"/new/eatyball/adtasklist"; // 获取所有下载任务
	private static final String GET_SOURCE_APP_URL = BASE_URL+"/new/eatyball/single/getSourceApp"; // 获取资源app
	private static final String GET_INSTALL_REWARDS_URL = BASE_URL+"/new/eatyball/download"; 
	
	private static final String GET_WORKING_OFFERS_URL = BASE_URL+"/new/eatyball/working"; 
	private static final String GET_SIGN_IN_REWARD_URL = BASE_URL+"/new/eatyball/workingsign"; 
	private static final String GET_OFFER_SIGN_DETAIL_URL = BASE_URL+"/new/eatyball/workingsign"; 
	
	private static final String GET_REWARD_BOX_URL = BASE_URL+"/new/eatyball/reward";
	
	private static final String UPLOAD_FIRST_DAY_URL = BASE_URL+"/new/eatyball/single/firstDay";
	private static final String UPLOAD_TASK_URL = BASE_URL+"/new/eatyball/single/uploadTask";
	private static final String WORKING_TASKS_URL = BASE_URL+"/new/eatyball/single/successorTasks";
	private static final String GET_PLATFORM_APP_URL = BASE_URL+"/new/eatyball/single/getSourceApp";
	private static final String GET_TASKS_RECORD_URL = BASE_URL+"/new/eatyball/single/getSingleTaskLog";
	private static final String REQUEST_SIDAN_URL = BASE_URL+"/new/eatyball/single/identification";
	
	private static final String GET_HISTORY_QUIZ_NUM_URL = BASE_URL+"/new/eatyBall/history";
	private static final String FETCH_QUIZ_DETAIL_URL = BASE_URL+"/new/eatyBall/digitalQuiz";
	private static final String UPLOAD_IMAGES_URL = BASE_URL+"/new/eatyball/uploadImages";
	private static final String UPLOAD_ORDER_URL = BASE_URL+"/new/eatyBall/saveOrder";
	private static final String FETCH_HISTORY_ORDERS_URL = BASE_URL+"/new/eatyBall/orderHistory";
	
	private static final String GET_DEPOSIT_OFFER_RECORD_URL = BASE_URL+"/new/eatyball/getAuditLog";
	private static final String REGISTER_DEPOSIT_OFFER_URL = BASE_URL+"/new/eatyball/storedSignUp";
	
	/**
	 * Every builder shares this client, so calls reuse one connection pool and dispatcher. Each
	 * returned Call can be executed only once, so a retry needs a fresh call from the public
	 * method.
	 */
	private static final OkHttpClient client = new OkHttpClient();

    /**
     * Matches on the configuration locale's language code, so "zh" returns true and "en" returns
     * false.
     */
    public static boolean isChineseLang (Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.contains("zh"))
            return true;
        return false;
    }
	/**
	 * Sends the device string itself as param, without a ParamBean, so no task id or request id
	 * reaches these endpoints.
	 */
	private static Call buildRequestCall(Context ctx, String url) {
		FormBody.Builder builder = new FormBody.Builder();

		String deviceString = AdsParamUtil.setupAdParams(ctx);

		builder.add("param", deviceString);

		Request request = new Request.Builder().url(url)
				.post(builder.build()).build();

		return client.newCall(request);
	}

	/**
	 * The private overloads differ only in arity and in whether the second argument is an int or a
	 * String. A String second argument picks this gift-card variant, not the card-id one below.
	 * The bean's id is the current time in milliseconds.
	 */
	private static Call buildRequestCall(Context ctx, String giftCardId, String taskId,
										  String url) {
		FormBody.Builder builder = new FormBody.Builder();
		ParamBean paramBean = new ParamBean();

		String deviceString = AdsParamUtil.setupAdParams(ctx);
		paramBean.setDevice(deviceString);
		paramBean.setTaskId(taskId);
		paramBean.setGiftCardId(giftCardId);
		paramBean.setId(System.currentTimeMillis());

		String paramString = ParamUtil.createNewsParam(paramBean);
		builder.add("param", paramString);

		Request request = new Request.Builder().url(url)
				.post(builder.build()).build();

		return client.newCall(request);
	}

	/**
	 * Used by getRewardBox. The int reward box id goes into the bean as card id, next to the task
	 * id and a millisecond id.
	 */
	private static Call buildRequestCall(Context ctx, int cardId, String taskId,
										 String url) {
		FormBody.Builder builder = new FormBody.Builder();
		ParamBean paramBean = new ParamBean();

		String deviceString = AdsParamUtil.setupAdParams(ctx);

		paramBean.setDevice(deviceString);
		paramBean.setTaskId(taskId);
		paramBean.setCardId(cardId);
		paramBean.setId(System.currentTimeMillis());

		String paramString = ParamUtil.createNewsParam(paramBean);
		builder.add("param", paramString);
		Request request = new Request.Builder().url(url)
				.post(builder.build()).build();
		return client.newCall(request);
	}

	/**
	 * Plain GET with no body and no device parameters.
	 */
	private static Call buildGetRequestCall(String url) {
		Request request = new Request.Builder().url(url).get().build();
		return client.newCall(request);
	}

	/**
	 * Builds a multipart form with one levelPics part per path, plus a param part; uploadTask uses
	 * it. An empty list sends only the param part.
	 */
	private static Call buildMultipartBodyRequest(Context ctx, String taskId, List<String> paths, String url) {
		RequestBody requestBody;
		MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM);

		int index = 1;
		for (String path: paths) {
            File file = null;
            try {
                // Cache names join the current milliseconds and a running index. With a clock of
                // 5000, the first two files become 50001compressImage.jpg and
                // 50002compressImage.jpg. The index keeps names apart when two compressions fall
                // in the same millisecond, and it advances only after a successful compression.
                String fileName = ctx.getCacheDir() + File.separator + String.valueOf(System.currentTimeMillis()) + index + "compressImage.jpg";
                String filePath = ImageUtil.compressImage(path, fileName, 40);
                file = new File(filePath);
                index += 1;
            }catch (Exception e){
                e.printStackTrace();
                // A failed compression (null path) lands here too: the picture goes as chosen.
                file = new File(path);
            }
            requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            multiPartBuilder.addFormDataPart("levelPics", file.getName(),requestBody);
        }

		String deviceString = AdsParamUtil.setupAdParams(ctx);
		ParamBean paramBean = new ParamBean();
		paramBean.setDevice(deviceString);
		paramBean.setTaskId(taskId);
		paramBean.setId(System.currentTimeMillis());

		String paramString = ParamUtil.createNewsParam(paramBean);
		// The param part comes after the image parts. Its bean carries the device string, the task
		// id and a millisecond id, but no gift card fields.
		multiPartBuilder.addFormDataPart("param", paramString);

		Request request = new Request.Builder().url(url)
				.post(multiPartBuilder.build()).build();
        return client.newCall(request);
    }

	/**
	 * Like the single upload builder, with three differences: levelPics parts go first and adPic
	 * parts second, it passes 30 rather than 40 to compressImage, and it adds gift card id and
	 * currency to the bean.
	 */
	private static Call buildMultipartBodyRequestFirstDay(Context ctx, String taskId, String giftCardCurrency, String giftCardId, List<String> adPics, List<String> levelPics, String url) {
		RequestBody requestBody;
		MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM);
		// One index spans both loops, so level and ad pictures compressed in the same millisecond
		// still get different cache names.
		int index = 1;
		for (String filePath: levelPics) {
			File file = null;
			try {
				String fileName = ctx.getCacheDir() + File.separator + String.valueOf(System.currentTimeMillis()) + index + "compressImage.jpg";
				String compressFilePath = ImageUtil.compressImage(filePath, fileName, 30);
				file = new File(compressFilePath);
				index += 1;
			}catch (Exception e){
				e.printStackTrace();
				// A failed compression (null path) lands here too: the picture goes as chosen.
				file = new File(filePath);
			}
			requestBody = RequestBody.create(MediaType.parse("image/*"), file);
			multiPartBuilder.addFormDataPart("levelPics", file.getName(),requestBody);
		}
		for (String filePath: adPics) {
			File file;
			try {
				String fileName = ctx.getCacheDir() + File.separator + String.valueOf(System.currentTimeMillis()) + index + "compressImage.jpg";
				String compressFilePath = ImageUtil.compressImage(filePath, fileName, 30);
				file = new File(compressFilePath);
				index += 1;
			}catch (Exception e){
				// A failed compression (null path) lands here too: the picture goes as chosen.
				file = new File(filePath);
				e.printStackTrace();
			}
			requestBody = RequestBody.create(MediaType.parse("image/*"), file);
			multiPartBuilder.addFormDataPart("adPic", file.getName(),requestBody);
		}
		String deviceString = AdsParamUtil.setupAdParams(ctx);
		ParamBean paramBean = new ParamBean();
		paramBean.setDevice(deviceString);
		paramBean.setTaskId(taskId);
		paramBean.setGiftCardId(giftCardId);
		paramBean.setGiftCardCurrency(giftCardCurrency);
		paramBean.setId(System.currentTimeMillis());
		String paramString = ParamUtil.createNewsParam(paramBean);
		multiPartBuilder.addFormDataPart("param", paramString);
		Request request = new Request.Builder().url(url)
				.post(multiPartBuilder.build()).build();
        return client.newCall(request);
    }


	/**
	 * Used for task-scoped posts such as install rewards and quiz orders. Unlike the other bean
	 * builders, it sets no id.
	 */
	private static Call buildRequestCall(Context ctx, String taskId,
									   String url) {
		FormBody.Builder builder = new FormBody.Builder();
		String deviceString = AdsParamUtil.setupAdParams(ctx);
		ParamBean paramBean = new ParamBean();
		paramBean.setDevice(deviceString);
		paramBean.setTaskId(taskId);

		String paramString = ParamUtil.createNewsParam(paramBean);

		builder.add("param", paramString);

		Request request = new Request.Builder().url(url)
				.post(builder.build()).build();

		return client.newCall(request);
	}


	public static Call checkUser(Context ctx) {
		return buildRequestCall(ctx, CHECK_USER_URL);
	}

	public static Call reward(Context ctx) {
		return buildRequestCall(ctx, REWARD_USER_URL);
	}

	public static Call getDownloadOffer(Context ctx) {
		return buildRequestCall(ctx, GET_OFFERS_URL);
	}

	/**
	 * getSourceApps and getSource request the same path through two different constants.
	 */
	public static Call getSourceApps() {
		return buildGetRequestCall(GET_SOURCE_APP_URL);
	}

	public static Call getInstallReward(Context ctx, String offerId) {
		return buildRequestCall(ctx, offerId, GET_INSTALL_REWARDS_URL);
	}

	public static Call getWorkingOffer(Context ctx) {
		return buildRequestCall(ctx, GET_WORKING_OFFERS_URL);
	}

	/**
	 * Delegates to getInstallReward, so it posts the offer id as task id to the download endpoint.
	 */
	public static Call getOfferSignDetail(Context ctx, String offerId) {
		return getInstallReward(ctx, offerId);
	}

	public static Call getSignReward(Context ctx, String offerId) {
		return buildRequestCall(ctx, offerId, GET_SIGN_IN_REWARD_URL);
	}

	/**
	 * rewardBoxId is passed before offerId so the call picks the int-first overload.
	 */
	public static Call getRewardBox(Context ctx, int rewardBoxId, String offerId) {
		return buildRequestCall(ctx, rewardBoxId, offerId, GET_REWARD_BOX_URL);
	}

	public static Call getQuizDetail(Context ctx) {
		return buildRequestCall(ctx, FETCH_QUIZ_DETAIL_URL);
	}

	public static Call uploadQuizOrder(Context ctx, String taskId) {
		return buildRequestCall(ctx, taskId, UPLOAD_ORDER_URL);
	}

	public static Call getHistoryOrder(Context ctx) {
		return buildRequestCall(ctx, FETCH_HISTORY_ORDERS_URL);
	}

	public static Call getHistoryNums() {
		return buildGetRequestCall(GET_HISTORY_QUIZ_NUM_URL);
	}

	/*-----单次、预存-----*/
	public static Call getSource() {
		return buildGetRequestCall(GET_PLATFORM_APP_URL);
	}

	/**
	 * Both picture lists may be empty; the request then carries only the param part.
	 */
	public static Call uploadFirstDay(Context ctx, String taskId, String giftCardCurrency, String giftCardId, List<String> adPics, List<String> levelPics) {
		return buildMultipartBodyRequestFirstDay(ctx, taskId, giftCardCurrency, giftCardId, adPics, levelPics, UPLOAD_FIRST_DAY_URL);
	}

	public static Call getTasks(Context ctx) {
		return buildRequestCall(ctx, WORKING_TASKS_URL);
	}

	public static Call getOfferRecords(Context ctx) {
		return buildRequestCall(ctx, GET_TASKS_RECORD_URL);
	}

	public static Call uploadTask(Context ctx, String taskId, List<String> levelPics) {
		return buildMultipartBodyRequest(ctx, taskId, levelPics, UPLOAD_TASK_URL);
	}

	public static Call requestSidan(Context ctx) {
		return buildRequestCall(ctx, REQUEST_SIDAN_URL);
	}

}
