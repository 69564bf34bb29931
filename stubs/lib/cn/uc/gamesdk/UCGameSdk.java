// Stand-in for the vendor sign-in and billing SDK (cn.uc.gamesdk.UCGameSdk). Not the vendor's code: it shows
// no pages and asks no server. Each call answers at once with the event a user would cause, delivered on the
// UI thread to the @Subscribe(event = N) methods of the registered receivers:
// initSdk -> 1 (init succeeded); login -> 4 with a fresh session id; logout -> 13 (14 when nobody is signed in);
// exit -> 15; pay -> 8 (the user left the payment page: nothing is ever paid); submitRoleData is accepted.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";

    private static final int EVENT_INIT_SUCC = 1;
    private static final int EVENT_LOGIN_SUCC = 4;
    private static final int EVENT_PAY_USER_EXIT = 8;
    private static final int EVENT_LOGOUT_SUCC = 13;
    private static final int EVENT_LOGOUT_FAILED = 14;
    private static final int EVENT_EXIT_SUCC = 15;

    private static final UCGameSdk sdk = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    private volatile boolean inited;
    private volatile String sid;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        needActivity(activity);
        inited = true;
        Log.i(TAG, "initSdk " + params);
        post(EVENT_INIT_SUCC);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        needActivity(activity);
        needInit();
        sid = "sid-" + UUID.randomUUID().toString().replace("-", "");
        Log.i(TAG, "login -> " + sid);
        post(EVENT_LOGIN_SUCC, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        needActivity(activity);
        needInit();
        if (sid == null) {
            Log.i(TAG, "logout: nobody signed in");
            post(EVENT_LOGOUT_FAILED);
            return;
        }
        Log.i(TAG, "logout " + sid);
        sid = null;
        post(EVENT_LOGOUT_SUCC);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        needActivity(activity);
        needInit();
        Log.i(TAG, "exit");
        post(EVENT_EXIT_SUCC, "退出游戏");
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        needActivity(activity);
        needInit();
        float amount = 0f;
        Object value = params == null ? null : params.get("amount");
        if (value != null) {
            try {
                amount = Float.parseFloat(value.toString());
            } catch (NumberFormatException e) {
                Log.w(TAG, "pay: amount " + value + " is not a number");
            }
        }
        OrderInfo order = new OrderInfo("order-" + UUID.randomUUID().toString().replace("-", ""), amount, 0);
        Log.i(TAG, "pay " + params + " -> " + order.getOrderId() + ": the user leaves the payment, unpaid");
        post(EVENT_PAY_USER_EXIT, order);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        needActivity(activity);
        needInit();
        if (params == null) {
            throw new IllegalArgumentException("no role data");
        }
        Log.i(TAG, "submitRoleData " + params);
    }

    private static void needActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
    }

    private void needInit() throws AliNotInitException {
        if (!inited) {
            throw new AliNotInitException("initSdk has not been called");
        }
    }

    private void post(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(event, args);
            }
        });
    }

    // Calls every method of every registered receiver (any access) annotated with this event, passing the
    // event's argument to methods that take one.
    private void deliver(int event, Object[] args) {
        for (SDKEventReceiver receiver : receivers) {
            for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscribe subscribe = m.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    int n = m.getParameterTypes().length;
                    if (n != 0 && n != args.length) {
                        Log.w(TAG, "event " + event + ": " + m.getName() + " takes " + n + " arguments, skipped");
                        continue;
                    }
                    m.setAccessible(true);
                    try {
                        m.invoke(receiver, n == 0 ? new Object[0] : args);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
            }
        }
    }
}
