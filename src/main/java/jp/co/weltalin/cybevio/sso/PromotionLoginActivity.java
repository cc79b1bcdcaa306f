/*
 * Runs one-tap login unchanged, except that it reports PROMOTION_LOGIN as its login type.
 */
package jp.co.weltalin.cybevio.sso;

/**
 * プロモーションログインのためのアクティビティ
 */
public class PromotionLoginActivity extends OneTapLoginActivity {

  @Override
  protected SSOLoginTypeDetail getLoginTypeDetail() {
    return SSOLoginTypeDetail.PROMOTION_LOGIN;
  }

}
