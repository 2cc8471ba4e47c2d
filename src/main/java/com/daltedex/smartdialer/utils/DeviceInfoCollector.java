/*
 * Gathers a snapshot of hardware and system facts into one map: screen density, camera
 * resolutions, the first line of /proc/meminfo, data partition size, CPU details and top
 * frequency, the kernel version string and battery capacity. collectDeviceInfo drives the whole
 * process and calls each probe inside its own try block, so a failing probe only leaves its key
 * out. The CPU probe must run before the frequency probe, because the core count it parses sets
 * how many per-core sysfs files are read. Camera probes open and release the camera hardware, and
 * the battery probe reaches a hidden platform class by reflection.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DeviceInfoCollector {
    /**
     * Possible keys are density_dpi, density, camera_back, camera_front, memory, rom_memory, the
     * keys from readCpuInfo, max_freq, sys_version_info and battery_capacity. A key is missing
     * when its probe throws or, for the filtered ones, yields null or a non-positive value. A
     * camera key can hold -1 when that camera reports no picture sizes.
     */
    public static HashMap<String, Object> collectDeviceInfo(Context context) {
        HashMap<String, Object> result = new HashMap<String, Object>();

        // screen
        Resources resources = context.getResources();
        DisplayMetrics displaymetrics = resources.getDisplayMetrics();
        result.put("density_dpi", displaymetrics.densityDpi);
        result.put("density", displaymetrics.density);

        // camera
        try {
            int backCameraId = getBackCameraId();
            // 2 is what the lookup returns when no back camera exists, so the camera is not opened
            // in that case.
            if (backCameraId != 2) {
                result.put("camera_back", getCameraMaxPixels(backCameraId));
            }
        } catch (Exception e) {
        }

        try {
            int frontCameraId = getFrontCameraId();
            if (frontCameraId != 2) {
                result.put("camera_front", getCameraMaxPixels(frontCameraId));
            }
        } catch (Exception e) {
        }

        // memory
        try {
            // Only the first line of /proc/meminfo is stored, as raw text, or null if reading
            // failed.
            result.put("memory", readMemInfoLine(context));
        } catch (Exception e) {
        }
        try {
            result.put("rom_memory", getRomMemory());
        } catch (Exception e) {
        }
        // cpu
        int cpuCoreCount = 0;
        try {
            HashMap<String, Object> cpuInfo = readCpuInfo();
            if (cpuInfo != null) {
                // Copies processor and core_count into the result; if reading failed, cpuCoreCount
                // stays 0.
                Set<String> keySet = cpuInfo.keySet();
                Iterator<String> ir = keySet.iterator();
                String key;
                while (ir.hasNext()) {
                    key = ir.next();
                    result.put(key, cpuInfo.get(key));
                }
                // A non-null map from readCpuInfo always contains core_count, so this unboxing
                // does not meet null.
                cpuCoreCount = (Integer) cpuInfo.get("core_count");
            }
        } catch (Exception e) {
        }
        try {
            // Depends on the core count above; a count of 0 makes the scan return 0, which the
            // check drops.
            long cpufreq = getMaxCpuFreq(cpuCoreCount);
            if (cpufreq > 0) {
                result.put("max_freq", cpufreq);
            }
        } catch (Exception e){
        }

        // system
        try {
            String sysVersionInfo = getSysVersion();
            if (sysVersionInfo != null) {
                result.put("sys_version_info", sysVersionInfo);
            }
        } catch (Exception e) {
        }

        // battery
        try {
            // Any reflection failure comes back as 0, so only a positive reading is stored.
            int capacity = getBatteryCapacity(context);
            if (capacity > 0) {
                result.put("battery_capacity", capacity);
            }
        } catch (Exception e) {
        }

        return result;
    }


    /**
     * Finds the first back-facing camera
     * @return its camera id, or 2 if there is none
     */
    public static int getBackCameraId(){
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return camIdx;
            }
        }
        return 2;
    }

    /**
     * Finds the first front-facing camera
     * @return its camera id, or 2 if there is none
     */
    public static int getFrontCameraId() {
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return camIdx;
            }
        }
        return 2;
    }

    /**
     * check camera pixels
     *
     * @return long total photo pixels
     */
    public static long getCameraMaxPixels(int cameraId) {
        // Stays -1 when the id is 2 or the camera lists no picture sizes.
        long pixels = -1;
        if (cameraId != 2) {
            // open camera
            Camera camera = Camera.open(cameraId);
            // The finally block frees the camera even if reading parameters throws; an exception
            // from open itself propagates before the try.
            try {
            // get parameters
            Camera.Parameters cameraParameters = camera.getParameters();
            int index = 1;
            cameraParameters.set("camera-id", index);
            List<Camera.Size> sizes = cameraParameters.getSupportedPictureSizes();
            if (sizes != null) {
                // Heights go into x and widths into y, and the largest of each are taken
                // independently. For example, 3000 × 4000 = 12,000,000, stored as 1200 after the
                // division.
                int[] x = new int[sizes.size()];
                int[] y = new int[sizes.size()];
                for (int i = 0; i < sizes.size(); i ++) {
                    Camera.Size s = sizes.get(i);
                    x[i] = s.height;
                    y[i] = s.width;
                }
            /* real pixels / 10000 approximate */
                pixels = maxOf(x) * maxOf(y);
                pixels = pixels / 10000;
            }
            } finally {
                camera.release();
            }
        }

        return pixels;
    }

    /**
     * Expects at least one element; an empty array throws ArrayIndexOutOfBoundsException, which
     * collectDeviceInfo absorbs.
     */
    private static int maxOf(int[] ints) {
        int max = ints[0];
        for (int i = 1, size = ints.length; i < size; i++)
            if (max < ints[i])
                max = ints[i];
        return max;
    }

    public static String readMemInfoLine(Context context) {
        String info = null;
        FileReader fReader = null;
        BufferedReader bReader = null;

        try {
            // An IOException leaves info null; both readers are closed in finally either way.
            fReader = new FileReader("/proc/meminfo");
            bReader = new BufferedReader(fReader, 8192);
            info = bReader.readLine();

        } catch (IOException e) {
        } finally {
            if (fReader != null) {
                try {
                    fReader.close();
                } catch (IOException e) {
                }
            }
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e) {
                }
            }
        }

        return info;
    }

    public static long getRomMemory() {
        return getDataPartitionSize();
    }

    private static long getDataPartitionSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long blockCount;
        long size;
        blockSize = stat.getBlockSize();
        blockCount = stat.getBlockCount();
        // This is total capacity in bytes, not free space. For example, 4096 × 1,000,000 =
        // 4,096,000,000. Both factors are long, so the product is computed in 64 bits.
        size = blockSize * blockCount;
        return size;
    }

    /**
     * Returns processor (the last line starting with capital-P Processor, kept whole) and
     * core_count, or null if /proc/cpuinfo cannot be read.
     */
    public static HashMap<String, Object> readCpuInfo() {
        HashMap<String, Object> result = new HashMap<String, Object>();
        int count = 0;
        FileReader fReader = null;
        BufferedReader bReader = null;

        try {
            fReader = new FileReader("/proc/cpuinfo");
            bReader = new BufferedReader(fReader, 8192);

            String info = null;
            while ((info = bReader.readLine()) != null) {
                if (info.startsWith("Processor")) {
                    result.put("processor", info);
                } else if (info.startsWith("processor")) {
                    String[] arr;
                    // With spaces stripped, "processor : 7" becomes "processor:7" and parses to 7;
                    // unparsable lines are skipped.
                    info = info.replace(" ", "");
                    try {
                        arr = info.split(":");
                        int i = Integer.valueOf(arr[1]);
                        if (i > count) {
                            count = i;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            bReader.close();
            // Processor numbers start at 0, so a highest number of 7 gives 8 cores; with no such
            // lines the count is still 1.
            count += 1;
            result.put("core_count", count);
        } catch (IOException e) {
            return null;
        } finally {
            if (fReader != null) {
                try {
                    fReader.close();
                } catch (IOException e1) {
                }
            }
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e1) {
                }
            }
        }

        return result;
    }

    public static long getMaxCpuFreq(int cpuCoreCount) {
        long cpuFreq = 0;
        String freqString = "/sys/devices/system/cpu/cpu%s/cpufreq/cpuinfo_max_freq";
        String freq;
        // Keeps the largest parsable cpuinfo_max_freq among cores 0 to cpuCoreCount-1, in the
        // kernel's kHz; missing or unparsable files are skipped, and 0 means none were read.
        for (int i = 0; i < cpuCoreCount; i ++) {
            freq = String.format(freqString, i);
            freq = FileUtil.readFileContent(freq);
            if (freq != null) {
                try {
                    long f = Long.parseLong(freq);
                    if (f > cpuFreq) {
                        cpuFreq = f;
                    }
                } catch (Exception e) {
                }
            }
        }
        return cpuFreq;
    }

    public static String getSysVersion() {
        String version = "/proc/version";
        version = FileUtil.readFileContent(version);
        return version;
    }

    public static int getBatteryCapacity(Context context) {
        int capacity = 0;
        try {
            // PowerProfile is not public API, so the class, its Context constructor and
            // getAveragePower are looked up by name. Any failure, including a null reading, leaves
            // capacity at 0.
            Class clazz = (Class) Class.forName("com.android.internal.os.PowerProfile");
            Constructor c = clazz.getConstructor(Context.class);
            Object o = c.newInstance(context);

            Method m = clazz.getMethod("getAveragePower", String.class);
            Double power = (Double)m.invoke(o, "battery.capacity");
            capacity = (int) Math.round(power);
        } catch (Exception e) {
        }
        return capacity;
    }
}
