/*
 * Menu screen that starts and stops MyService and opens AjustesActivity. On launch it can show
 * vendor-specific dialogs that point the user to the system's app-protection or autostart
 * settings. The service state is kept in the "servicio" default preference: onCreate reads it, and
 * estado_servicio redraws the toggle and writes the value back. Each vendor dialog keeps its skip
 * flag in its own preferences file, set from a "Do not show again" check box.
 */
package com.evvevik.blockspamcaller;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.ActivityADpps;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class MenuActivity extends ActivityADpps implements View.OnClickListener {

    private ImageView iv_bt1_menu, iv_bt2_menu;
    /**
     * servicio follows the stored flag rather than checking whether MyService is actually running;
     * pulsado blocks a second settings launch.
     */
    private boolean servicio, pulsado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        setBanner(R.id.hueco_banner);

        servicio = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("servicio", false);

        pulsado = false;

        iv_bt1_menu = (ImageView) findViewById(R.id.iv_bt1_menu);
        iv_bt2_menu = (ImageView) findViewById(R.id.iv_bt2_menu);

        iv_bt1_menu.setOnClickListener(this);
        iv_bt2_menu.setOnClickListener(this);

        // Writes the loaded value back, so on first run the preference is stored explicitly as
        // false.
        estado_servicio(servicio);

        ifHuaweiAlert();
        ifXiaomiAlert();
    }

    /**
     * Shows the dialog only when the vendor's protected-apps activity resolves on this device.
     * Otherwise the skip flag is saved as true, so the package query is not repeated on later
     * launches.
     */
    private void ifHuaweiAlert(){
        final SharedPreferences settings = getSharedPreferences("ProtectedApps", MODE_PRIVATE);
        boolean skipMessage = settings.getBoolean("skipProtectedAppsMessage", false);
        if (!skipMessage) {
            final SharedPreferences.Editor editor = settings.edit();
            Intent intent = new Intent();
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            if (isCallable(intent)) {
                final AppCompatCheckBox dontShowAgain = new AppCompatCheckBox(this);
                dontShowAgain.setText("Do not show again");
                dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each check or uncheck is saved at once, so unchecking the box before
                        // dismissing the dialog restores false.
                        editor.putBoolean("skipProtectedAppsMessage", isChecked);
                        editor.apply();
                    }
                });

                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Huawei Protected Apps")
                        .setMessage(String.format("%s requires to be enabled in 'Protected Apps' to function properly.%n", getString(R.string.app_name)))
                        .setView(dontShowAgain)
                        .setPositiveButton("Protected Apps", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                huaweiProtectedApps();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else {
                editor.putBoolean("skipProtectedAppsMessage", true);
                editor.apply();
            }
        }
    }

    /**
     * Opens the vendor screen with a shell "am start" command instead of startActivity, adding
     * --user with the current user's serial from API 17 onward. An IOException is swallowed, so a
     * failure is silent.
     */
    private void huaweiProtectedApps() {
        try {
            String cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                cmd += " --user " + getUserSerial();
            }
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ignored) {
        }
    }

    /**
     * True when at least one activity matches the intent under default-category matching.
     */
    private boolean isCallable(Intent intent) {
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Uses reflection to call Process.myUserHandle and UserManager.getSerialNumberForUser. Returns
     * an empty string when the service is missing, the serial is null, or one of the listed
     * reflection exceptions is thrown.
     */
    private String getUserSerial() {
        //noinspection ResourceType
        Object userManager = getSystemService(USER_SERVICE);
        if (null == userManager) return "";

        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            Long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            if (userSerial != null) {
                return String.valueOf(userSerial);
            } else {
                return "";
            }
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ignored) {
        }
        return "";
    }

    /**
     * Compares the manufacturer name case-insensitively and uses its own preferences file, so its
     * skip flag is independent of the other dialog's. No availability check runs first; a failing
     * startActivity is caught in the button handler and shown as a toast.
     */
    public void ifXiaomiAlert(){
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            final SharedPreferences settings = getSharedPreferences("ProtecteXiaomidApps", MODE_PRIVATE);
            boolean skipMessage = settings.getBoolean("skipProtectedAppsMessage", false);
            if (!skipMessage) {
                final SharedPreferences.Editor editor = settings.edit();
                final AppCompatCheckBox dontShowAgain = new AppCompatCheckBox(this);
                dontShowAgain.setText("Do not show again");
                dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        editor.putBoolean("skipProtectedAppsMessage", isChecked);
                        editor.apply();
                    }
                });

                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Xiaomi Protected Apps")
                        .setMessage(String.format("%s requires to be enabled in 'Protected Apps' to function properly.%n", getString(R.string.app_name)))
                        .setView(dontShowAgain)
                        .setPositiveButton("Protected Apps", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                try {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                                    startActivity(intent);
                                } catch ( Exception e ) {
                                    Toast.makeText(MenuActivity.this, "not MIUI detect", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_bt1_menu://Boton 1

                // Toggles according to the stored flag, starting the service when it is off and
                // stopping it when it is on, then saves the new state through estado_servicio.
                if(servicio) {
                    servicio = false;
                    stopService(new Intent(this, MyService.class));
                }else{
                    servicio = true;
                    startService(new Intent(this, MyService.class));
                }

                estado_servicio(servicio);

                break;

            case R.id.iv_bt2_menu://Boton 2

                // pulsado is never reset, but lanza_ajustes finishes this activity anyway.
                if(!pulsado) {
                    pulsado = true;
                    lanza_ajustes();
                }

                break;
        }
    }

    /**
     * A running service shows the bt1_menu_disable image and a stopped one shows bt1_menu_enable,
     * so the button offers the opposite action. The state is saved on every call.
     */
    public void estado_servicio(boolean estado){

        if(estado){
            iv_bt1_menu.setImageResource(R.mipmap.bt1_menu_disable);
        }else{
            iv_bt1_menu.setImageResource(R.mipmap.bt1_menu_enable);
        }

        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("servicio", estado).apply();
    }

    public void lanza_ajustes(){
        startActivity(new Intent(this, AjustesActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is handed to ADpps.onBackActivity with MainActivity as the target.
        ADpps.onBackActivity(this, MainActivity.class, null);
    }
}
