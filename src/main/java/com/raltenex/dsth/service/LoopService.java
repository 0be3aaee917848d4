/*
 * Polls the quote endpoint in the background and broadcasts each parsed result. startLoopService
 * arms a repeating AlarmManager alarm that starts this service every MLOOP_INTERVAL_SECS seconds,
 * and each start runs a PollingThread that requests quotes. Parsing a quote needs a TradeTimeBean
 * from a separate trading-time endpoint. That is requested on create and on the first poll, and
 * quote replies that arrive before it exists are dropped. A parsed QuoteDataBean is saved to Hawk
 * under QUOTE_DATA and posted on EventBus as a QuoteEvent; quitLoopService cancels the alarm and
 * stops the service.
 */
package com.raltenex.dsth.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.blankj.utilcode.util.LogUtils;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.bean.quote.TradeTimeBean;
import com.raltenex.dsth.common.TokenInterceptor;
import com.raltenex.dsth.event.QuoteEvent;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import io.rong.imageloader.utils.L;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description :  轮询行情服务
 *
 */
public class LoopService extends Service {

    public static final String ACTION="com.raltenex.dsth.Service.LoopService" ;   //服务的Action,用于启动服务时的识别
    /**
     * Static flag: cleared by the constructor and by onDestroy, and set true only inside the
     * startLoop timer task.
     */
    public static boolean isServiceRuning = false ;     //service是否运行
    /**
     * Shared static Timer that startLoop schedules on; onDestroy swaps in a new one.
     */
    public static Timer timer = new Timer();
    /**
     * 开始访问的间隔时间 秒
     */
    public static int LOOP_INTERVAL_SECS = 2;
    /**
     * Interval in seconds for both the alarm period and the startLoop timer; 2 gives 2000 ms
     * between runs.
     */
    public static int MLOOP_INTERVAL_SECS =  2;

    /**
     * Trading-time data written by requestTradingTime's callback and read by the quote callback;
     * null until the first trading-time reply is parsed.
     */
    private TradeTimeBean tradeTimeBean;
    /**
     * Application context captured in onCreate and handed to QuoteDataBean when quotes are parsed.
     */
    private static Context context;
    /**
     * Counts PollingThread runs for this service instance; only the first run requests trading
     * time again.
     */
    int count = 0;

