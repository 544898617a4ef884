package com.sylavel.newsmart.ui.activities.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;

/**
 * Tells the user the trial is over. The only way on is the payment page; Back leaves the app.
 */
public class TrialIsOverActivity extends BaseActivity implements View.OnClickListener {

    public static void launch(Context context) {
        Intent intent = new Intent(context, TrialIsOverActivity.class);
        // NEW_TASK lets the application context start it; CLEAR_TASK drops the screens behind,
        // so Back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_is_over);
        findViewById(R.id.btn_trial_is_over_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_trial_is_over_pay:
                openPaymentPage();
                break;
        }
    }

    /**
     * The payment URI carries the stored user's guid.
     */
    private void openPaymentPage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Chest.UserInfo.getPaymentUri()));
    }
}
