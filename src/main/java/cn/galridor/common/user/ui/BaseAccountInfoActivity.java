/*
 * Fills the account-info layout with the phone, email and address of the inherited user field,
 * once in onCreate. Nothing here writes these values back or refreshes them when the activity
 * resumes.
 */
package cn.galridor.common.user.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.galridor.common.R;
import cn.galridor.common.base.BaseActivity;

public class BaseAccountInfoActivity extends BaseActivity{
    private TextView mobileView;
    private TextView emailView;
    private TextView regionView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_account_info);
        setTitle(R.string.account_info);

        mobileView=findViewById(R.id.mobile_et);
        emailView=findViewById(R.id.email_et);

        mobileView.setText(user.getPhone());
        emailView.setText(user.getEmail());
        regionView =findViewById(R.id.region_et);
        regionView.setText(user.getAddress());
    }
}
