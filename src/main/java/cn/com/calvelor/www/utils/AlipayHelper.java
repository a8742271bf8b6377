/*
 * Runs an Alipay payment on a worker thread and hands the result back through handler. pay()
 * starts a thread that calls the blocking PayTask.pay with the stored order string and sends the
 * raw result as a message. handleMessage then wraps it in PayResult, builds a PayFruitEntity
 * tagged "ali" with the numeric status, posts it to the event bus when one is set, and shows a
 * toast for any status other than 9000.
 */
package cn.com.calvelor.www.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.calvelor.www.recharge.PayResult;
import com.alipay.sdk.app.PayTask;
import com.google.common.eventbus.EventBus;

public class AlipayHelper
{
    private Activity activity;
    private String orderInfo;
    private EventBus eventBus;
    private static final int PAY_RESULT_WHAT = 1;

    /**
     * The no-argument Handler uses the looper of the thread that constructs this helper, so the
     * helper must be built on the main thread for the toast and bus post to run there.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (PAY_RESULT_WHAT == msg.what)
            {
                PayResult payResult = new PayResult((String) msg.obj);
                PayFruitEntity payFruitEntity = new PayFruitEntity();
                payFruitEntity.setType("ali");
                payFruitEntity.setStateCode(Integer.parseInt(payResult.getResultStatus()));
                // The bus is read only when the result arrives, so setEventBus may be called any
                // time before that.
                if (null != eventBus)
                {
                    eventBus.post(payFruitEntity);
                }
                if (payFruitEntity.getStateCode() != 9000)
                {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public AlipayHelper(Activity activity, String orderInfo)
    {
        this.activity = activity;
        this.orderInfo = orderInfo;

    }

    public void setEventBus(EventBus eventBus)
    {
        this.eventBus = eventBus;
    }

    public void pay()
    {
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                PayTask alipay = new PayTask(activity);
                String payResult = alipay.pay(orderInfo);
                Message message = new Message();
                message.what = PAY_RESULT_WHAT;
                message.obj = payResult;
                handler.sendMessage(message);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }



}
