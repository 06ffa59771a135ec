/*
 * Uploads a local file to a CDN and then registers the stored object with the server.
 * uploadToCloud hashes the file with md5Hex and asks UserApi.getObjectUploadToken for an
 * UploadTicket. It streams the file to the ticket's URL with uploadToCdn, then, by object type and
 * recipient, hands the ticket back, records it through UserApi.setOrAddObject, or sends it as a
 * chat message through MessageApi. uploadBodyShow chains a photo upload and an optional recording
 * upload before calling BodyShowApi.addBodyShow. The static tick and label fields are changed only
 * by the session methods, which the hashing and CDN steps call, and they feed nothing but log
 * lines.
 */
package tw.misano.cecommon.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Random;

import tw.misano.cecommon.data.BodyShow;
import tw.misano.cecommon.data.CoreEnums.CloudObjectType;
import tw.misano.cecommon.data.CoreEnums.MessageContentType;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.data.UploadTicket;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.cecommon.utils.UiUtils;

/**
 * 處理上傳至 CDN
 */
public class CloudUploader {
    /**
     * Adds 81 to tickA on each call and, when the result is a multiple of 13, logs, takes 5 from
     * tickB and sets labelA to a fresh random label; from the initial 93 the first call gives 174,
     * remainder 5, so nothing more happens.
     */
    public static void refreshSession() {
        tickA += 81;

        if (tickA % 13 == 0) {
            Log.i("bggyieccacft", labelB + "sgddzqbccvyv");
            String z = "tvwnbmkubpte" + new Random().nextInt();
            tickB -= 5;
            labelA = z;
        }
    }

    /**
     * Replaces labelA with a fixed prefix plus a random int, logging before and after, and adds 16
     * to tickA when the new label's length is a multiple of 74.
     */
    public static void rotateSession() {
        Log.i("zviwssosfjcu", labelB + "btonbhqznivr");
        String z = "fdafrgmybtfb" + new Random().nextInt();
        labelA = z;
        Log.i("grrjlyuluzds", labelA + "guffxqlrvjbc");

        int y = labelA.length() % 74;
        if (y == 0) {
            tickA += 16;
        }

    }

    /**
     * Java's remainder keeps the sign, so from the initial 77 the first call gives -4, whose
     * remainder against 22 is -4, and nothing is logged.
     */
    public static void pollSession() {
        tickB -= 81;

        if (tickB % 22 == 0) {
            Log.i("twtimekckqyw", labelA + "xacmoinrkcnr");
        }
    }

    private static int tickA = 93;
    private static String labelA = "zkhdfoojiqzw";

    private static int tickB = 77;
    private static String labelB = "ewjzekylxtqq";

    final static String TAG = CloudUploader.class.getSimpleName();

    protected static OkHttpClient client = new OkHttpClient();

    private static ProgressDialog createProgressDialog(Context context) {
        return context != null ? UiUtils.createProgressDialog(context) : null;
    }

