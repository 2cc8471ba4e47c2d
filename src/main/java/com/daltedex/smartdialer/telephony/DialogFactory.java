package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a method chain of the form DeviceInfoCollector finds: the first method is called on the
 * named telephony service and each further one on the result of the one before. Every method
 * takes what it needs out of the same arguments, by SimpleMethodSignature.matchArgs.
 */
class DialogFactory {
    private final List<Pair<String, Object>> services;

    DialogFactory(Context context, DeviceInfoCollector detector) {
        services = detector.getTelephonyServices(context);
    }

    Object invoke(String methodChain, Object... args) throws InvokeException {
        String[] parts = methodChain.split("\\|");
        if (parts.length != 3) {
            throw new InvokeException("invalid method chain: " + methodChain);
        }
        Object target = null;
        for (Pair<String, Object> service : services) {
            if (service.first.equals(parts[1])) {
                target = service.second;
                break;
            }
        }
        if (target == null) {
            throw new InvokeException("no service " + parts[1] + " for " + methodChain);
        }
        for (String desc : parts[0].split("#")) {
            if (target == null) {
                throw new InvokeException("null in the middle of " + methodChain);
            }
            try {
                SimpleMethodSignature sig = new SimpleMethodSignature(desc);
                Method method = findMethod(target.getClass(), sig);
                method.setAccessible(true);
                target = method.invoke(target, sig.matchArgs(args));
            } catch (SimpleMethodSignature.InvalidMethodSignatureException e) {
                throw new InvokeException(desc, e);
            } catch (IllegalArgumentException e) {
                throw new InvokeException(desc, e);
            } catch (IllegalAccessException e) {
                throw new InvokeException(desc, e);
            } catch (InvocationTargetException e) {
                throw new InvokeException(desc, e.getCause());
            } catch (NoSuchMethodException e) {
                throw new InvokeException(desc, e);
            }
        }
        return target;
    }

    private static Method findMethod(Class<?> clz, SimpleMethodSignature sig) throws NoSuchMethodException {
        for (Class<?> c = clz; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(sig.getName()) && Arrays.equals(m.getParameterTypes(), sig.getParameterTypes())) {
                    return m;
                }
            }
        }
        throw new NoSuchMethodException(clz.getName() + "." + sig);
    }
}
