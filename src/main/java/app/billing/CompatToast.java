package app.billing;

import android.content.Context;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CompatToast extends BaseToast {
    public static boolean patched;

    @Override  // android.widget.Toast
    public void show() {
        // patched is set before the attempt, so a failed patch is never retried. The flag is
        // static and shared by every toast in the process.
        if(!patched) {
            patched = true;
            // replace Toast's notification service with a proxy, once per process
            try {
                Method getService = Toast.class.getDeclaredMethod("getService");
                getService.setAccessible(true);
                Object service = getService.invoke(null);
                // Skips wrapping when the service is already a proxy using this handler, so
                // proxies never nest. Any reflection failure is logged and the toast shows
                // unpatched.
                if(service != null && (!Proxy.isProxyClass(service.getClass()) || !(Proxy.getInvocationHandler(service) instanceof ToastServiceProxyHandler))) {
                    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                    Class serviceClass = Class.forName("android.app.INotificationManager");
                    Object proxy = Proxy.newProxyInstance(classLoader, new Class[]{serviceClass}, new ToastServiceProxyHandler(service));
                    Field serviceField = Toast.class.getDeclaredField("sService");
                    serviceField.setAccessible(true);
                    serviceField.set(null, proxy);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        super.show();
    }

    public CompatToast(Context context) {
        super(context);
    }
}
