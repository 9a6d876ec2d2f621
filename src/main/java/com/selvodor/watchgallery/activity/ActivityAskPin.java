/*
 * Shows a numeric keypad that guards ActivityHome with the wear PIN stored in SessionManager.
 * Digit keys append to tv_pin, and the back key removes the last digit. A TextWatcher compares the
 * field with finalPin after every change and opens ActivityHome as soon as they match. When the
 * stored PIN does not pass WearUtil.onChecknotnull, the keypad is skipped and ActivityHome opens
 * at once.
 */
package com.selvodor.watchgallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.common.SessionManager;
import com.selvodor.watchgallery.common.WearUtil;
import com.selvodor.watchgallery.customecontrol.textview.TextviewSFPROBold;
import com.selvodor.watchgallery.customecontrol.textview.TextviewSFPROMedium;

public class ActivityAskPin extends WearableActivity implements View.OnClickListener {
    TextviewSFPROMedium tv_pin;
    TextviewSFPROBold tv_one,tv_two,tv_three,tv_four,tv_five,tv_six,tv_seven,tv_eight,tv_nine,tv_zero,tv_back;
    /**
     * Target PIN, copied from the session in initview. The watcher compares tv_pin against it on
     * every change.
     */
    private String finalPin = "";
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_pin);
        setAmbientEnabled();
        sessionManager = new SessionManager(this);
        initview();
    }

    private void initview() {
        tv_pin = findViewById(R.id.tv_pin);
        tv_pin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check runs on every change, deletions included, so the match fires as soon
                // as the last correct digit lands. For example, with a stored "1234", the keys 1,
                // 2, 3, 4 give "1234" and navigate. finish() removes this screen, so pressing back
                // does not return to the keypad.
                if (finalPin.equals(tv_pin.getText().toString())) {
                    Intent intent = new Intent(ActivityAskPin.this,ActivityHome.class);
                    startActivity(intent);
                    finish();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_three = findViewById(R.id.tv_three);
        tv_four = findViewById(R.id.tv_four);
        tv_five = findViewById(R.id.tv_five);
        tv_six = findViewById(R.id.tv_six);
        tv_seven = findViewById(R.id.tv_seven);
        tv_eight = findViewById(R.id.tv_eight);
        tv_nine = findViewById(R.id.tv_nine);
        tv_zero = findViewById(R.id.tv_zero);
        tv_back = findViewById(R.id.tv_back);

        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        tv_five.setOnClickListener(this);
        tv_four.setOnClickListener(this);
        tv_six.setOnClickListener(this);
        tv_seven.setOnClickListener(this);
        tv_eight.setOnClickListener(this);
        tv_nine.setOnClickListener(this);
        tv_zero.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        // Without a stored PIN that passes the check, the lock is skipped: ActivityHome starts and
        // this activity finishes.
        if (WearUtil.onChecknotnull(sessionManager.getWearPin())) {
            finalPin = sessionManager.getWearPin();
        } else {
            Intent intent = new Intent(ActivityAskPin.this,ActivityHome.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each keypad view id to its digit. tv_back removes the last digit instead.
        switch (v.getId()) {
            case R.id.tv_five:
                OnMeaddCharacter("5");
                break;
            case R.id.tv_two:
                OnMeaddCharacter("2");
                break;
            case R.id.tv_three:
                OnMeaddCharacter("3");
                break;
            case R.id.tv_one:
                OnMeaddCharacter("1");
                break;
            case R.id.tv_four:
                OnMeaddCharacter("4");
                break;
            case R.id.tv_six:
                OnMeaddCharacter("6");
                break;
            case R.id.tv_seven:
                OnMeaddCharacter("7");
                break;
            case R.id.tv_eight:
                OnMeaddCharacter("8");
                break;
            case R.id.tv_nine:
                OnMeaddCharacter("9");
                break;
            case R.id.tv_zero:
                OnMeaddCharacter("0");
                break;
            case R.id.tv_back:
                lastCharacter();
                break;
        }
    }
    private void OnMeaddCharacter(String number) {
        // Appends only while the field holds 0 to 3 characters, which caps entry at four digits.
        // "123" plus "4" becomes "1234", and later presses are ignored until a digit is removed.
        if (tv_pin.getText().toString().length() >= 0 && tv_pin.getText().toString().length() <= 3) {
            tv_pin.setText(tv_pin.getText().toString() + number);
        }
    }
    private void lastCharacter() {
        try {
            if (tv_pin.getText().toString().length() >= 0) {
                String text = tv_pin.getText().toString();
                // On an empty field, substring(0, -1) throws, and the catch leaves the text
                // unchanged.
                text = text.substring(0, text.length() - 1);
                tv_pin.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
