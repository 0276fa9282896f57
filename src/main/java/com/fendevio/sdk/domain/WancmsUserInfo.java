/*
 * Builds the request JSON objects for several account actions from this object's public fields. It
 * also reads static values in WancmsSDKAppService, including its dm device record, and entries
 * stored by SaveUserInfoManager. Keys are short letters, and a letter's meaning differs by method.
 * For example, "h" is deviceinfo in buildJson, the imei in buildVisitorJson and phone in
 * buildVisitorBindingJson. Each builder catches JSONException and returns whatever keys were added
 * before the failure. parseJson does nothing.
 */
package com.fendevio.sdk.domain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.SaveUserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WancmsUserInfo implements JsonParseInterface {
    //用户登录信息属性
    public String username;//用户名
    public String password;//密码
    public String newpassword;//新密码
    public String phone;//手机号
    public String identifycode;//验证码
    public int simulator;//模拟器
    public int isrpwd = 0;//验证码登录标识
    public String trumpetusername;//小号
    public String auth_code;
    public String oaid;//oaid

    //设备信息
    public int device = 2;//设备类型
    public String agent;
    public String imeil;
    public String deviceinfo;

    @Override
    public String getShotName() {
        // Always returns null.
        return null ;
    }

    @Override
    public JSONObject buildJson(Context context) {
        JSONObject jsonStr = new JSONObject();
        try {
            jsonStr = new JSONObject();
            // JSONObject.put with a null value removes the key, so any field left null is absent
            // from the request rather than sent as null.
            jsonStr.put("z",username);
            jsonStr.put("b",password);
            jsonStr.put("c",device);
            jsonStr.put("d",WancmsSDKAppService.gameid);
            jsonStr.put("e",imeil);
            jsonStr.put("f",agent);
            jsonStr.put("x",WancmsSDKAppService.appid);
            jsonStr.put("h",deviceinfo);
            jsonStr.put("i",identifycode);
            jsonStr.put("sid",WancmsSDKAppService.serverid);
            jsonStr.put("simulator",simulator);

            //多设备信息
            jsonStr.put("o",WancmsSDKAppService.dm.dpi);
            jsonStr.put("p",WancmsSDKAppService.dm.devicename);
            jsonStr.put("q",WancmsSDKAppService.dm.net_type);
            jsonStr.put("r",WancmsSDKAppService.dm.ProvidersName);
            jsonStr.put("s",WancmsSDKAppService.dm.deviceinfo);
            //增加扩展参数
            jsonStr.put("sharekey",WancmsSDKAppService.appChannelParameter);
            //上传AppVersionName
            jsonStr.put("appversion",getVersionName(context));

            //增加转让号相关信息
            String logoutTime =  SaveUserInfoManager.getInstance(context).get("logout_time");
            if(logoutTime!= null && !logoutTime.equals("")) {
                JSONObject json = new JSONObject(logoutTime);
                jsonStr.put("t", json.get("username"));
                jsonStr.put("u", json.get("time"));
            }
            // The entry is removed whether or not it was present, so a stored record goes out with
            // only one buildJson call.
            SaveUserInfoManager.getInstance(context).remove("logout_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    //获取版本号
    private String getVersionName(Context context)
    {
        // Returns the installed versionName, or "" when the package lookup throws
        // NameNotFoundException.
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名，0代表不带额外标志
        PackageInfo packInfo = null;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void parseJson(JSONObject json) {

    }

    //游客登录
    public JSONObject buildVisitorJson(Context context) {
        JSONObject jsonStr = new JSONObject();
        try {
            jsonStr = new JSONObject();
            //游客登录
            jsonStr.put("h",SaveUserInfoManager.getInstance(context).get("imei").equals("")?WancmsSDKAppService.dm.imeil:SaveUserInfoManager.getInstance(context).get("imei"));
            jsonStr.put("c",WancmsSDKAppService.dm.device);
            jsonStr.put("d",WancmsSDKAppService.gameid);
            // Visitor login sends the static agentid, not this object's agent field.
            jsonStr.put("f",WancmsSDKAppService.agentid);
            jsonStr.put("x",WancmsSDKAppService.appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    //游客登录绑定
    public JSONObject buildVisitorBindingJson(Context context) {
        JSONObject jsonStr = new JSONObject();
        try {
            jsonStr = new JSONObject();
            //游客登录
            jsonStr.put("k",SaveUserInfoManager.getInstance(context).get("imei").equals("")?WancmsSDKAppService.dm.imeil:SaveUserInfoManager.getInstance(context).get("imei"));
            jsonStr.put("i",identifycode);//验证码
            jsonStr.put("h",phone);//手机号
            jsonStr.put("u",username);//用户名
            jsonStr.put("j",password);//密码
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * Uses the same first nine keys as buildJson, plus oaid. It sends no sid, simulator, dm
     * fields, sharekey or appversion, and does not touch the stored logout record.
     */
    public JSONObject buildRegisterJson() {
        JSONObject jsonStr = new JSONObject();
        try {
            jsonStr = new JSONObject();
            jsonStr.put("z",username);
            jsonStr.put("b",password);
            jsonStr.put("c",device);
            jsonStr.put("d",WancmsSDKAppService.gameid);
            jsonStr.put("e",imeil);
            jsonStr.put("f",agent);
            jsonStr.put("x",WancmsSDKAppService.appid);
            jsonStr.put("h",deviceinfo);
            jsonStr.put("i",identifycode);
            jsonStr.put("oaid",oaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * The three identify builders differ only in "z" and the "c" code string. This one sends appid
     * under "z", while buildIdentifyJson2 and buildIdentifyJson3 send the integer 1.
     */
    public JSONObject buildIdentifyJson() {
        JSONObject jsonStr = new JSONObject();
        try {
            jsonStr = new JSONObject();
            jsonStr.put("b",phone);
            jsonStr.put("z", WancmsSDKAppService.appid);
            jsonStr.put("c","4");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    public JSONObject buildIdentifyJson2() {
        JSONObject jsonStr = new JSONObject();
        try {
            jsonStr = new JSONObject();
            jsonStr.put("b",phone);
            jsonStr.put("z",1);
            jsonStr.put("c","8");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    public JSONObject buildIdentifyJson3() {
        JSONObject jsonStr = new JSONObject();
        try {
            jsonStr = new JSONObject();
            jsonStr.put("b",phone);
            jsonStr.put("z",1);
            jsonStr.put("c","5");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }
    /**
     * Carries only the appid under "z".
     */
    public JSONObject deviceInfoToJson() {
        JSONObject jsonStr = new JSONObject();
        try {
            jsonStr = new JSONObject();
            jsonStr.put("z",WancmsSDKAppService.appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * Past "z", the values shift one letter earlier than in buildJson: device is "b", gameid "c",
     * imeil "d", agent "e" and appid "f". The dm fields are added under o to s.
     */
    public JSONObject outInfoToJson() {
        JSONObject jsonStr = new JSONObject();
        try {
            jsonStr = new JSONObject();
            jsonStr.put("z",username);
            jsonStr.put("b",device);
            jsonStr.put("c",WancmsSDKAppService.gameid);
            jsonStr.put("d",imeil);
            jsonStr.put("e",agent);
            jsonStr.put("f",WancmsSDKAppService.appid);
            //多设备信息
            jsonStr.put("o", WancmsSDKAppService.dm.dpi);
            jsonStr.put("p",WancmsSDKAppService.dm.devicename);
            jsonStr.put("q",WancmsSDKAppService.dm.net_type);
            jsonStr.put("r",WancmsSDKAppService.dm.ProvidersName);
            jsonStr.put("s",WancmsSDKAppService.dm.deviceinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * The account is identified by phone under "z", not username. Old and new passwords go under
     * "b" and "c".
     */
    public JSONObject changePwd() {
        JSONObject jsonStr = new JSONObject();
        try {
            jsonStr = new JSONObject();
            jsonStr.put("z",phone);
            jsonStr.put("b",password);
            jsonStr.put("c",newpassword);
            jsonStr.put("i",identifycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }
}
