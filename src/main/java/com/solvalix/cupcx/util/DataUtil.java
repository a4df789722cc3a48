/*
 * Wraps a preference store named by SPFName and gives typed getters for login, Bluetooth binding,
 * drink plan, temperature, alert and firmware settings. Each getter returns a fixed default when
 * its key has never been written. All writes go through setPreference, which takes a whole map, so
 * callers use the public key constants as map keys. getInstance lazily creates one shared object
 * from the first Context it is given, and later contexts are ignored.
 */
package com.solvalix.cupcx.util;

import android.content.Context;

import com.utils.PreferenceUtil;

import java.util.HashMap;

public class DataUtil {

    public static final String FIRMWARE_VERSION = "firmware_version";/*固件版本号*/
    /**
     * Integer form of the firmware version, kept next to the string form and read with default 1.
     */
    public static final String FIRMWARE_VERSION_INT = "firmware_version_int";
    public static final String FIRMWARE_ADDRESS = "firmware_address";/*固件地址*/
    public static final String IE_FIRMWARE_VERSION = "iE_firmwareVersion";/*固件版本号*/
    public static final String IE_FIRMWARE_VERSION2 = "iE_firmwareVersion2";/*固件版本号*/
    /**
     * The X keys repeat the firmware keys above for the third generation, with the same defaults.
     */
    public static final String FIRMWARE_VERSIONX = "firmware_versionX";/*第三代固件版本号*/
    public static final String FIRMWARE_VERSIONX_INT = "firmware_versionX_int";/*第三代固件版本号*/
    public static final String IE_FIRMWARE_VERSIONX = "iE_firmwareVersionX";/*第三代固件版本号*/
    public static final String IE_FIRMWARE_VERSIONX2 = "iE_firmwareVersionX2";/*第三代固件版本号*/
    public static final String FIRMWARE_ADDRESSX = "firmware_addressX";/*第三代固件地址*/
    public static final String PASSWORD = "password";/*登录密码的MD5*/
    public static final String HEADURL = "head_url";/*用户头像*/
    public static final String ACCOUNT = "account";/*登录账号*/
    public static final String ENTER_TIME = "enter_time";/*进入次数*/
    public static final String ISLOGINED="is_logined";/*用户是否登录*/
    public static final String INFO_EDIT="info_edit";/*信息是否编辑*/
    public static final String LOGINCHANGE="login_change";/*是否切换用户*/
    /**
     * The stored key text is "isRegion" and does not match the constant name. Writers must use the
     * constant, not a literal.
     */
    public static final String IS_RELOGION="isRegion";/*自动链接是否有效*/
    public static final String BIND_MODE="bind_mode";/*当前饮品机连接模式*/
    public static final String BT_ADDRESS="bt_address";/*蓝牙地址*/
    public static final String BT_NAME="bt_name";/*蓝牙名称*/
    public static final String PLAN_ID="plan_id";/*当前计划代号*/
    public static final String PLAN_SEND="plan_send";/*当前计划是否需要下发*/
    public static final String DEVICE_TYPE = "device_type";

    public static final String DRINK_TARGET = "drink_target";
    public static final String DRINK_RECOM = "drink_recom";

    public static final String IS_ALERT = "is_alert";/*水过渴提示*/
    public static final String IS_CUPALARM = "is_cupAlarm";/*水杯提醒*/
    public static final String IS_TEMPSETCHANGE = "is_tempSetChange";/*温度设置是否改变*/

    public static final String TEMP_LOW = "temp_low";/*低温读值*/
    public static final String TEMP_UP = "temp_up";/*高温度值*/

    public static final String LAST_TEMP = "last_temp";/*最后一次温度*/
    public static final String LAST_BATT = "last_batt";/*最后一次电池电量*/

    private Context mContext;
    private static DataUtil instance;
    private PreferenceUtil sp;
    /**
     * Store name handed to PreferenceUtil. Every key constant above is read and written under it.
     */
    private static final String SPFName = "nado";

    /**
     * The constructor is public, so separate instances can also be made outside getInstance, each
     * opening the same store name.
     */
    public DataUtil(Context context) {
        this.mContext = context;
        sp = new PreferenceUtil(mContext, SPFName);
    }

    /**
     * 单例模式获取
     */
    public static DataUtil getInstance(Context context) {
        // Only the first call constructs the object. Its Context is the one retained for as long
        // as the static instance lives.
        if (instance == null) {
            instance = new DataUtil(context);
        }
        return instance;
    }

