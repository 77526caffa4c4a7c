/*
 * Wraps the base UHF reader so that, once setEPCAndTidReservedModeEx succeeds, tags from
 * inventorySingleTag and readTagFromBuffer have the start of their user field split into an
 * "epcArea" extra value and the reserved field. The two word counts recorded on that success are
 * the shared state, and each other mode setter shown zeroes them, which turns the split off. The
 * reader is a singleton reached through getInstance.
 */
package com.rscja.team.qcom.uhf;

import com.rscja.custom.interfaces.IRFIDWithUHFShuangYingDianZi;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.UhfReaderBase;
import com.rscja.utility.StringUtility;

public class UhfEpcFilterReader extends UhfReaderBase implements IRFIDWithUHFShuangYingDianZi {

    /**
     * Set together with reservedWords only by a successful setEPCAndTidReservedModeEx, so the two
     * counts are either both zero or both positive.
     */
    private int epcWords=0;//epc word count
    private int reservedWords=0;//reserved word count

    // moves the words read into the user field to the epc area and reserved fields
    private UHFTAGInfo splitUserArea(UHFTAGInfo info){
        if(info!=null){
            if((epcWords>0||reservedWords>0)){
                // Each word is 2 bytes, or 4 hex characters, so epcWords=2 and reservedWords=2
                // need at least 16 hex characters. A shorter user string leaves the tag unchanged.
                if(info.getUser()!=null&&info.getUser().length()>=(epcWords*2+reservedWords*2)*2){
                    String user=info.getUser();
                    if(epcWords>0&&reservedWords>0){
                        // With those counts, epcArea is user[0..8) and reserved is user[8..16).
                        // Any characters after that are lost when the user field is cleared.
                        info.setExtraData("epcArea",user.substring(0,epcWords*2*2));
                        info.setReserved(user.substring(epcWords*2*2,(epcWords*2+reservedWords*2)*2));
                        info.setUser(null);
                    }else{
                        if(epcWords>0){
                            info.setExtraData("epcArea",user.substring(0,epcWords*2*2));
                            info.setUser(null);
                        }else if(reservedWords>0){
                            info.setReserved(user.substring(0,reservedWords*2*2));
                            info.setUser(null);
                        }
                    }
                }
            }
        }
        return info;
    }
    protected UhfEpcFilterReader() throws ConfigurationException {
    }

    private static UhfEpcFilterReader instance;

    /**
     * A ConfigurationException from the constructor propagates and leaves instance null, so a
     * later call tries again.
     */
    public static synchronized UhfEpcFilterReader getInstance() throws ConfigurationException {
        if(instance==null){
            synchronized(UhfEpcFilterReader.class){
                if(instance==null){
                    instance=new UhfEpcFilterReader();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        // Tags from the inventory path and the buffer path both pass through splitUserArea, so
        // they get the same split.
        return  splitUserArea(super.inventorySingleTag());
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        return   splitUserArea(super.readTagFromBuffer());
    }

    @Override
    public synchronized boolean setEPCAndTIDMode() {
        boolean re= super.setEPCAndTIDMode();
        // The counts are cleared even when the base call fails.
        epcWords=0;
        reservedWords=0;
        return re;
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int tidWordCptr, int userWordPtr, int userWordCntr, int startTidAddress, int tidWordCnt) {
        boolean re= super.setEPCAndTIDUserModeEx(tidWordCptr, userWordPtr, userWordCntr, startTidAddress, tidWordCnt);
        epcWords=0;
        reservedWords=0;
        return re;
    }

    @Override
    public boolean setEPCAndTidReservedModeEx(int epcWordPtr, int epcWordCnt, int reservedWordPtr, int reservedWordCnt) {
        // Delegates with a fixed access password string.
        return setEPCAndTidReservedModeEx("00000000",epcWordPtr,epcWordCnt,reservedWordPtr,reservedWordCnt);
    }

    @Override
    public boolean setEPCAndTidReservedModeEx(String accessPwd, int epcWordPtr, int epcWordCnt, int reservedWordPtr, int reservedWordCnt) {
        boolean result=true;
        // Both counts must be positive; otherwise IllegalArgumentException is thrown before any
        // device call.
        if(epcWordCnt<=0||reservedWordCnt<=0){
            throw new IllegalArgumentException("INVALID_PARAMETERS !");
        }
        if(StringUtility.isEmpty(accessPwd)||!StringUtility.isHexNumberRex(accessPwd)){
            throw new IllegalArgumentException("accessPwd INVALID_PARAMETERS !");
        }
        char[] pwd=StringUtility.hexString2Chars(accessPwd);
        if(pwd==null||pwd.length<4){
            throw new IllegalArgumentException("accessPwd INVALID_PARAMETERS !");
        }
        // Packs the first 4 password bytes big-endian, so "12345678" becomes 0x12345678, and any
        // further bytes are ignored.
        int pwdhex=pwd[3]|pwd[2]<<8|pwd[1]<<16|pwd[0]<<24;
        int err=getDeviceAPI().UHFSetInventoryMode(0, pwdhex,
                1,
                epcWordPtr,
                epcWordCnt,
                0,
                reservedWordPtr,
                reservedWordCnt);
        //失败
        if(err!=0){
            // On failure the earlier counts remain, so any split set up before stays active.
            result=false;
        }else{
            //成功
            epcWords=epcWordCnt;
            reservedWords=reservedWordCnt;
        }
        return result;
    }

    @Override
    public boolean setEPCAndUserReservedModeEx(int tidWordCptr, int reservedWordPtr, int reservedWordCnt, int userWordPtr, int userWordCnt) {
        boolean re= super.setEPCAndUserReservedModeEx(tidWordCptr, reservedWordPtr, reservedWordCnt, userWordPtr, userWordCnt);
        epcWords=0;
        reservedWords=0;
        return re;
    }

    @Override
    public synchronized boolean setEPCMode() {
        boolean re= super.setEPCMode();
        epcWords=0;
        reservedWords=0;
        return re;
    }
}
