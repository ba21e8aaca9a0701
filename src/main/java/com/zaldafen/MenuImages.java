/*
 * Shows a loading layout for two seconds, then reveals 24 image buttons, each with its own
 * thumbnail and its own image activity to open. onCreate sets the layout, asks for storage write
 * permission on newer systems, hides the content and starts a timer. The timer's onFinish swaps
 * the two layouts and gives every button its thumbnail and this activity as click listener.
 * onClick then maps the tapped id to the matching ImageNN activity. Listeners are attached only in
 * onFinish, so the buttons react to nothing before the timer ends.
 */
package com.zaldafen;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

/**
 * Implementing the listener lets a single onClick serve all 24 buttons.
 */
public final class MenuImages extends Activity implements View.OnClickListener{

    /**
     * Shown first and removed with GONE once the timer finishes.
     */
    public RelativeLayout loadingLayout;
    /**
     * Set INVISIBLE in onCreate, so it keeps its layout space while hidden, and made VISIBLE in
     * onFinish.
     */
    public LinearLayout contentLayout;
    /**
     * Reused for each button in turn; after onFinish it refers to img24.
     */
    public ImageButton currentButton;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_images);
        // Runtime permission checks exist only from API 23, so older systems skip this block and
        // keep whatever was granted at install.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            int PERMISSION_ALL = 1;
            String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous, so onCreate carries on without waiting for the
                // user's answer; request code 1 is the value a result callback would receive.
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            }
        }
        loadingLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        contentLayout.setVisibility(View.INVISIBLE);

        // The interval equals the total of 2000 ms, so only onFinish does any work and onTick
        // stays empty.
        new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // GONE drops the loading layout from layout entirely, unlike the INVISIBLE used
                // for the content.
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                // Each button gets its thumbnail and this activity as click listener
                currentButton = findViewById(R.id.img01);
                // img01 pairs with tumb01, and so on by number. A mismatch would show one
                // thumbnail but open a different image, because onClick maps by id alone.
                currentButton.setBackgroundResource(R.drawable.tumb01);
                // Each line first finishes the previous button by registering the listener, then
                // finds the next button and sets its thumbnail. Moving a statement across these
                // lines would leave a button without its listener or give it the wrong background.
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img02); currentButton.setBackgroundResource(R.drawable.tumb02);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img03); currentButton.setBackgroundResource(R.drawable.tumb03);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img04); currentButton.setBackgroundResource(R.drawable.tumb04);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img05); currentButton.setBackgroundResource(R.drawable.tumb05);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img06); currentButton.setBackgroundResource(R.drawable.tumb06);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img07); currentButton.setBackgroundResource(R.drawable.tumb07);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img08); currentButton.setBackgroundResource(R.drawable.tumb08);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img09); currentButton.setBackgroundResource(R.drawable.tumb09);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img10); currentButton.setBackgroundResource(R.drawable.tumb10);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img11); currentButton.setBackgroundResource(R.drawable.tumb11);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img12); currentButton.setBackgroundResource(R.drawable.tumb12);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img13); currentButton.setBackgroundResource(R.drawable.tumb13);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img14); currentButton.setBackgroundResource(R.drawable.tumb14);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img15); currentButton.setBackgroundResource(R.drawable.tumb15);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img16); currentButton.setBackgroundResource(R.drawable.tumb16);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img17); currentButton.setBackgroundResource(R.drawable.tumb17);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img18); currentButton.setBackgroundResource(R.drawable.tumb18);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img19); currentButton.setBackgroundResource(R.drawable.tumb19);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img20); currentButton.setBackgroundResource(R.drawable.tumb20);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img21); currentButton.setBackgroundResource(R.drawable.tumb21);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img22); currentButton.setBackgroundResource(R.drawable.tumb22);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img23); currentButton.setBackgroundResource(R.drawable.tumb23);
                currentButton.setOnClickListener(MenuImages.this); currentButton = findViewById(R.id.img24); currentButton.setBackgroundResource(R.drawable.tumb24);
                // Completes img24, the last of the 24 buttons.
                currentButton.setOnClickListener(MenuImages.this);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Stays unassigned until a case matches; the default case returns first, so startActivity
        // never receives it unset.
        Intent intent;
        // Each case label must be a compile-time constant for this switch to compile.
        switch(v.getId()){
            // img01 opens Image01, and each following case keeps the same number pairing.
            case R.id.img01: intent = new Intent(MenuImages.this, Image01.class); break;
            case R.id.img02: intent = new Intent(MenuImages.this, Image02.class); break;
            case R.id.img03: intent = new Intent(MenuImages.this, Image03.class); break;
            case R.id.img04: intent = new Intent(MenuImages.this, Image04.class); break;
            case R.id.img05: intent = new Intent(MenuImages.this, Image05.class); break;
            case R.id.img06: intent = new Intent(MenuImages.this, Image06.class); break;
            case R.id.img07: intent = new Intent(MenuImages.this, Image07.class); break;
            case R.id.img08: intent = new Intent(MenuImages.this, Image08.class); break;
            case R.id.img09: intent = new Intent(MenuImages.this, Image09.class); break;
            case R.id.img10: intent = new Intent(MenuImages.this, Image10.class); break;
            case R.id.img11: intent = new Intent(MenuImages.this, Image11.class); break;
            case R.id.img12: intent = new Intent(MenuImages.this, Image12.class); break;
            case R.id.img13: intent = new Intent(MenuImages.this, Image13.class); break;
            case R.id.img14: intent = new Intent(MenuImages.this, Image14.class); break;
            case R.id.img15: intent = new Intent(MenuImages.this, Image15.class); break;
            case R.id.img16: intent = new Intent(MenuImages.this, Image16.class); break;
            case R.id.img17: intent = new Intent(MenuImages.this, Image17.class); break;
            case R.id.img18: intent = new Intent(MenuImages.this, Image18.class); break;
            case R.id.img19: intent = new Intent(MenuImages.this, Image19.class); break;
            case R.id.img20: intent = new Intent(MenuImages.this, Image20.class); break;
            case R.id.img21: intent = new Intent(MenuImages.this, Image21.class); break;
            case R.id.img22: intent = new Intent(MenuImages.this, Image22.class); break;
            case R.id.img23: intent = new Intent(MenuImages.this, Image23.class); break;
            case R.id.img24: intent = new Intent(MenuImages.this, Image24.class); break;
            // A click from a view with any other id starts nothing.
            default: return;
        }
        // Launched from this activity, which is not finished and so stays beneath the image
        // activity on the back stack.
        startActivity(intent);
    }
}
