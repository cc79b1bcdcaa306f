/*
 * Reflection helpers built on java.lang.reflect.Proxy. wrapHandler turns an object into an
 * InvocationHandler that forwards each call to it, newProxy presents such a handler as an instance
 * of one interface, and unwrapTarget gets the wrapped object back. Forwarding looks the called
 * method up again through the target's own class loader, so the interface seen by the proxy and
 * the class seen by the target may come from different loaders. containsTag is a separate check
 * for a tag name that accepts its ":dev" form only on eng or userdebug system builds.
 */
package app.reflect;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyUtils {
    @Nullable
    public static <T> T newProxy(@NonNull Class<T> type, @Nullable InvocationHandler invocationHandler) {
        // A null handler yields a null result rather than a proxy.
        if (invocationHandler == null) {
            return null;
        }
        return type.cast(Proxy.newProxyInstance(ProxyUtils.class.getClassLoader(), new Class[]{type}, invocationHandler));
    }

    public static boolean containsTag(Collection<String> collection, String str) {
        // For tag "x", this returns true when the collection holds "x". It also returns true for
        // "x:dev", but only on a debug build.
        if (!collection.contains(str) && (!isDebugBuild() || !collection.contains(str + ":dev"))) {
            return false;
        }
        return true;
    }

    @Nullable
    public static InvocationHandler wrapHandler(@Nullable Object obj) {
        if (obj == null) {
            return null;
        }
        return new DelegatingInvocationHandler(obj);
    }

    private static class DelegatingInvocationHandler implements InvocationHandler {
        private final Object target;

        public DelegatingInvocationHandler(@NonNull Object obj) {
            this.target = obj;
        }

        @NonNull
        public Object getTarget() {
            return this.target;
        }

        @Override // java.lang.reflect.InvocationHandler
        public Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
            // Resolving the method through the target's loader means the Method that runs belongs
            // to the class the target actually sees, not to the copy the proxy interface sees.
            ClassLoader classLoader = this.target.getClass().getClassLoader();
            try {
                return ProxyUtils.resolveMethod(method, classLoader).invoke(this.target, objArr);
            } catch (InvocationTargetException e) {
                // Rethrows the target's own exception, so callers see it unchanged rather than
                // wrapped.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e2) {
                // Any other reflection failure, such as the method not being found under the
                // target's loader, surfaces as an unchecked exception.
                throw new RuntimeException("Reflection failed for method " + method, e2);
            }
        }
    }

    public static Method resolveMethod(Method method, ClassLoader classLoader) throws ClassNotFoundException, NoSuchMethodException {
        // Loads and initialises the class with the same name as the declaring class through the
        // given loader, then finds the method with the same name and parameter types.
        // getDeclaredMethod sees only methods declared directly on that class.
        return Class.forName(method.getDeclaringClass().getName(), true, classLoader).getDeclaredMethod(method.getName(), method.getParameterTypes());
    }

    @Nullable
    public static Object unwrapTarget(@Nullable InvocationHandler invocationHandler) {
        if (invocationHandler == null) {
            return null;
        }
        // Only handlers made by wrapHandler can be passed here, because any other
        // InvocationHandler fails the cast.
        return ((DelegatingInvocationHandler) invocationHandler).getTarget();
    }

    private static boolean isDebugBuild() {
        String str = Build.TYPE;
        return "eng".equals(str) || "userdebug".equals(str);
    }
}
