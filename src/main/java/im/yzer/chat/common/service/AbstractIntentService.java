/*
 * Base for intent services that dispatch by reflection. startWithArgs packs Serializable arguments
 * into an Intent as a count plus numbered extras. onHandleIntent unpacks them on the worker thread
 * and calls the one @IntentHandler method of the concrete class whose parameters fit. The
 * DataManager is fetched in onCreate and dropped in onDestroy, so handlers may use it only while
 * an intent is being handled.
 */
package im.yzer.chat.common.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import im.yzer.chat.YzerApp;
import im.yzer.chat.data.DataManager;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;

import timber.log.Timber;

public abstract class AbstractIntentService extends IntentService {

    private static final String ARG_PREFIX = "arg";
    private static final String ARGUMENT_COUNT = "argumentCount";

    public AbstractIntentService(String name) {
        super(name);
    }

    protected DataManager dataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        dataManager = YzerApp.get(this).getComponent().dataManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataManager = null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Object[] args = getArgumentsFromIntent(intent);

        // getDeclaredMethods sees only methods declared in the concrete subclass, private ones
        // included, and never inherited handlers.
        Method[] declaredMethods = this.getClass().getDeclaredMethods();

        Method method = null;
        for (Method method1 : declaredMethods) {
            if (method1.isAnnotationPresent(IntentHandler.class)) {
                Class<?>[] parameterTypes = method1.getParameterTypes();
                // A method matches when its parameter count equals the argument count and every
                // position fits. A second match throws instead of one being picked silently.
                if (parameterTypes.length == args.length && parametersMatchArguments(args, parameterTypes)) {
                    if (method == null) {
                        method = method1;
                    } else {
                        throw new IllegalStateException("Class " + this.getClass() + " has at least two methods annotated with @" + IntentHandler.class.getSimpleName() + " and matching arguments " + Arrays.toString(args) + ". \nThese methods are " + method + " and " + method1);
                    }
                }
            }
        }

        if (method == null) {
            throw new IllegalArgumentException("Class " + this.getClass() + " doesn't have a method annotated with @" + IntentHandler.class.getSimpleName() + " and matching arguments " + Arrays.toString(args));
        }

        try {
            method.setAccessible(true);
            // setAccessible lets private handlers be called. Any exception, including one the
            // handler throws that invoke wraps, is only logged.
            method.invoke(this, args);
        } catch (IllegalAccessException e) {
            Timber.e(e, "Illegal access");
        } catch (Throwable e) {
            Timber.e(e, "Problem while calling method");
        }
    }

    private boolean parametersMatchArguments(Object[] args, Class<?>[] parameterTypes) {
        for (int i = 0; i < parameterTypes.length; i++) {
            // A null argument fits any parameter. A primitive parameter never matches a non-null
            // value, because int.class is not assignable from Integer.class, so handlers need
            // reference parameter types.
            if (args[i] != null && !parameterTypes[i].isAssignableFrom(args[i].getClass())) {
                return false;
            }
        }
        return true;
    }

    private Object[] getArgumentsFromIntent(Intent intent) {
        // Without the count extra this defaults to 0, and the resulting empty array matches only a
        // no-argument handler.
        int argumentCount = intent.getIntExtra(ARGUMENT_COUNT, 0);
        Object[] args = new Object[argumentCount];
        for (int i = 0; i < argumentCount; i++) {
            args[i] = intent.getSerializableExtra(ARG_PREFIX + i);
        }
        return args;
    }

    /**
     * For example, startWithArgs(ctx, S.class, "a", 5L) stores argumentCount=2, arg0="a" and
     * arg1=5L, which a handler taking (String, Long) receives.
     */
    protected static <T extends AbstractIntentService> void startWithArgs(Context context, Class<T> intentServiceClass, Serializable... args) {
        Intent intent = new Intent(context, intentServiceClass);

        intent.putExtra(ARGUMENT_COUNT, args.length);
        int i = 0;
        for (Serializable arg : args) {
            intent.putExtra(ARG_PREFIX + i++, arg);
        }

        context.startService(intent);
    }
}
