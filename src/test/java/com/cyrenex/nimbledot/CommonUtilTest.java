/*
 * Checks the requests that CommonUtil builds, by inspecting each Call's url, method and body
 * without sending it. Device-only calls post one form field, param, holding the device JSON. Task
 * calls put that JSON, as text, in the device field beside the task fields. List calls are GETs.
 * Upload calls send multipart bodies whose image parts come first as compressed JPEGs and whose
 * param part comes last; when compression cannot write its output, the chosen files are sent
 * unchanged.
 */
package com.cyrenex.nimbledot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    /**
     * Every expected url is this base plus a path; the paths mix eatyball and eatyBall casing, and
     * the asserts compare them exactly.
     */
    private static final String BASE = "https://m.service.example/new/";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Asserts the url, POST and a first form field named param, then parses that field's value as
     * JSON; any later fields are ignored.
     */
    private static JSONObject formParam(Call call, String url) throws Exception {
        Request request = call.request();
        assertEquals(url, request.url().toString());
        assertEquals("POST", request.method());
        FormBody body = (FormBody) request.body();
        assertEquals("param", body.name(0));
        return new JSONObject(body.value(0));
    }

    @Test
    public void deviceCallsPostTheDeviceParams() throws Exception {
        // Each row pairs a freshly built Call with its path under BASE.
        Object[][] calls = {
                {CommonUtil.checkUser(app), "eatyball/authentication"},
                {CommonUtil.reward(app), "eatyball/advideo"},
                {CommonUtil.getDownloadOffer(app), "eatyball/adtasklist"},
                {CommonUtil.getWorkingOffer(app), "eatyball/working"},
                {CommonUtil.getQuizDetail(app), "eatyBall/digitalQuiz"},
                {CommonUtil.getHistoryOrder(app), "eatyBall/orderHistory"},
                {CommonUtil.getTasks(app), "eatyball/single/successorTasks"},
                {CommonUtil.getOfferRecords(app), "eatyball/single/getSingleTaskLog"},
                {CommonUtil.requestSidan(app), "eatyball/single/identification"}};
        for (Object[] call : calls) {
            JSONObject device = formParam((Call) call[0], BASE + call[1]);
            // These are keys that AdsParamUtil.setupAdParams writes, checked against the test
            // app's package and version.
            assertEquals("com.cyrenex.nimbledot", device.getString("packageName"));
            assertEquals("1.0", device.getString("versionName"));
        }
    }

    @Test
    public void taskCallsPostTheTaskFieldsWithTheDevice() throws Exception {
        // getInstallReward and getOfferSignDetail post to the same path, and all five carry taskId
        // t7.
        Object[][] calls = {
                {CommonUtil.getInstallReward(app, "t7"), "eatyball/download"},
                {CommonUtil.getOfferSignDetail(app, "t7"), "eatyball/download"},
                {CommonUtil.getSignReward(app, "t7"), "eatyball/workingsign"},
                {CommonUtil.uploadQuizOrder(app, "t7"), "eatyBall/saveOrder"},
                {CommonUtil.getRewardBox(app, 5, "t7"), "eatyball/reward"}};
        for (Object[] call : calls) {
            JSONObject param = formParam((Call) call[0], BASE + call[1]);
            assertEquals("t7", param.getString("taskId"));
            // device is a string field holding JSON, so it is parsed a second time.
            assertEquals("com.cyrenex.nimbledot", new JSONObject(param.getString("device")).getString("packageName"));
        }
        // getRewardBox is built again to check that the card number 5 passed in arrives as cardId.
        assertEquals(5, formParam(CommonUtil.getRewardBox(app, 5, "t7"), BASE + "eatyball/reward").getInt("cardId"));
    }

    @Test
    public void listCallsAreGets() {
        // getSourceApps and getSource build a request to the same url.
        assertEquals(BASE + "eatyball/single/getSourceApp", CommonUtil.getSourceApps().request().url().toString());
        assertEquals(BASE + "eatyball/single/getSourceApp", CommonUtil.getSource().request().url().toString());
        Request history = CommonUtil.getHistoryNums().request();
        assertEquals(BASE + "eatyBall/history", history.url().toString());
        // Only the history request's method is asserted to be GET.
        assertEquals("GET", history.method());
    }

    /**
     * Writes an 800x600 PNG into the files folder and returns its path. PNG input lets the test
     * tell whether a part was converted to JPEG.
     */
    private String image(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * The parts' names; checks that each image part is a JPEG and returns the param's task fields.
     */
    private static JSONObject parts(Call call, List<String> names) throws Exception {
        // Stays null when the body has no part named param.
        JSONObject param = null;
        for (MultipartBody.Part part : ((MultipartBody) call.request().body()).parts()) {
            String disposition = part.headers().get("Content-Disposition");
            // Keeps only the quoted field name; for example, form-data; name="levelPics";
            // filename="x" gives levelPics.
            names.add(disposition.replaceAll("form-data; name=\"([^\"]+)\".*", "$1"));
            Buffer content = new Buffer();
            part.body().writeTo(content);
            // The param part holds JSON text, and every other part must be a compressed image.
            if (names.get(names.size() - 1).equals("param")) {
                param = new JSONObject(content.readUtf8());
            } else {
                // Each image part is sent under the file name compressImage.jpg.
                assertTrue(disposition.endsWith("compressImage.jpg\""));
                // A JPEG starts with the bytes FF D8. readShort reads big-endian as a signed
                // short, so 0xFFD8 reads as -40 until the mask makes it 65496.
                assertEquals(0xFFD8, content.readShort() & 0xFFFF);
            }
        }
        return param;
    }

    @Test
    public void uploadsSendTheCompressedImagesAsParts() throws Exception {
        // Two chosen images should give two levelPics parts, followed by param.
        Call task = CommonUtil.uploadTask(app, "t7", Arrays.asList(image("a.png"), image("b.png")));
        assertEquals(BASE + "eatyball/single/uploadTask", task.request().url().toString());
        List<String> names = new ArrayList<>();
        assertEquals("t7", parts(task, names).getString("taskId"));
        assertEquals(Arrays.asList("levelPics", "levelPics", "param"), names);

        Call firstDay = CommonUtil.uploadFirstDay(app, "t7", "USD", "g1",
                Arrays.asList(image("ad.png")), Arrays.asList(image("level.png")));
        assertEquals(BASE + "eatyball/single/firstDay", firstDay.request().url().toString());
        names.clear();
        // One image in each list gives one part per image, then param with the currency and gift
        // card id.
        JSONObject param = parts(firstDay, names);
        assertEquals(Arrays.asList("levelPics", "adPic", "param"), names);
        assertEquals("USD", param.getString("giftCardCurrency"));
        assertEquals("g1", param.getString("giftCardId"));
    }

    @Test
    public void imagesThatCannotBeCompressedAreSentAsChosen() throws Exception {
        List<String> chosen = Arrays.asList(image("a.png"));
        // Turns the cache folder into a plain file so that nothing can be created under it, which
        // is how this test makes compression fail.
        File cache = app.getCacheDir();
        cache.delete();
        cache.createNewFile();
        // Covers both upload kinds; for firstDay the same file is passed as both lists.
        for (Call call : new Call[]{CommonUtil.uploadTask(app, "t7", chosen), CommonUtil.uploadFirstDay(app, "t7", "USD", "g1", chosen, chosen)}) {
            List<MultipartBody.Part> parts = ((MultipartBody) call.request().body()).parts();
            // Every part except the last one, param, is an image part.
            for (MultipartBody.Part part : parts.subList(0, parts.size() - 1)) {
                assertTrue(part.headers().get("Content-Disposition").endsWith("filename=\"a.png\""));
                Buffer content = new Buffer();
                part.body().writeTo(content);
                // Each image part must carry the original PNG bytes under its own file name.
                assertArrayEquals(Files.readAllBytes(new File(chosen.get(0)).toPath()), content.readByteArray());
            }
        }
    }
}
