package com.miui.zeus.mimo.sdk;

import java.util.Random;
import java.util.UUID;

import mimo_1011.strings.codec.StringDecoder;

/**
 * 随机数相关的工具类
 */
public final class RandomUtils {

    private RandomUtils() {
    }

    /**
     * 将制定的 long 数字约束在指定的闭区间 [low, high] 范围内。
     * 若该数字处于该范围内，则返回自身；小于最小值（low）则返回最小值；
     * 大于最大值（high）则返回最大值。
     *
     * @param src  待分析的目标数字
     * @param low  闭区间的最小值
     * @param high 闭区间的最大值
     * @return 若 src 处于 [low, high] 范围内，则返回自身；若 src < low, 则返回 low；
     * 若 src > high, 则返回 high。
     */
    public static long clampLong(long src, long low, long high) {
        return Math.min(Math.max(src, low), high);
    }

    /**
     * 将指定的 int 数字约束在指定的闭区间 [low, high] 范围内。
     * 若该数字处于该范围内，则返回自身；小于最小值（low）则返回最小值；
     * 大于最大值（high）则返回最大值。
     *
     * @param src  待分析的目标数字
     * @param low  闭区间的最小值
     * @param high 闭区间的最大值
     * @return 若 src 处于 [low, high] 范围内，则返回自身；若 src &lt; low, 则返回 low；
     * 若 src > high, 则返回 high。
     */
    public static int clampInt(int src, int low, int high) {
        return Math.min(Math.max(src, low), high);
    }

    /**
     * 生产一个随机 id
     *
     * @return 随机 id
     */
    public static String randomId() {
        Random random = new Random(System.nanoTime());
        String val;
        try {
            val = HashUtils.hashString(UUID.randomUUID()
                    .toString()
                    + StringDecoder.decode(new byte[]{}, "")
                    + random.nextLong());
        } catch (Exception e) {
            val = HashUtils.hashString(Long.toString(random.nextLong()));
        }
        return val;
    }

    /**
     * 获得一个随机 long 数字。
     *
     * @param high 区间的边界
     * @return 若 high 为正数，那么返回 [0, high) 区间上的一个随机 long 数字。
     * 若 high == 0，则返回 0。
     * 否则，返回 [high, 0) 区间上的一个随机 long 数字。
     */
    public static long randomLong(long high) {
        return randomLongInRange(0, high);
    }

    /**
     * 返回 [较小值, 较大值) 区间上的一个随机 long 数字，两者相等时返回该值。
     */
    public static long randomLongInRange(long b1, long b2) {
        if (b1 == b2) {
            return b1;
        }
        if (b1 <= b2) {
            long temp = b1;
            b1 = b2;
            b2 = temp;
        }
        return Math.abs(new Random().nextLong()) % (b1 - b2) + b2;
    }
}