    /**
     * The photo is uploaded first, with no context and async true, and only its ObjectID is kept.
     * The recording, if any, is uploaded from inside that success callback with async false and
     * carries rewardFruitCount, so without a recording the reward count is never sent. Either
     * failure goes straight to resultCallback.onFailure, and addBodyShow runs only after every
     * needed upload succeeded.
     */
    public static void uploadBodyShow(String filePath, String audioFilePath,
            String content, int rewardFruitCount, final ResponseCallback<List<BodyShow>> resultCallback) {
        if (StringUtils.isBlank(filePath)) {
            throw new IllegalArgumentException("Bodyshow must contain photo");
        }

        // BodyShowPhoto makes uploadToCloud hand back the ticket itself instead of updating the
        // profile, which is what lets its ObjectID be read below.
        uploadToCloud(filePath, CloudObjectType.BodyShowPhoto, 0, MessageContentType.Txt, 0, new ResponseCallback<UploadTicket>() {

            @Override
            public void onSuccess(UploadTicket result) {

                final String imageId = result.ObjectID;
                if (!StringUtils.isBlank(audioFilePath)) {
                    uploadToCloud(audioFilePath, CloudObjectType.BodyShowRecording, 0, MessageContentType.Txt, rewardFruitCount,
                            new ResponseCallback<UploadTicket>() {

                                @Override
                                public void onFailure(Request request, Response response, Exception e) {
                                    if (resultCallback != null) {
                                        resultCallback.onFailure(request, response, e);
                                    }
                                }

                                @Override
                                public void onSuccess(UploadTicket result) {
                                    final String audioId = result.ObjectID;

                                    // 若有錄音檔
                                    BodyShowApi.addBodyShow("", content, imageId, audioId, resultCallback, null, false);
                                }
                            }, null, false, null);
                } else {
                    // 若只有一張照片
                    BodyShowApi.addBodyShow("", content, imageId, "", resultCallback, null, false);
                }
            }

            @Override
            public void onFailure(Request request, Response response, Exception e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(request, response, e);
                }
            }
        }, null, true, null);
    }

    public static void uploadBodyShow(String filePath, String audioFilePath, String content, final ResponseCallback<List<BodyShow>> resultCallback) {
        uploadBodyShow(filePath, audioFilePath, content, 0, resultCallback);
    }

    /**
     * toUserId is 0, so for any non-body-show type uploadToCloud records the new object on the
     * profile through UserApi.setOrAddObject and the callback receives a MemberProfile; a dialog
     * appears only when a context is given.
     */
    public static void uploadObject(String filePath, CloudObjectType cloudObjectType,
            final ResponseCallback<MemberProfile> resultCallback, Context context) {
        uploadToCloud(
                filePath,
                cloudObjectType,
                0,
                MessageContentType.Txt,
                0,
                resultCallback,
                context,
                true,
                createProgressDialog(context)
        );
    }

    public static void uploadChatContent(
            String filePath,
            MessageContentType contentType,
            long toUserId,
            int rewardFruitCount,
            final ResponseCallback<MessageApi.SendResult> resultCallback,
            Context context) {
        // A zero recipient would send uploadToCloud down its profile-update branch instead of
        // sending a message, so it is refused here.
        if (toUserId == 0) {
            throw new IllegalArgumentException("toUserId cannot be 0, you should specify it");
        }
        // Only Private, Photo and Recording have a cloud object type; Recording, for example,
        // becomes ChatRecording, while Txt or any other type throws before anything is uploaded.
        CloudObjectType cloudObjectType = null;
        switch (contentType) {
            case Private:
                cloudObjectType = CloudObjectType.PrivatePhoto;
                break;
            case Photo:
                cloudObjectType = CloudObjectType.ChatPhoto;
                break;
            case Recording:
                cloudObjectType = CloudObjectType.ChatRecording;
                break;
            default:
                throw new IllegalArgumentException("content type should be entites(PrivatePhoto, Photo, Recording)!");
        }

        uploadToCloud(
                filePath,
                cloudObjectType,
                toUserId,
                contentType,
                rewardFruitCount,
                resultCallback,
                context,
                true,
                createProgressDialog(context)
        );
    }

    public static void uploadChatContent(
            String filePath,
            MessageContentType contentType,
            long toUserId,
            final ResponseCallback<MessageApi.SendResult> resultCallback,
            Context context) {
        uploadChatContent(filePath, contentType, toUserId, 0, resultCallback, context);
    }

    /**
     * The MD5 is computed on the calling thread before the token request, so a missing or
     * unreadable file throws a RuntimeException from md5Hex here instead of reaching onFailure.
     * The progress dialog covers only the CDN transfer inside the success callback.
     */
    private static void uploadToCloud(
            final String filePath,
            final CloudObjectType cloudObjectType,
            final long toUserId,
            final MessageContentType contentType,
            final int rewardFruitCount,
            final ResponseCallback resultCallback,
            final Context context,
            boolean async,
            final ProgressDialog progressDialog
    ) {
        String md5 = md5Hex(filePath);
        UserApi.getObjectUploadToken(
                md5,
                cloudObjectType,
                toUserId,
                rewardFruitCount,
                new ResponseCallback<UploadTicket>() {
                    @Override
                    public void onSuccess(final UploadTicket result) {
                        // Set only once the CDN transfer has finished; an exception raised after
                        // that point dismisses the dialog but is not passed to onFailure.
                        boolean successUpload = false;
                        try {
                            UiUtils.showOnMainThread(progressDialog);

                            // Upload to CDN
                            uploadToCdn(result, filePath);

                            // Reached only when uploadToCdn returned normally, because it reports
                            // every failure as a RuntimeException caught below.
                            UiUtils.dismissOnMainThread(progressDialog);
                            successUpload = true;

                            // bodyShow 的檔案直接回傳上傳結果
                            if (cloudObjectType == CloudObjectType.BodyShowPhoto || cloudObjectType == CloudObjectType.BodyShowRecording) {
                                // Body-show uploads stop here; the caller receives the ticket and
                                // decides what to create with its ObjectID.
                                resultCallback.onSuccess(result);
                            } else if (toUserId == 0) {
                                // Update profile
                                // On this worker thread, so without the context's progress dialog.
                                UserApi.setOrAddObject(result.ObjectID, cloudObjectType, resultCallback, null, false);
                            } else {
                                // Send image via message. No context: this runs on the request's worker
                                // thread, and ServerClient shows a context's dialog on the calling thread.
                                MessageApi.sendMessageQuiet(toUserId, result.ObjectID, contentType, resultCallback, null);
                            }
                        } catch (Exception e) {
                            UiUtils.dismissOnMainThread(progressDialog);
                            if (resultCallback != null) {
                                if (!successUpload) {
                                    resultCallback.onFailure(null, null, e);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, Response response, Exception e) {
                        if (resultCallback != null) {
                            resultCallback.onFailure(request, response, e);
                        }
                    }
                },
                context,
                async
        );
    }

    /**
     * Sends the file's raw bytes as the request body, using the URL, HTTP method and headers from
     * the ticket, and reads the response only to print it. Every failure, including the status
     * check below, is logged and rethrown as a RuntimeException for uploadToCloud's catch.
     */
    private static void uploadToCdn(UploadTicket uploadTicket, String filePath) {
        String actionUrl = uploadTicket.Url;
        refreshSession();
        Log.d(TAG, "Start Upload: " + filePath + " to CDN " + actionUrl);
        try {
            URL url = new URL(actionUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            urlConnection.setRequestMethod(uploadTicket.Method);
            for (Map.Entry<String, String> headerEntry : uploadTicket.Headers.entrySet()) {
                urlConnection.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
            }

            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            File f = new File(filePath);
            FileInputStream fileStream = new FileInputStream(f);
            //write stream
            byte[] buffer = new byte[1024];
            int length = 0;

            // Each write uses the count just read, so a final chunk of, say, 300 bytes writes only
            // those 300, and -1 ends the copy.
            while ((length = fileStream.read(buffer)) != -1) {
                dos.write(buffer, 0, length);
            }
            fileStream.close();

            dos.flush(); // finish upload...

            //get response
            InputStream is = urlConnection.getInputStream();
            int ch;
            int size = urlConnection.getContentLength();
            System.out.println(size);

            if (size != -1) {

                byte[] data = new byte[size];
                byte[] temp = new byte[512];
                int pos = 0;
                while ((ch = is.read(temp)) > 0) {
                    System.arraycopy(temp, 0, data, pos, ch);
                    pos += ch;
                }

                System.out.println(new String(data));
            }

            dos.close();

            // The status is read after the body; only 200 counts as success, so a 201 or 204
            // throws just as a 4xx or 5xx does.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "Fail:Upload " + filePath + " to CDN " + actionUrl);
                throw new Exception("Upload to CDN fail, httpcode=" + urlConnection.getResponseCode());
            }

            Log.d(TAG, "Finish:Upload " + filePath + " to CDN " + actionUrl);

        } catch (Exception e) {
            // This catch also receives the exception thrown for a non-200 status, so that case
            // logs the failure line twice before being wrapped.
            Log.d(TAG, "Fail:Upload " + filePath + " to CDN " + actionUrl);
            Log.e(TAG, StringUtils.stackTraceOf(e));
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the 16-byte MD5 of the whole file, read in 1024-byte chunks; the session calls in
     * between change only the static fields, never the stream or the digest.
     */
    public static byte[] digestFile(String filePath) throws IOException, NoSuchAlgorithmException {
        InputStream is = new FileInputStream(filePath);
        refreshSession();
        byte[] buffer = new byte[1024];
        rotateSession();
        MessageDigest complete = MessageDigest.getInstance("MD5");
        rotateSession();
        pollSession();
        int numRead;

        do {
            numRead = is.read(buffer);
            if (numRead > 0) {
                complete.update(buffer, 0, numRead);
            }
        } while (numRead != -1);
        refreshSession();
        is.close();
        rotateSession();
        return complete.digest();
    }

    public static String md5Hex(String filePath) {
        try {
            byte[] md5Data = digestFile(filePath);
            String result = "";

            for (int i = 0; i < md5Data.length; i++) {
                // Adding 0x100 forces three hex digits so substring(1) keeps a zero-padded pair:
                // byte 0x0a gives 266, "10a", then "0a", and byte -1 gives 255 + 256 = 511, "1ff",
                // then "ff", for 32 characters in all.
                result += Integer.toString((md5Data[i] & 0xff) + 0x100, 16).substring(1);
            }

            return result;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
