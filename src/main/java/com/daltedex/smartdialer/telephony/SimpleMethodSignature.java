/*
 * Describes a method by name, parameter types and return type, built either from a reflected
 * Method or parsed from text such as name(type, type):returnType. Type names that contain a dot
 * are loaded with Class.forName, and all others must be primitive keywords found in TYPE_MAP.
 * matchArgs finds a contiguous run of the given arguments that fits the parameter types,
 * converting numbers between widths, and logs the match under a DualSim tag.
 */
package com.daltedex.smartdialer.telephony;

import android.util.Pair;

import com.daltedex.smartdialer.utils.StringUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SimpleMethodSignature {

    private String name;
    private Class<?>[] parameterTypes;
    private Class<?> returnType;

    /**
     * One map serves three lookups: primitive keyword to primitive class, wrapper class to
     * primitive, and primitive to wrapper. Its keys mix String and Class objects, which can never
     * be equal to each other.
     */
    private static final Map<Object, Class<?>> TYPE_MAP = new HashMap<Object, Class<?>>();

    static {
        TYPE_MAP.put("byte", byte.class);
        TYPE_MAP.put("char", char.class);
        TYPE_MAP.put("boolean", boolean.class);
        TYPE_MAP.put("short", short.class);
        TYPE_MAP.put("int", int.class);
        TYPE_MAP.put("long", long.class);
        TYPE_MAP.put("float", float.class);
        TYPE_MAP.put("double", double.class);
        TYPE_MAP.put("void", void.class);

        TYPE_MAP.put(Byte.class, byte.class);
        TYPE_MAP.put(Character.class, char.class);
        TYPE_MAP.put(Boolean.class, boolean.class);
        TYPE_MAP.put(Short.class, short.class);
        TYPE_MAP.put(Integer.class, int.class);
        TYPE_MAP.put(Long.class, long.class);
        TYPE_MAP.put(Float.class, float.class);
        TYPE_MAP.put(Double.class, double.class);
        TYPE_MAP.put(Void.class, void.class);

        // These primitive-to-wrapper entries let matchArg test a boxed argument against a
        // primitive parameter.
        TYPE_MAP.put(byte.class, Byte.class);
        TYPE_MAP.put(char.class, Character.class);
        TYPE_MAP.put(boolean.class, Boolean.class);
        TYPE_MAP.put(short.class, Short.class);
        TYPE_MAP.put(int.class, Integer.class);
        TYPE_MAP.put(long.class, Long.class);
        TYPE_MAP.put(float.class, Float.class);
        TYPE_MAP.put(double.class, Double.class);
        TYPE_MAP.put(void.class, Void.class);
    }

    public SimpleMethodSignature(Method m) {
        this.name = m.getName();
        this.returnType = m.getReturnType();
        this.parameterTypes = m.getParameterTypes();
    }

    /**
     * Parses, for example, "call(int, java.lang.String):void" into the name call, the parameters
     * int and String, and the return type void, trimming the parts. The colon is searched only
     * after the closing parenthesis.
     */
    public SimpleMethodSignature(String signature) throws InvalidMethodSignatureException {
        int leftIndex = signature.indexOf('(');
        int rightIndex = signature.indexOf(')');
        int colonIndex = signature.indexOf(':', rightIndex);

        if (leftIndex == -1 || rightIndex == -1 || colonIndex == -1) {
            throw new InvalidMethodSignatureException("Invalid simple signature: " + signature);
        }

        String name = signature.substring(0, leftIndex).trim();
        String params = signature.substring(leftIndex + 1, rightIndex);
        String returnType = signature.substring(colonIndex + 1).trim();
        String[] paramNames = params.split(",");

        List<Class<?>> paramList = new ArrayList<Class<?>>();
        try {
            // Empty parentheses split into a single empty string, so this check gives zero
            // parameters instead of a failed lookup of "".
            if (paramNames.length < 1 || paramNames[0].isEmpty()) {
                //do nothing
            } else {
                for (String paramName : paramNames) {
                    Class<?> clz = findClass(paramName.trim());
                    paramList.add(clz);
                }
            }

            Class<?> returnClz = findClass(returnType);

            // The fields are assigned only after every type lookup has succeeded.
            this.name = name;
            this.parameterTypes = paramList.toArray(new Class<?>[paramList.size()]);
            this.returnType = returnClz;
        } catch (ClassNotFoundException e) {
            // A failure from either Class.forName or the primitive lookup is rewrapped with its
            // message and the whole signature.
            throw new InvalidMethodSignatureException(String.format(Locale.ENGLISH, "class <%s> not found for signature <%s>", e.getMessage(), signature));
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the internal array itself, so a caller that changes it also changes what matchArgs
     * checks.
     */
    public Class<?>[] getParameterTypes() {
        return parameterTypes;
    }

    /**
     * A simple name without a package, such as String, has no dot and is not a primitive keyword,
     * so it is rejected.
     */
    private Class<?> findClass(String name) throws ClassNotFoundException {
        Class<?> clz;
        if (name.contains(".")) {
            clz = Class.forName(name);
        } else {
            if (TYPE_MAP.containsKey(name)) {
                clz = TYPE_MAP.get(name);
            } else {
                throw new ClassNotFoundException("invalid primitive type: " + name);
            }
        }
        return clz;
    }

    /**
     * Slides a window the size of the parameter list over args from the left, checks each window
     * from its last element to its first, and returns the first window that fully matches. For
     * (int, String) and args ("x", 5L, "y"), window 0 fails on 5L against String, and window 1
     * matches, returning [5, "y"].
     */
    public Object[] matchArgs(Object... args) {
        Object[] realArgs = null;

        // Zero parameters always match, even when args is not empty.
        if (parameterTypes.length == 0) {
            return new Object[0];
        }
        // realArgs is reused across windows, but a successful window overwrites every slot, so
        // values left by a failed window never reach the result.
        realArgs = new Object[parameterTypes.length];

        // If args is shorter than the parameter list, the loop never runs and the exception below
        // is thrown.
        for (int i = 0; i <= args.length - parameterTypes.length; ++i) {
            int j = parameterTypes.length - 1;
            for (/**/; j >= 0; --j) {
                Pair<Boolean, ?> result = matchArg(args[i + j], parameterTypes[j]);
                if (result.first) {
                    realArgs[j] = result.second;
                } else {
                    break;
                }
                if (j == 0) {
                    //found
                    DebugLog.logDebug("DualSim-Signature", describeCall(args, realArgs));
                    return realArgs;
                }
            }
        }

        throw new IllegalArgumentException("cannot found expected type for signature " + this);
    }

    /**
     * Returns (true, value to pass) or (false, null). A null argument fits any reference type but
     * no primitive. A primitive parameter is compared through its wrapper, because getClass() on a
     * boxed value returns the wrapper class.
     */
    private Pair<Boolean, ?> matchArg(Object arg, Class<?> clz) {
        Class<?> t1;
        Pair<Boolean, ?> result = null;

        if (arg == null) {
            if (clz.isPrimitive()) {
                result = Pair.create(false, null);
            } else {
                result = Pair.create(true, null);
            }
        } else {
            t1 = arg.getClass();
            if (clz.isPrimitive()) {
                clz = TYPE_MAP.get(clz);
            } else {
                //do nothing
            }

            if (clz.isAssignableFrom(t1)) {
                result = Pair.create(true, arg);
            } else {
                //handle numbers
                if (Number.class.isAssignableFrom(clz) && arg instanceof Number) {
                    Object val = null;
                    if (clz.equals(byte.class) || clz.equals(Byte.class)) {
                        val = ((Number) arg).byteValue();
                    } else if (clz.equals(short.class) || clz.equals(Short.class)) {
                        val = ((Number) arg).shortValue();
                    } else if (clz.equals(int.class) || clz.equals(Integer.class)) {
                        val = ((Number) arg).intValue();
                    } else if (clz.equals(long.class) || clz.equals(Long.class)) {
                        val = ((Number) arg).longValue();
                    } else if (clz.equals(float.class) || clz.equals(Float.class)) {
                        val = ((Number) arg).floatValue();
                    } else if (clz.equals(double.class) || clz.equals(Double.class)) {
                        val = ((Number) arg).doubleValue();
                    }

                    // Number targets other than the six listed leave val null and end in a failed
                    // match.
                    if (val != null) {
                        result = Pair.create(true, val);
                    }
                }

                if (result == null) {
                    result = Pair.create(false, null);
                }
            }
        }
        return result;
    }

    /**
     * Formats a reflected Method in the same name(types):return layout that toString uses for this
     * object.
     */
    public static String toSignatureString(Method m) {
        return formatSignature(m.getName(), m.getParameterTypes(), m.getReturnType());
    }

    /**
     * Longer form for logging, with modifiers first and the return type after an arrow.
     */
    public static String describeMethod(Method m) {
        String name = m.getName();
        String returnType = m.getReturnType().getName();
        String modifier = Modifier.toString(m.getModifiers());
        Class<?>[] parameterTypes = m.getParameterTypes();
        return String.format(Locale.ENGLISH, "%s %s: (%s) -> %s", modifier, name, StringUtil.join(parameterTypes, ", "), returnType);
    }

    @Override
    public String toString() {
        return formatSignature(name, parameterTypes, returnType);
    }

    private static String formatSignature(String name, Class<?>[] paramTypes, Class<?> returnType) {
        return String.format(Locale.ENGLISH, "%s(%s):%s", name, StringUtil.join(paramTypes, ", "), returnType.getName());
    }

    /**
     * Debug text that shows the parameter types, the arguments given and the values chosen, logged
     * when matchArgs succeeds.
     */
    private String describeCall(Object[] args, Object[] realArgs) {
        return String.format(Locale.ENGLISH, "%s((%s) (%s)) --> (%s)", getName(), StringUtil.join(parameterTypes, ", "), StringUtil.join(args, ", "), StringUtil.join(realArgs, ", "));
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing SimpleMethodSignature, which
     * the parsing constructor provides.
     */
    public class InvalidMethodSignatureException extends Exception {
        public InvalidMethodSignatureException(String detailMessage) {
            super(detailMessage);
        }
    }
}