    public String getLoginAccount(){
        return sp.getPreference(ACCOUNT,"");
    }
    public String getLoginPwd(){
        return sp.getPreference(PASSWORD,"");
    }
    public String getHeadUrl(){return sp.getPreference(HEADURL,"");}

    public int getEnterTime(){return sp.getPreference(ENTER_TIME,0);}

    public boolean isInfoEdited(){return sp.getPreference(INFO_EDIT,false);}

    public boolean isUserLogined(){return sp.getPreference(ISLOGINED,false);}

    /**
     * Returns -1 when no bind mode has been stored.
     */
    public int getBindMode(){return sp.getPreference(BIND_MODE,-1);}

    public String getBTAddress(){return sp.getPreference(BT_ADDRESS,"");}

    public String getBTName(){return sp.getPreference(BT_NAME,"");}

    public int getDeviceType(){return sp.getPreference(DEVICE_TYPE,1);}

    /**
     * The default comes from the account. With account "abc" and no stored plan id this returns
     * "12abc". With no account it returns "12".
     */
    public String getDrinkPlanID(){return sp.getPreference(PLAN_ID,"12"+getLoginAccount());}

    public boolean isPlanNeedSend(){return sp.getPreference(PLAN_SEND,true);}

    /**
     * Target and recommended amounts are stored as strings, defaulting to "800" and "500".
     */
    public String getDrinkTargert(){return sp.getPreference(DRINK_TARGET,"800");}

    public String getRecomWater(){return sp.getPreference(DRINK_RECOM,"500");}

    public boolean getIsAlert(){return sp.getPreference(IS_ALERT,false);}

    /**
     * Cup alarm defaults to on, while the over-thirst alert and the temperature-change flag
     * default to off.
     */
    public boolean getIsCupAlarm(){return sp.getPreference(IS_CUPALARM,true);}

    public boolean getIsTempSetChange(){return sp.getPreference(IS_TEMPSETCHANGE,false);}

    /**
     * With neither bound stored, the temperature range reads as 20 to 40.
     */
    public int getTempLow(){return sp.getPreference(TEMP_LOW,20);}

    public int getTempUp(){return sp.getPreference(TEMP_UP,40);}

    /**
     * The last temperature is kept as a string defaulting to "0", while battery is an int
     * defaulting to 0.
     */
    public String getLastTemp(){return sp.getPreference(LAST_TEMP,"0");}

    public int getLastBattery(){return sp.getPreference(LAST_BATT,0);}

    public boolean getLoginChange(){return sp.getPreference(LOGINCHANGE,false);}

    /**
     * A device with no stored firmware data reads as "0.0.1" and 1, and its address as empty.
     */
    public String getFirmwareVersion(){return sp.getPreference(FIRMWARE_VERSION,"0.0.1");}

    public int getFirmwareVersion_Int(){return sp.getPreference(FIRMWARE_VERSION_INT,1);}

    public String getIEFirmwareVersion(){return sp.getPreference(IE_FIRMWARE_VERSION,"0.0.1");}

    public int getIEFirmwareVersion_Int(){return sp.getPreference(IE_FIRMWARE_VERSION2,1);}

    public String getFirmwareAddress(){return sp.getPreference(FIRMWARE_ADDRESS,"");}

    public String getFirmwareVersionX(){return sp.getPreference(FIRMWARE_VERSIONX,"0.0.1");}

    public int getFirmwareVersionX_Int(){return sp.getPreference(FIRMWARE_VERSIONX_INT,1);}

    public String getIEFirmwareVersionX(){return sp.getPreference(IE_FIRMWARE_VERSIONX,"0.0.1");}

    public int getIEFirmwareVersionX_Int(){return sp.getPreference(IE_FIRMWARE_VERSIONX2,1);}

    public String getFirmwareAddressX(){return sp.getPreference(FIRMWARE_ADDRESSX,"");}

    /**
     * Defaults to true, so auto-reconnect counts as valid until something writes false.
     */
    public boolean isRelogined(){return sp.getPreference(IS_RELOGION,true);}
    /**
     * 批量写入偏好设置
     *
     * @param hashMap 键值对
     */
    public void setPreference(HashMap<String, Object> hashMap) {
        // Each getter reads its key with a typed default, so a map value should have that same
        // type, for example an Integer for ENTER_TIME and a String for DRINK_TARGET.
        sp.setPreference(hashMap);

    }


}