    public LoopService() {
        isServiceRuning = false ;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only when started, as by the alarm's
        // PendingIntent.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    /**
     * 开启ALARM轮询服务
     */
    public static void startLoopService(Context context) {

        // Any existing alarm is cancelled and the service stopped first, so calling this again
        // restarts polling from a clean state with a single alarm.
        if (context != null){
            quitLoopService(context);
            LogUtils.i("开启轮询服务，轮询间隔："+ MLOOP_INTERVAL_SECS +"s");

            AlarmManager manager = (AlarmManager)context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context.getApplicationContext(), LoopService.class);
            i.setAction(ACTION);
            // Request code 0, this action and this component must match quitLoopService's
            // PendingIntent, or cancel would not find this alarm.
            PendingIntent pi = PendingIntent.getService(context.getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            //每隔MLOOP_INTERVAL_SECS秒执行
            manager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() , MLOOP_INTERVAL_SECS *1000, pi);
        }
    }
    /**
     * 结束ALARM轮询服务
     */
    public static void quitLoopService(Context context) {

        if (context != null){

            LogUtils.i("关闭轮询闹钟服务...");

            AlarmManager manager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context.getApplicationContext(), LoopService.class);
            i.setAction(ACTION);
            // Built the same way as in startLoopService so that AlarmManager.cancel matches and
            // removes that alarm.
            PendingIntent pi = PendingIntent.getService(context.getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            //移除pi关联的定时器
            manager.cancel(pi) ;

            LogUtils.i("关闭轮询服务...");

            // Stopping after the cancel ends the current instance; a later start creates a new
            // one, which runs onCreate again.
            context.stopService(i);
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // The context must be set before the first quote reply is parsed, so it is assigned before
        // any request is sent.
        context = getApplicationContext();
        // Both requests are asynchronous; if the quote reply lands before the trading-time reply,
        // it is discarded and trading time is requested again.
        requestTradingTime();
        requestQuoteData();
    }
    /**
     * 每次服务被启动时执行
     */
    @Override
    public void onStart(Intent intent, int startId) {

        // Each alarm delivery reaches here, since Android's default onStartCommand calls onStart,
        // and each delivery starts a new thread to issue the requests.
        PollingThread pollingThread = new PollingThread();
        pollingThread.start();
    }

    /**
     * 后台轮询
     */
    class PollingThread extends Thread{
        @Override
        public void run() {
            LogUtils.e("polling...");

            count++;
            // Trading time is refreshed on the first poll only; later polls rely on whatever
            // tradeTimeBean already holds.
            if (count==1){
                requestTradingTime();
            }

            requestQuoteData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("轮询服务退出，执行onDestory()方法，inServiceRuning赋值false");
        isServiceRuning = false ;
        // cancel discards all scheduled tasks, and a new Timer replaces it because a cancelled
        // Timer cannot accept further schedule calls.
        timer.cancel();
        timer = new Timer();
    }
    /**
     *  开始轮询请求行情
     */
    private void startLoop() {

        if (timer == null)
            timer = new Timer();

        // Runs at once (delay 0) and then every MLOOP_INTERVAL_SECS * 1000 ms, for example every
        // 2000 ms, on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                isServiceRuning = true ;

                L.i("长连接未恢复连接，执行轮询操作... \n " +
                        "轮询服务中请求getInstance接口...");
                requestQuoteData();
            }
        } ,0 ,MLOOP_INTERVAL_SECS * 1000);
    }

    private void requestQuoteData() {
        // The token is read from Hawk on each call and defaults to an empty string when none is
        // stored.
        String access_token = Hawk.get("QUOTE_ACCESS_TOKEN", "");
        // A new client is built per request, with TokenInterceptor added and 300-second read and
        // write timeouts.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .addInterceptor(new TokenInterceptor())
                .build();

        Request request = new Request.Builder()
                .header("type", "quote")
                .url("https://opensdk.example/gain-price-server/price/tradeShop/sdk/quote?access_token="+access_token)
                .build();

        Call call = mOkHttpClient.newCall(request);

        // Network failures are ignored here; the next alarm-driven poll sends a new request.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 获取行情列表

                String quoteJson = response.body().string();
                // A reply that mentions invalid_token is dropped without parsing.
                if (quoteJson.contains("invalid_token"))
                    return;

                // The raw reply is wrapped as the value of a data key so it can be read as a
                // JSONObject; a body X becomes {"data":X}.
                quoteJson = "{\"data\":" + quoteJson + "}";
                // Without trading time the quote cannot be parsed, so this reply is dropped and
                // trading time is fetched for the next poll.
                if (tradeTimeBean == null) {
                    requestTradingTime();
                    return;
                }else {
                    QuoteDataBean quoteDataBean = null;
                    try {
                        quoteDataBean = new QuoteDataBean(new JSONObject(quoteJson), tradeTimeBean, context);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // After a JSONException the reply is dropped, so nothing is stored or
                    // posted.
                    Hawk.put("QUOTE_DATA",quoteDataBean);
                    // Subscribers get a QuoteEvent built with the single-argument constructor, so
                    // only getDataBean is filled.
                    EventBus.getDefault().post(new QuoteEvent(quoteDataBean));
                }

            }
        });
    }

    private void requestTradingTime() {

        OkHttpClient mOkHttpClient = new OkHttpClient();
        // Plain GET with a default client; no token or interceptor is attached.
        final Request request = new Request.Builder().url("https://opensdk.example/api/tradeTime/checkTradingTime").build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();

                // Each reply overwrites tradeTimeBean, and later quote replies parse against that
                // value.
                tradeTimeBean = new Gson().fromJson(res, TradeTimeBean.class);
            }
        });
    }
}
