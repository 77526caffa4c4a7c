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
     * @param m_tag
     *            查找目标
     * @param isExists
     *            返回是否存在
     * @param type
     *            1 按EPC比较
     * @return int 标签在原始数组中的位置
     */
    public static int findTagIndex(List<UHFTAGInfo> tagList,
                                   UHFTAGInfo m_tag, boolean[] isExists, int type) {
        // Binary search over a list that must already be sorted ascending by compareEpc. It
        // returns the match index, or the insertion point with isExists[0] false. isExists needs
        // at least one element. Example: EPCs [01],[03], target [02]: middle 0 gives >0, so low
        // becomes 1; middle 1 gives <0 at low, so it returns 1.
        int toolInt = 0;
        int tagCnt = tagList.size();
        if (tagCnt == 0) {
            isExists[0] = false;
            return toolInt;
        } else {
            int completed = -1;
            int gen_l = 0, gen_h = tagCnt - 1, gen_middle = 0;
            while (true) {
                gen_middle = (gen_l + gen_h) / 2;
                if (type == 1)
                    completed = compareEpc(m_tag.getEpcBytes(),
                            tagList.get(gen_middle).getEpcBytes());
                // Any type other than 1 returns 0 and reports the tag as absent.
                if (type != 1) {// 不支持的比较类型直接返回起点
                    isExists[0] = false;
                    return 0;
                }
                if (completed > 0) {
                    if (gen_middle == gen_h) {
                        isExists[0] = false;
                        return (gen_middle + 1);
                    }
                    gen_l = gen_middle + 1;
                } else if (completed < 0) {
                    if (gen_middle == gen_l) {
                        isExists[0] = false;
                        return gen_middle;
                    }
                    gen_h = gen_middle - 1;
                } else {
                    isExists[0] = true;

                    return gen_middle;
                }
            }
        }
    }

    /**
     * Compares bytes as unsigned, so 0x80 ranks above 0x7F. Returns ±1 at the first differing byte
     * and ±2 when one EPC is a prefix of the other.
     */
    private static int compareEpc(byte[] sourceEpc, byte[] cmpEpc) {
        int toolInt = 0, repeat = 0;
        repeat = sourceEpc.length < cmpEpc.length ? sourceEpc.length
                : cmpEpc.length;
        for (int i = 0; i < repeat; i++) {
            if ((sourceEpc[i] & 0xFF) > (cmpEpc[i] & 0xFF)) {
                toolInt = 1;
                return toolInt;
            } else if ((sourceEpc[i] & 0xFF) < (cmpEpc[i] & 0xFF)) {
                toolInt = -1;
                return toolInt;
            }
        }

        if (sourceEpc.length > cmpEpc.length)
            toolInt = 2;
        else if (sourceEpc.length < cmpEpc.length) {
            toolInt = -2;
        }
        return toolInt;
    }
}
