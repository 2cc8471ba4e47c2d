package com.daltedex.smartdialer.sms.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Small vector sums for the SMS classifiers: a sparse feature vector (index to value) weighs the
 * model's rows, one row per feature, into one score per class.
 */
public class VectorUtil {

    /**
     * Adds up value * vectors[index] over the features; an index with no row is skipped. The
     * result is as long as the longest row used, and empty when no feature has a row.
     */
    public static List<Double> multiplyVectors(Map<Integer, Double> features, List<List<Double>> vectors) {
        List<Double> sum = new ArrayList<Double>();
        for (Map.Entry<Integer, Double> feature : features.entrySet()) {
            int index = feature.getKey();
            if (index < 0 || index >= vectors.size()) {
                continue;
            }
            List<Double> row = vectors.get(index);
            for (int i = 0; i < row.size(); i++) {
                double value = feature.getValue() * row.get(i);
                if (i < sum.size()) {
                    sum.set(i, sum.get(i) + value);
                } else {
                    sum.add(value);
                }
            }
        }
        return sum;
    }

    /**
     * Index of the largest value, the first one on a tie; -1 for an empty list.
     */
    public static int argMax(List<Double> values) {
        int best = -1;
        for (int i = 0; i < values.size(); i++) {
            if (best < 0 || values.get(i) > values.get(best)) {
                best = i;
            }
        }
        return best;
    }
}
