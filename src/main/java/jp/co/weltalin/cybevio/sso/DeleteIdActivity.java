package jp.co.weltalin.cybevio.sso;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.token.SharedIdTokenDeleter;

/**
 * Deletes the login information (the shared ID token) stored on this device, after a
 * confirmation like the one-tap login page's "delete". Closes when the deletion has run or
 * the user cancels.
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
                new SharedIdTokenDeleter(getApplicationContext()).start(this::finish));
        builder.setNeutralButton("キャンセル", (dialog, which) -> finish());
        builder.setOnCancelListener(dialog -> finish());
        builder.create().show();
    }
}
