package jp.co.weltalin.cybevio.sso;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.token.SharedIdTokenDeleter;
import jp.co.weltalin.cybevio.sso.logout.LogoutInvisibleActivity;

/**
 * Deletes the login information stored on this device (the shared ID token, then the app's own
 * sign-in through the SDK's sign-out), after a confirmation like the one-tap login page's
 * "delete". Closes when the deletion has run or the user cancels.
 */
public class DeleteIdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("確認");
        builder.setMessage("端末に保存されているログイン情報が削除されます。");
        builder.setPositiveButton("削除する", (dialog, which) ->
                new SharedIdTokenDeleter(getApplicationContext()).start(() -> {
                    startActivity(new Intent(this, LogoutInvisibleActivity.class));
                    finish();
                }));
        builder.setNeutralButton("キャンセル", (dialog, which) -> finish());
        builder.setOnCancelListener(dialog -> finish());
        builder.create().show();
    }
}
