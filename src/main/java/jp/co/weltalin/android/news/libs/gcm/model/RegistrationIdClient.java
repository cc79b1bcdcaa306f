/*
 * Obtains the current Firebase instance-id token and registers the device again when the device
 * info built from it differs from the stored info. refreshRegistrationId starts the asynchronous
 * lookup, and its success listener passes the token on to registerDevice. registerDevice builds a
 * new DeviceInfoData, compares it with the saved one and, if they differ, posts it through
 * DeviceRegisterClient. The new info is saved only from that client's success callback, so a
 * failed post leaves the stored info unchanged and the next refresh with the same token posts
 * again.
 */
package jp.co.weltalin.android.news.libs.gcm.model;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import api.ResultCallback;

import app.context.ContextUtils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import jp.co.weltalin.android.news.config.DeviceConfig;
import jp.co.weltalin.android.news.libs.info.data.DeviceInfoData;
import jp.co.weltalin.android.news.libs.info.model.DeviceInfo;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.tools.RennoZo;

/**
 * GCM と Device の登録用クライアント
 */
public class RegistrationIdClient {
    /**
     * レジストレーションIDを取得し、デバイスを登録する
     */
    public void refreshRegistrationId() {
        try {
            FirebaseInstanceId
                    .getInstance()
                    .getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            // The application context is used because refreshRegistrationId
                            // receives no context from its caller.
                            registerWithRegId(ContextUtils.getAppContext(), instanceIdResult.getToken());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    static void registerWithRegId(Context context, String regId) {
        registerDevice(context, regId);
    }

    /**
     * デバイスを登録する。登録情報が変化がある場合、デバイス情報をを更新する。
     *
     * @param regId レジストレーションID
     */
    private static void registerDevice(final Context context, String regId) {
        // The stored info serves for the comparison below and as the fallback version name.
        DeviceInfoData infoData = DeviceInfo.load(context);

        final DeviceInfoData newInfo = new DeviceInfoData();
        newInfo.setUUID(DeviceConfig.getDeviceId(context));
        newInfo.setRegId(regId);
        newInfo.setOSId(2);

        String verName = AppUtil.getVersionName();
        if (verName != null) {
            newInfo.setAppVerName(verName);
        } else {
            // When no version name is available the stored one is copied, so a missing version by
            // itself does not count as a change.
            newInfo.setAppVerName(infoData.getAppVerName());
        }

        // デバイス情報に変化が無い場合は登録しない
        if (newInfo.equals(infoData)) {
            return;
        }

        // Passing newInfo to the Builder makes post() hash and send the new values, while post()
        // still reloads the stored info to detect an earlier registration id.
        DeviceRegisterClient client = new DeviceRegisterClient.Builder(context)
                .setDeviceInfo(newInfo).build();

        //登録成功時に、あらためてDeviceInfoを保存する
        client.setCallback(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                RennoZo.debug(getClass().getSimpleName(), "Device Register Complete. save DeviceInfo.");
                // Persisting here rather than before post() keeps the stored info equal to what
                // the server last accepted.
                DeviceInfo.save(context, newInfo);
            }

            @Override
            public void onError(int code) {
                RennoZo.warn(getClass().getSimpleName(), "Device Register Failed. code = " + code);
            }
        });
        client.post();
    }
}
