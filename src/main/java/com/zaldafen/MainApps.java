/*
 * Inflates the main_apps layout and registers itself as the click listener of three icons. In
 * onClick it picks the screen to open from the clicked view's id.
 */
package com.zaldafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Tela de aplicativos: abre o menu de cartões, a câmera ou o editor.
 */
public final class MainApps extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_apps);
        findViewById(R.id.icMenu).setOnClickListener(this);
        findViewById(R.id.getCam).setOnClickListener(this);
        findViewById(R.id.icEdit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icMenu:
                startActivity(new Intent(this, MenuImages.class));
                break;
            case R.id.getCam:
                startActivity(new Intent(this, CamCapture.class));
                break;
            case R.id.icEdit:
                startActivity(new Intent(this, EditImage.class));
                break;
            // Any other id does nothing; only the three icons were given this listener.
            default:
                break;
        }
    }
}
