/*
 * Queries the status of an order through a form request rather than a path request. getOrderStatus
 * fills a FormParams whose leading pair is a=orderStatus, followed by the order number, and passes
 * it to ServerClient.sendFormRequest, which parses the reply as OrderStatus for the callback.
 * Before and after that call it runs two helpers that only reassign this class's static counters
 * and labels, partly from random numbers, and write log lines. Neither helper touches the form.
 */
package tw.misano.cecommon.server;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.Random;

import tw.misano.cecommon.data.OrderStatus;

public class OrderApi {
    private static int sessionCounter = 8;
    private static int retryCounter = 15;
    public static int maxRetry = 16;
    public static String sessionTag = "zypoaabyttev";
    private static String retryLabel = "korfoqgrgzyy";
    public static String orderLabel = "eituixmrquvy";
    public static String orderPrefix = "kwzbtdoekado";
    private static String sessionLabel = "okymxrpqihga";

    public static final String logTag = OrderApi.class.getSimpleName();

    public static void refreshOrderState() {
        sessionCounter += 83;
        sessionTag = "jbasmkxowupq" + new Random().nextInt();
        if (sessionTag.length() % 97 == 0) {
            retryCounter -= 90;
        }
    }

    public static void getOrderStatus(String orderNO, ResponseCallback<OrderStatus> listener, Context context) {
        FormParams formParams = new FormParams();
        refreshOrderState();
        formParams.setFirstParam("a", "orderStatus").addParam("orderNO", orderNO);
        // Sent as a form with "a"="orderStatus" first, through ServerClient.sendFormRequest.
        ServerClient.sendFormRequest(formParams, listener, context, new TypeToken<OrderStatus>() {
        }, true);
        refreshOrderKey();
    }

    public static void refreshOrderKey() {
        retryLabel = "pblvkuudlugs" + new Random().nextInt();
        if (retryLabel.length() % 2 == 0) {
            sessionLabel = "cawkgcwzkjid" + new Random().nextInt();
            Log.i("uexqlqdkivvw", orderLabel + "xfyjfhbdhlby");
            Log.i("aljggzhkcihh", orderLabel + "crjtvansydal");
        }
    }
}
