/*
 * Describes one video ad by ad id, key name, position and management id, with no setters. Position
 * 3, management id m1, ad id a1 and key name k1 print as "3: m1 AdId=a1 KeyName=k1".
 */
package app.videoads.wrapper;

public class VideoAdInfo {
  private String adId;
  private String keyName;
  private int position;
  private String managementId;

  public VideoAdInfo(String adId, String keyName, int position, String managementId) {
    this.adId = adId;
    this.keyName = keyName;
    this.position = position;
    this.managementId = managementId;
  }

  public String getAdId() {
    return adId;
  }

  public int getPosition() {
    return position;
  }

  public String getKeyName() {
    return keyName;
  }

  public String getManagementId() {
    return managementId;
  }

  public String toString() {
    return getPosition() + ": " + getManagementId() + " AdId=" + getAdId() + " KeyName=" + getKeyName();
  }

}
