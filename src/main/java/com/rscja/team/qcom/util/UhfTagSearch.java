/*
 * Binary search over a tag list that must already be sorted ascending by EPC, using an unsigned
 * byte-wise comparison. It returns the matching index with isExists[0] set to true, or the
 * insertion point with isExists[0] set to false. isExists must have at least one element.
 */
package com.rscja.team.qcom.util;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.List;

/*
 * 标签查找
 */
public class UhfTagSearch {


    /*
     * 查找标签存在位置
     *
     * @param tagList
     *            原始数组
     * @param target
     *            查找目标
     * @param isExists
     *            返回是否存在
     * @param type
     *            1 按EPC比较
     * @return int 标签在原始数组中的位置
     */
    public static int findTagIndex(List<UHFTAGInfo> tagList,
                                   UHFTAGInfo target, boolean[] isExists, int type) {
        // An empty list gives index 0 and not found.
        int result = 0;
        int tagCnt = tagList.size();
        if (tagCnt == 0) {
            isExists[0] = false;
            return result;
        } else {
            int comparison = -1;
            int low = 0, high = tagCnt - 1, middle = 0;
            while (true) {
                middle = (low + high) / 2;
                if (type == 1)
                    comparison = compareEpc(target.getEpcBytes(),
                            tagList.get(middle).getEpcBytes());
                // Only type 1 (EPC) is handled; any other type returns 0 as not found on the first
                // pass.
                if (type != 1) {// 不支持的比较类型直接返回起点
                    isExists[0] = false;
                    return 0;
                }
                // Only the sign of the comparison is used, so the prefix results 2 and -2 steer
                // the search like 1 and -1.
                if (comparison > 0) {
                    if (middle == high) {
                        isExists[0] = false;
                        return (middle + 1);
                    }
                    low = middle + 1;
                } else if (comparison < 0) {
                    // E.g. EPCs [01],[03],[05] and target [04]: middle 1 gives 04>03 so low=2;
                    // middle 2 gives 04<05 with middle==low, so the result is 2, not found.
                    if (middle == low) {
                        isExists[0] = false;
                        return middle;
                    }
                    high = middle - 1;
                } else {
                    isExists[0] = true;

                    return middle;
                }
            }
        }
    }

    /**
     * Compares unsigned bytes in order, so [0x80] is greater than [0x7F]; a differing byte gives 1
     * or -1, an equal shared prefix with unequal length gives 2 or -2, and equal arrays give 0.
     */
    private static int compareEpc(byte[] sourceEpc, byte[] cmpEpc) {
        int result = 0, minLength = 0;
        minLength = sourceEpc.length < cmpEpc.length ? sourceEpc.length
                : cmpEpc.length;
        for (int i = 0; i < minLength; i++) {
            if ((sourceEpc[i] & 0xFF) > (cmpEpc[i] & 0xFF)) {
                result = 1;
                return result;
            } else if ((sourceEpc[i] & 0xFF) < (cmpEpc[i] & 0xFF)) {
                result = -1;
                return result;
            }
        }

        if (sourceEpc.length > cmpEpc.length)
            result = 2;
        else if (sourceEpc.length < cmpEpc.length) {
            result = -2;
        }
        return result;
    }
}
