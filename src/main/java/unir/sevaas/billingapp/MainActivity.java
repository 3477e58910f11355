/*
 * Serves as the launch screen. It asks for storage access and posts a notification listing
 * customers with overdue balances. If a row already exists in tbluserinfo, it jumps to the
 * dashboard. Otherwise it animates the logo and waits for either a tap on the start button or a
 * saved login flag before opening the login page. The db field is shared by onCreate and
 * showOverdueNotification, so it must be built before either query runs.
 */
package unir.sevaas.billingapp;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

public class MainActivity extends AppCompatActivity {
    private static final int CAMERA_PERMISSION_CODE = 101;
    /**
     * Request code that onRequestPermissionsResult matches on. It is also reused as the
     * notification id, so each new overdue alert replaces the previous one instead of stacking.
     */
    private static final int STORAGE_PERMISSION_CODE = 101;
    private FrameLayout logoContainer;
    private ImageView logoIcon;
    private TextView appTitle;
    private TextView appDescription;
    private MaterialButton getStartedButton;
    private TextView termsText;
    /**
     * Created once in onCreate and used by both the owner check and the overdue query.
     */
    DBCode db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before showOverdueNotification and the tbluserinfo query, since both go through
        // this field.
        db = new DBCode(getApplicationContext());

        // The request is asynchronous, so onCreate carries on without waiting. The answer arrives
        // later in onRequestPermissionsResult.
        if (!checkStoragePermission()) {
            requestStoragePermission();
        }
        try
        {
            // The notice has its own catch, so a failure there does not skip the owner check.
            try {
                showOverdueNotification();
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Only the presence of a row matters here; none of its columns are read.
            Cursor cur=db.GetCursorQry("Select * from tbluserinfo");
            // Any row in tbluserinfo sends the user straight to the dashboard. finish() does not
            // stop onCreate, so the view setup and animations below still run, but the saved-login
            // redirect below is skipped once this activity is finishing.
            if(cur.moveToFirst())
            {
                startActivity(new Intent(getApplicationContext(),Pagevenddashbonew.class));
                finish();
            }
            // This close is reached only when nothing above threw; an exception skips straight to
            // the outer catch.
            cur.close();

        }
        catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Initialize views
        logoContainer = findViewById(R.id.logo_container);
        logoIcon = findViewById(R.id.logo_icon);
        appTitle = findViewById(R.id.app_title);
        appDescription = findViewById(R.id.app_description);
        getStartedButton = findViewById(R.id.get_started_button);
        termsText = findViewById(R.id.terms_text);

        //自动登录
        SharedPreferences sharedPreferences = getSharedPreferences("MyAppPrefs", MODE_PRIVATE);
        // Defaults to false when the key was never written, so a first launch stays on this
        // screen.
        boolean isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false);
        // The isFinishing check keeps a saved login from starting a second redirect after the
        // dashboard redirect has already called finish.
        if (isLoggedIn && !isFinishing()) {
            // Timeline: it waits 1000 ms, then fades the whole content view from alpha 1 to 0 over
            // 3000 ms. At the end of that fade, 4000 ms after onCreate, it opens the login page
            // and finishes.
            new Handler().postDelayed(() -> {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(findViewById(android.R.id.content), "alpha", 1f, 0f);
                alpha.setDuration(3000);
                alpha.start();

                // 在动画完成后进行跳转
                new Handler().postDelayed(() -> {
                    // 跳转到新页面并关闭当前页面
                    Intent intent = new Intent(this, Pagevendlognew.class);
                    startActivity(intent);
                    finish(); // 关闭当前页面
                }, 3000); // 动画时长
            }, 1000);
        }

        // Load animations
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_animation);
        Animation pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse_animation);

        // The three fade targets share one Animation instance, so they run in step.
        logoContainer.startAnimation(scaleAnimation);
        
        appTitle.startAnimation(fadeInAnimation);
        appDescription.startAnimation(fadeInAnimation);
        getStartedButton.startAnimation(fadeInAnimation);

        // The logo pulse starts 2000 ms after creation, once the scale and fade effects are under
        // way. The same pulse instance is reused by the button.
        new Handler().postDelayed(() -> {
            logoIcon.startAnimation(pulseAnimation);
        }, 2000);

        // Set up button click listener
        getStartedButton.setOnClickListener(v -> {
            v.startAnimation(pulseAnimation);
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(this, Pagevendlognew.class);
                startActivity(intent);
            }, 300);
        });
    }
    private boolean checkStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When a request is interrupted, grantResults comes back empty. The length check treats
        // that case as denied rather than indexing past the end.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                // Permission denied, show a message
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Queries tblcusttran for unpaid rows whose due date has passed and joins the customer names
     * into one notification line. Nothing is posted when there are none.
     */
    private void showOverdueNotification() {
        // Query to get customers with overdue payments and pending balance
        String query = "SELECT customername FROM tblcusttran WHERE date(duedate) < date('now') AND remainamt > 0";
        Cursor cursor = db.GetCursorQry(query);

        StringBuilder notificationText = new StringBuilder("Overdue: ");
        boolean hasOverdue = false;

        if (cursor.moveToFirst()) {
            hasOverdue = true;
            do {
                String customerName = cursor.getString(0);
                notificationText.append(customerName).append(", ");
            } while (cursor.moveToNext());

            // Remove the trailing comma and space
            notificationText.setLength(notificationText.length() - 2);
        } else {
            // This text is never shown, because hasOverdue stays false on this path.
            notificationText = new StringBuilder("No overdue customers today");
        }

        cursor.close();
        db.close();

        // Only the overdue case posts anything, under the fixed channel id and with auto-cancel so
        // that tapping dismisses it.
        if (hasOverdue) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "overdue_channel";

            // Create notification channel for Android 8.0+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        "Overdue Notifications",
                        NotificationManager.IMPORTANCE_HIGH // Set importance level to HIGH
                );
                notificationManager.createNotificationChannel(channel);
            }

            // Build the notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setContentTitle("Customer Alert")
                    .setContentText(notificationText.toString())
                    .setPriority(NotificationCompat.PRIORITY_HIGH) // Set priority to HIGH
                    .setAutoCancel(true);

            // Show the notification
            notificationManager.notify(STORAGE_PERMISSION_CODE, builder.build());
        }
    }
}
