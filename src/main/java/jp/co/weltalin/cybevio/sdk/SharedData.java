package jp.co.weltalin.cybevio.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import androidx.annotation.NonNull;

/**
 * SharedData.java
 * アプリ間連携SDKにて扱う連携データのクラス
 */
public final class SharedData implements Parcelable {

    /**
     * sourceTag and reserved are set once and only carried through the parcel; nothing here reads
     * them back.
     */
    private final String sourceTag;

    private String idToken;

    private String accessToken;

    private final String reserved;

    public static final Parcelable.Creator<SharedData> CREATOR = new Parcelable.Creator<SharedData>() {

        @Override
        public SharedData createFromParcel(final Parcel source) {
            return new SharedData(source);
        }

        @Override
        public SharedData[] newArray(final int size) {
            return new SharedData[size];
        }
    };

    /**
     * トークン情報をセットしたインスタンスを作る
     * @param idToken 連携するID token
     * @param accessToken 連携するAccess token
     */
    public SharedData(final String idToken, final String accessToken) {
        // The public constructor fills sourceTag and reserved with empty strings, so neither is
        // null when written to a parcel.
        this("", idToken, accessToken, "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order must match the read order in SharedData(Parcel): sourceTag, idToken,
        // accessToken, reserved. Changing only one side shifts every field.
        dest.writeString(this.sourceTag);
        dest.writeString(this.idToken);
        dest.writeString(this.accessToken);
        dest.writeString(this.reserved);
    }

    SharedData(final String sourceTag, final String idToken, final String accessToken, final String reserved) {
        this.sourceTag = sourceTag;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.reserved = reserved;
    }

    /**
     * 連携情報に含まれるID token
     * @return ID tokenの形式の文字列
     */
    public String getIdToken() {
        return idToken;
    }

    /**
     * 連携情報に含まれるAccess token
     * @return Access tokenの形式の文字列
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The session nonce (snonce) of the shared data: the login flow shares its session value in
     * the first slot (see SsoLoginManager.finishLogin). Never null; "" when there is none.
     */
    @NonNull
    public String getSharedSnonce() {
        return idToken == null ? "" : idToken;
    }

    /**
     * 連携情報に含まれる空でないAccess token
     * @return Access tokenの形式の文字列。Access tokenが空の場合、null
     */
    public String getValidAccessToken() {
        // Both null and "" give null, so callers need only a null check.
        return TextUtils.isEmpty(getAccessToken()) ? null : getAccessToken();
    }

    /**
     * ID tokenをセットする
     * @param idToken ID token
     */
    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    /**
     * Access tokenをセットする
     * @param accessToken Access token
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Parcelから連携データを復元する
     * @param source
     */
    public SharedData(final Parcel source) {
        // Reads in exactly the order writeToParcel wrote.
        sourceTag = source.readString();
        idToken = source.readString();
        accessToken = source.readString();
        reserved = source.readString();
    }

}
